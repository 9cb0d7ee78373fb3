/*
 * ViewPager whose swiping can be switched off. On a move seen while intercepting, it asks every
 * registered parent not to intercept touches, and on finger up it lets them intercept again. With
 * paging disabled, both touch methods return false without calling the ViewPager logic.
 */
package com.garrebex.passerby.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled = true;
    private CustomViewPager blockedParentView;
    private String logTag = "vp_custom";

    private float downX, downY, deltaX, deltaY;
    private int activePointer;
    private List<ViewGroup> parentGroups = new ArrayList<>();

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The short-circuit means a disabled pager never passes the event to ViewPager at all.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        deltaX = deltaY = 0;
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Each parent is told to stop intercepting before this pager decides whether to
                // take the drag, so an outer scrolling view does not claim it first.
                for (ViewGroup parent : parentGroups) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                for (ViewGroup parent : parentGroups) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }

                break;
            default:
                break;
        }
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Deprecated
    public void setBlockedParentView(CustomViewPager parentView) {
        this.blockedParentView = parentView;
    }

    public void addBlockedParent(ViewGroup parent) {
        // No duplicate check is made, so a parent added twice is called twice on each event.
        parentGroups.add(parent);
    }
}
