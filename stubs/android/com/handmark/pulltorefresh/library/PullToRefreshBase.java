package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Stand-in for the pull-to-refresh library's base view, written from the app's callers (its
 * list subclass overrides init, createLoadingLayout and onRefreshComplete). A vertical layout:
 * header loading layout, the refreshable view, footer loading layout. Pulling down while the
 * view is at its start shows the header; let go far enough, it refreshes and calls the
 * listener's onPullDownToRefresh; pulling up at the end does the same with the footer and
 * onPullUpToRefresh. The mode says which ends may be pulled (BOTH by default: the stand-in
 * reads no attributes of its own). onRefreshComplete hides the loading layout again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public enum Orientation {
        VERTICAL
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public enum AnimationStyle {
        ROTATE, FLIP;

        /** 0 = ROTATE, 1 = FLIP. */
        public static AnimationStyle mapIntToValue(int value) {
            return value == 1 ? FLIP : ROTATE;
        }

        public LoadingLayout createLoadingLayout(Context context, Mode mode,
                                                 Orientation orientation, TypedArray attrs) {
            return new LoadingLayout(context, mode, orientation, attrs, this == FLIP);
        }
    }

    public interface OnRefreshListener2 {
        void onPullDownToRefresh(PullToRefreshBase refreshView);

        void onPullUpToRefresh(PullToRefreshBase refreshView);
    }

    private static final float FRICTION = 2f;

    /**
     * The library's default mode is PULL_FROM_START, which its ptrMode XML attribute can change.
     * Here the default is BOTH.
     */
    private Mode mode = Mode.BOTH;
    private AnimationStyle animationStyle = AnimationStyle.ROTATE;
    private State state = State.RESET;
    private T refreshableView;
    private LoadingLayout header;
    private LoadingLayout footer;
    private OnRefreshListener2 listener;
    private boolean atStart;
    private boolean dragging;
    private float downY;
    private final int touchSlop;
    private final int threshold;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.BOTH, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.BOTH, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, null, mode, style);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode,
                              AnimationStyle style) {
        super(context, attrs);
        this.mode = mode;
        this.animationStyle = style;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        init(context, attrs);
    }

    /** Builds the refreshable view and the two loading layouts. */
    protected void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        header = createLoadingLayout(context, Mode.PULL_FROM_START, null);
        footer = createLoadingLayout(context, Mode.PULL_FROM_END, null);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return animationStyle.createLoadingLayout(context, mode,
                getPullToRefreshScrollDirection(), attrs);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public abstract Orientation getPullToRefreshScrollDirection();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2 listener) {
        this.listener = listener;
    }

    /** Hides the loading layout. */
    public void onRefreshComplete() {
        state = State.RESET;
        setSize(header, 0);
        setSize(footer, 0);
        header.reset();
        footer.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfPulled(ev.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return state != State.REFRESHING;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY() - downY);
                if (dragging) {
                    pull(ev.getY() - downY);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private void startDragIfPulled(float dy) {
        if (dragging || state == State.REFRESHING) {
            return;
        }
        if (dy > touchSlop && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
            atStart = true;
            dragging = true;
        } else if (dy < -touchSlop && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
            atStart = false;
            dragging = true;
        }
    }

    private void pull(float dy) {
        int distance = (int) Math.max(0, (atStart ? dy : -dy) / FRICTION);
        LoadingLayout layout = atStart ? header : footer;
        // The library brings the header into view by scrolling the whole view. Here the header's
        // height is set instead, so the weighted refreshable view gets shorter by the same amount
        // while it is pulled.
        setSize(layout, distance);
        layout.onPull(distance / (float) threshold);
        State next = distance >= threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        if (next != state) {
            state = next;
            if (next == State.RELEASE_TO_REFRESH) {
                layout.releaseToRefresh();
            } else {
                layout.pullToRefresh();
            }
        }
    }

    private void startRefreshing() {
        state = State.REFRESHING;
        LoadingLayout layout = atStart ? header : footer;
        setSize(layout, threshold);
        layout.refreshing();
        if (listener != null) {
            if (atStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private static void setSize(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
