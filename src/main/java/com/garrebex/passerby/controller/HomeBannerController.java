/*
 * Drives the home page's poster banner: it inflates a CustomViewPager, fills a BannerAdapter with
 * posters, and auto-advances pages on a main-thread Handler. start() shows the current page and
 * schedules MSG_SCROLL after SCROLL_INTERVAL_MS; stop() cancels the pending message. Page scrolls
 * take a fixed 400 ms because the pager's internal scroller is swapped by reflection. setData
 * replaces the poster list and resets the position to the first page.
 */
package com.garrebex.passerby.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.garrebex.passerby.R;
import com.garrebex.passerby.http.bean.HomePoster;
import com.garrebex.passerby.widget.CustomViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeBannerController {

    public static final int MSG_SCROLL = 0;
    public static final int SCROLL_INTERVAL_MS = 2500;

    private Context context;

    List<HomePoster.Poster> posters;
    HomePoster poster;

    Map<String, String> params;
    BannerAdapter adapter;
    CustomViewPager pager;
    int currentPage;
    /**
     * Created on the main looper, so scroll messages are handled on the UI thread whichever thread
     * calls start.
     */
    Handler handler = new BannerScrollHandler(this, Looper.getMainLooper());

    public HomeBannerController(ViewGroup parent) {
        posters = new ArrayList<>();
        params = new HashMap<>();
        context = parent.getContext();
        initView(parent);
    }

    public void start() {

        scrollToNext();
    }

    public void stop() {
        handler.removeMessages(MSG_SCROLL);
    }

    final void scrollToNext() {
        // Post-increment: the pager moves to the current value and the counter advances, so the
        // first call after setData shows page 0 and leaves currentPage at 1.
        pager.setCurrentItem(currentPage++, true);

        // Removing first keeps at most one scroll message queued, so repeated calls do not speed
        // up the rotation.
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_INTERVAL_MS);
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    ViewPager.OnPageChangeListener pageChangeListener;

    public View getView() {
        return pager;
    }

    private void initView(ViewGroup parent) {
        pager = (CustomViewPager) LayoutInflater.from(context).inflate(R.layout.home_page_banner_layout, parent, false);
        // The parent's context is cast to Activity, so the controller must be built inside an
        // Activity's view tree.
        pager.addBlockedParent((ViewGroup) ((Activity)context).findViewById(R.id.content_pager));
        adapter = new BannerAdapter(context);
        pager.setAdapter(adapter);

        // swap the pager's internal scroller for one with a fixed scroll duration
        try {
            // mScroller is a private ViewPager field; if it cannot be found or set, the exception
            // is printed and the pager keeps its default scroll speed.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(pager.getContext(),
                    new AccelerateInterpolator());
            scrollerField.set(pager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        pager.setOnPageChangeListener(new BannerPageChangeListener(this));

        pager.setPageTransformer(true, new CardPageTransformer(this));
    }

    public void setData(HomePoster poster) {

        // A fresh adapter is filled before being set on the pager, so the pager only sees the
        // fully bound list.
        currentPage = 0;
        adapter = new BannerAdapter(context);
        bindPosters(poster, true);
        pager.setAdapter(adapter);
    }

    final void bindPosters(HomePoster poster, boolean clear) {
        if (clear) {
            posters.clear();
        }
        // poster and its list must be non-null; with clear false the new posters are appended
        // after the existing ones.
        posters.addAll(poster.list);
        adapter.setPosters(posters, true);
    }

    private class FixedSpeedScroller extends Scroller {

        private int scrollDuration = 400;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored, so every scroll, including page changes from
            // setCurrentItem, runs for scrollDuration milliseconds.
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

}
