/*
 * Handles a two-page vertical slide. Touch moves feed moveLength, the offset of the first child's
 * top, and each relayout places the children one container height apart from that offset. On
 * release, a part-way pull picks a direction in state and starts ScrollTimer, whose messages drive
 * ScrollHandler. canPullUp and canPullDown come from touch listeners attached to the children at
 * first layout, so the children must handle an event before the container reads those flags.
 */
package com.garrebex.passerby.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Two views stacked one above the other: the first (a ScrollView) fills the container, the
 * second sits below it. Pulling up at the bottom of the first slides the second in; pulling down
 * at the top of the second slides the first back. ScrollHandler moves the views step by step.
 */
public class ScrollViewContainer extends RelativeLayout {

    /**
     * Told when a slide ends: (true, toBottomFlag) on reaching the second view, (false, toTopFlag)
     * on reaching the first again.
     */
    public interface ScrollStateListener {
        void onStateChanged(boolean scrollToTop, boolean scrollToBottom);
    }

    /** 0 slides to the second view, 1 slides back to the first, 2 stops. */
    int state = 2;
    /**
     * 0 while the first child is shown and 1 for the second; it decides which pull flag allows
     * dragging and which threshold applies on release.
     */
    int currentViewIndex;
    int viewHeight;
    /**
     * Kept between -viewHeight and 0 by the drag clamp: 0 shows the first child and -viewHeight
     * shows the second.
     */
    float moveLength;
    boolean canPullUp;
    boolean canPullDown;
    boolean toBottomFlag;
    boolean toTopFlag;
    ScrollTimer timer;
    ScrollStateListener scrollStateListener;

    private float lastY;
    private boolean firstLayout = true;

    public ScrollViewContainer(Context context) {
        super(context);
        timer = new ScrollTimer(new ScrollHandler(this));
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        timer = new ScrollTimer(new ScrollHandler(this));
    }

    public void setOnScrollFinishListener(ScrollStateListener listener) {
        scrollStateListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children see the event first: their touch listeners decide canPullUp/canPullDown.
        super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Stops a slide that is still running, so the finger takes over from wherever the
                // views are.
                timer.cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if ((currentViewIndex == 0 && canPullUp) || (currentViewIndex == 1 && canPullDown)) {
                    // With viewHeight 1000 and moveLength -200, dy -50 gives -250, while dy +300
                    // is clamped to 0 rather than 100.
                    moveLength = Math.max(-viewHeight, Math.min(0, moveLength + dy));
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Already resting on a page, so no slide is needed.
                if (moveLength == 0 || moveLength == -viewHeight) {
                    break;
                }
                if (currentViewIndex == 0) {
                    // A pull of a quarter of the height is enough to switch.
                    toBottomFlag = moveLength < -viewHeight / 4f;
                    state = toBottomFlag ? 0 : 1;
                } else {
                    // From the second page, a pull down of more than a quarter switches back: with
                    // height 1000, moveLength -700 is above -750, so state becomes 1.
                    toTopFlag = moveLength > -viewHeight * 3 / 4f;
                    state = toTopFlag ? 1 : 0;
                }
                // Sends one step every 2 ms until cancelled, for example by the next ACTION_DOWN.
                timer.schedule(2);
                break;
            default:
                break;
        }
        // Returns true for every event so the container keeps receiving the whole gesture.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The listeners are attached only once, on the first layout that has both children.
        if (firstLayout && getChildCount() > 1) {
            firstLayout = false;
            getChildAt(0).setOnTouchListener(new BottomScrollListener(this));
            getChildAt(1).setOnTouchListener(new TopScrollListener(this));
        }
        // Each child fills the container; the second starts where the first ends.
        viewHeight = b - t;
        // With height 1000 and moveLength -300, the first child spans -300..700 and the second
        // spans 700..1700.
        int top = (int) moveLength;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, top, r - l, top + viewHeight);
            top += viewHeight;
        }
    }

    /** Sends a message to the handler every period milliseconds until cancelled. */
    static class ScrollTimer {
        private final ScrollHandler handler;
        private Timer timer;

        ScrollTimer(ScrollHandler handler) {
            this.handler = handler;
        }

        synchronized void schedule(long period) {
            // Cancelling first means each schedule leaves exactly one live Timer. Both methods are
            // synchronized so calls from different threads cannot interleave.
            cancel();
            // Uses a daemon thread, so the Timer never keeps the process alive; the first message
            // goes out at once and then one follows every period ms.
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.obtainMessage().sendToTarget();
                }
            }, 0, period);
        }

        synchronized void cancel() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }
}
