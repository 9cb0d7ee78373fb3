/*
 * RelativeLayout holding a full-width ViewPager, with a dot indicator laid over its bottom center.
 * setAdapter sets the dot count when the adapter is Sized. startAutoScroll creates a single
 * CountDownTimer that moves one page forward every 5 s. The timer is cancelled on detach and
 * started again on attach, and touch listeners are handed to the pager.
 */
package com.garrebex.passerby.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garrebex.passerby.R;
import com.garrebex.passerby.adapter.PosterPagerAdapter;
import com.garrebex.passerby.adapter.Sized;

public class BannerLayout extends RelativeLayout {

    protected ViewPager viewPager;
    protected PointIndicatorLinearLayout indicator;
    /**
     * Stays null until startAutoScroll is called, and the attach and detach hooks only act on it
     * once it exists.
     */
    private AutoScrollTimer autoScrollTimer = null;

    private LayoutParams indicatorParams;

    public BannerLayout(Context context) {
        super(context);
        init();
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A timer stopped at detach starts again; one started before attaching is restarted, not
        // run twice.
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        viewPager.setOnTouchListener(l);
    }

    private void init() {
        viewPager = new ViewPager(getContext());
        LayoutParams viewParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(viewParams);
        viewPager.setOnPageChangeListener(new BannerPageListener(this));
        // The pager needs an id because the indicator's ALIGN_BOTTOM rule below refers to it.
        viewPager.setId(R.id.banner_pager_view_id);
        addView(viewPager);

        indicator = new PointIndicatorLinearLayout(getContext());
        indicatorParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 4 dp in pixels, for example 8 px at density 2.0.
        indicatorParams.bottomMargin
                = (int) (4 * getResources().getDisplayMetrics().density);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        indicatorParams.addRule(ALIGN_BOTTOM, viewPager.getId());
        indicator.setLayoutParams(indicatorParams);
        addView(indicator);
        postInvalidate();
    }

    public void setAdapter (PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // An adapter that is not Sized leaves the indicator's point count as it was.
        if (adapter instanceof Sized) {
            indicator.setPointCount(((Sized) adapter).size());
        }
        postInvalidate();
    }

    public void startAutoScroll() {
        // Repeated calls do nothing once a timer exists, so only one timer ever runs.
        if (autoScrollTimer == null) {
            // Integer.MAX_VALUE ms is about 24.8 days of ticks, each 5000 ms apart.
            autoScrollTimer = new AutoScrollTimer(Integer.MAX_VALUE, 5000);
            autoScrollTimer.start();
        }
    }

    public void setCurrentItem (int position) {
        // Ignored until an adapter is set.
        if (viewPager != null && viewPager.getAdapter() != null)
            viewPager.setCurrentItem(position);
    }

    private class AutoScrollTimer extends CountDownTimer {

        public AutoScrollTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (viewPager != null) {
                PagerAdapter adapter = viewPager.getAdapter();
                if (adapter != null) {
                    int count = 0;
                    // PosterPagerAdapter is counted by size() rather than by the pager's own
                    // count.
                    if (adapter instanceof PosterPagerAdapter) {
                        count = ((PosterPagerAdapter) adapter).size();
                    } else {
                        count = adapter.getCount();
                    }
                    // With zero or one page the tick does nothing. Otherwise the pager moves one
                    // item forward from the current one.
                    if (count > 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }
            }
        }

        @Override
        public void onFinish() {
        }
    }
}
