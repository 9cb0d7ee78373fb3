/*
 * PullToRefreshListView with a separate loading animation style for the header and the footer,
 * read from XML. It also sends refresh events to a RefreshCallback through PullListenerAdapter and
 * puts off completing a refresh by one second when offline. When a reply's header status is "2" it
 * switches to pulling from the start only, and keeps the earlier mode in previousMode.
 */
package com.garrebex.passerby.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.bean.CommonProtocol;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.NetworkUtil;

public class CustomPullToRefreshListView extends PullToRefreshListView {
    RefreshCallback refreshCallback;
    /**
     * Holds BOTH until onProtocolResult stores the mode that was in force.
     */
    PullToRefreshBase.Mode previousMode = PullToRefreshBase.Mode.BOTH;
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullListenerAdapter(this);
    private PullToRefreshBase.AnimationStyle headerAnimationStyle;
    private PullToRefreshBase.AnimationStyle footerAnimationStyle;

    public CustomPullToRefreshListView(Context context) {
        super(context);
    }

    public CustomPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPullToRefreshListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public CustomPullToRefreshListView(Context context, PullToRefreshBase.Mode mode,
                                       PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
    }

    public void setRefreshCallback(RefreshCallback callback) {
        // The listener is attached only here, so refresh events reach it only after a callback is
        // set. Setting another callback reuses the same listener.
        this.refreshCallback = callback;
        setOnRefreshListener(onRefreshListener);
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray attrs) {
        // A start-mode layout uses the header style and an end-mode layout the footer style, each
        // only if one was set. Every other case gets the library's default layout.
        if (PullToRefreshBase.Mode.PULL_FROM_START.equals(mode) && headerAnimationStyle != null) {
            return headerAnimationStyle.createLoadingLayout(context, mode,
                    getPullToRefreshScrollDirection(), attrs);
        } else if (PullToRefreshBase.Mode.PULL_FROM_END.equals(mode) && footerAnimationStyle != null) {
            return footerAnimationStyle.createLoadingLayout(context, mode,
                    getPullToRefreshScrollDirection(), attrs);
        }
        return super.createLoadingLayout(context, mode, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomPullToRefreshListView);
        // Both styles are read before super.init runs.
        if (a.hasValue(R.styleable.CustomPullToRefreshListView_ptrHeaderAnimationStyle)) {
            // The default 0 is never used, because hasValue has already confirmed the attribute
            // exists.
            headerAnimationStyle = PullToRefreshBase.AnimationStyle.mapIntToValue(
                    a.getInteger(R.styleable.CustomPullToRefreshListView_ptrHeaderAnimationStyle, 0));
        }
        if (a.hasValue(R.styleable.CustomPullToRefreshListView_ptrFooterAnimationStyle)) {
            footerAnimationStyle = PullToRefreshBase.AnimationStyle.mapIntToValue(
                    a.getInteger(R.styleable.CustomPullToRefreshListView_ptrFooterAnimationStyle, 0));
        }
        // The TypedArray is recycled once both values are read. It must not be touched afterwards.
        a.recycle();
        super.init(context, attrs);
    }

    @Override
    public void onRefreshComplete() {
        // Without network super.onRefreshComplete() is skipped, and RefreshRunnable is posted after 1 s instead.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            new Handler(Looper.getMainLooper()).postDelayed(new RefreshRunnable(this), 1000);
        } else {
            super.onRefreshComplete();
        }
    }

    /**
     * Run by RefreshRunnable: completes a refresh that onRefreshComplete() put off while offline.
     */
    void completeRefresh() {
        // Calls the parent method directly, because calling onRefreshComplete() would check the
        // network again and, while still offline, post another delay.
        super.onRefreshComplete();
    }

    public void onProtocolResult(String json) {
        CommonProtocol protocol = GsonUtils.fromJson(json, CommonProtocol.class);
        // A null result or header is ignored, as is any status other than "2".
        if (protocol != null && protocol.header != null) {
            if ("2".equals(protocol.header.status)) {
                new Handler(Looper.getMainLooper()).post(new ToastRunnable(this));
                // A second status-"2" reply would store PULL_FROM_START here, because the mode has
                // already been switched.
                previousMode = getMode();
                setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    public interface RefreshCallback {
        void onRefresh();
        void onLoadMore();
    }
}
