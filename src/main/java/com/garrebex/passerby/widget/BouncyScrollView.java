/*
 * ScrollView that lets its single child be pulled past the top or bottom edge. Each finger move
 * there lays the child out again by half the distance moved, and on release the child animates
 * back toward the position recorded in originalRect. onTouchEvent runs this handling before the
 * usual ScrollView handling. An empty originalRect means no offset. bounceEnabled set to false
 * turns the effect off, and without a child the view scrolls normally.
 */
package com.garrebex.passerby.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 注意：该ScrollView内部只能有一个View
 */
public class BouncyScrollView extends ScrollView {
    /**
     * Set only in onFinishInflate, which runs when the view is inflated from XML. Created in code,
     * it stays null and the bounce is skipped.
     */
    View contentView;
    private float lastY;
    Rect originalRect = new Rect();
    boolean bounceEnabled = true;

    public BouncyScrollView(Context context) {
        super(context);
    }

    public BouncyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        if (this.getChildCount() > 0) {
            contentView = this.getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean res = false;
        // With no content view the ScrollView behaves normally.
        if (contentView == null) {
            res = super.onTouchEvent(ev);
        } else {
            handleBounceTouch(ev);
            res = super.onTouchEvent(ev);
        }

        return res;
    }

    public void handleBounceTouch(MotionEvent event) {
        if (!bounceEnabled) {
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN :
                lastY = event.getY();
                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                // Reset so that the first MOVE of the next gesture takes its own Y as the previous
                // one and moves by 0.
                lastY = 0;
                //手指离开后恢复原位
                if (hasOffset()) {
                    animateBack();
                }

                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, lastY 300 and nowY 260 give deltaY 40. At an edge the child's top
                // and bottom then move up 20 px, since the halving is integer division.
                final float preY = lastY == 0 ? event.getY() : lastY; // 上一次的Y坐标
                float nowY = event.getY();
                // 滑动距离
                int deltaY = (int) (preY - nowY);
                lastY = nowY;

                if (isAtEdge()) {
                    // Recorded only while empty, so it keeps the position from before the first
                    // edge drag, and hasOffset reports true from then on.
                    if (originalRect.isEmpty()) {
                        // 记录控件最初的矩形位置，以提供给动画返回时需要
                        originalRect.set(contentView.getLeft(), contentView.getTop(),
                                contentView.getRight(), contentView.getBottom());
                    }
                    // 移动距离
                    contentView.layout(contentView.getLeft(), contentView.getTop() - deltaY / 2,
                            contentView.getRight(), contentView.getBottom() - deltaY / 2);
                } else {
                    super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
    }

    public void animateBack() {
        // 开启回到初始位置的移动动画
        TranslateAnimation animation = new TranslateAnimation(
                0,
                0,
                0,
                originalRect.top - contentView.getTop());
        animation.setDuration(200);
        animation.setAnimationListener(new BounceAnimationListener(this));
        contentView.startAnimation(animation);
    }

    public boolean hasOffset() {
        return !originalRect.isEmpty();
    }

    public boolean isAtEdge() {
        // 是否到达边缘，只有到达最顶端或者最低端的时候再拉，才会有效果
        int measuredHeight = contentView.getMeasuredHeight();
        int scrollViewHeight = this.getHeight();
        // diff is the furthest scroll position. With a content height of 1500 and a view height of
        // 1000 the bottom is at scrollY 500. When content is shorter, diff is negative and only
        // the top matches.
        int diff = measuredHeight - scrollViewHeight;
        int top = this.getScrollY();
        if (top == 0 || top == diff) {
            return true;
        }
        return  false;
    }
}
