package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Stand-in for the pull-to-refresh library's loading layout (see PullToRefreshBase): the
 * header or footer that shows while the list is pulled or refreshing: an arrow and a label,
 * and a spinner while refreshing. With flip the arrow turns over once the pull is far enough;
 * otherwise it turns with the pull.
 */
public class LoadingLayout extends FrameLayout {
    private final TextView arrow;
    private final ProgressBar spinner;
    private final TextView label;
    private final boolean start;
    private final boolean flip;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode,
                         PullToRefreshBase.Orientation orientation, TypedArray attrs,
                         boolean flip) {
        super(context);
        this.start = mode != PullToRefreshBase.Mode.PULL_FROM_END;
        this.flip = flip;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        arrow = new TextView(context);
        arrow.setText(start ? "↓" : "↑");
        arrow.setTextColor(Color.GRAY);
        spinner = new ProgressBar(context);
        spinner.setVisibility(View.GONE);
        label = new TextView(context);
        label.setTextColor(Color.DKGRAY);
        label.setPadding(16, 0, 0, 0);
        row.addView(arrow);
        row.addView(spinner, new LinearLayout.LayoutParams(48, 48));
        row.addView(label);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        reset();
    }

    /** The pull is this far (1 = far enough to refresh). */
    public void onPull(float scale) {
        if (!flip) {
            arrow.setRotation(Math.min(scale, 1f) * 180f);
        }
    }

    public void pullToRefresh() {
        arrow.setRotation(flip ? 0f : arrow.getRotation());
        // The labels are fixed strings here. The library's loading layout takes its labels from
        // string resources and comes as separate rotate and flip subclasses rather than one class
        // switched by a flag.
        label.setText(start ? "下拉刷新" : "上拉加载更多");
    }

    public void releaseToRefresh() {
        if (flip) {
            arrow.setRotation(180f);
        }
        label.setText(start ? "松开刷新" : "松开加载更多");
    }

    public void refreshing() {
        arrow.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
        label.setText(start ? "正在刷新…" : "正在加载…");
    }

    public void reset() {
        arrow.setVisibility(View.VISIBLE);
        arrow.setRotation(0f);
        spinner.setVisibility(View.GONE);
        label.setText(start ? "下拉刷新" : "上拉加载更多");
    }
}
