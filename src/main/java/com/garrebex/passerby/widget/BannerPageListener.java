package com.garrebex.passerby.widget;

import android.support.v4.view.ViewPager;

import com.garrebex.passerby.analytics.LogReporter;

import java.util.HashMap;

/**
 * Keeps the banner's indicator in step with the pager and reports a slide event each time a page
 * is selected.
 */
class BannerPageListener implements ViewPager.OnPageChangeListener {
    final BannerLayout bannerLayout;

    BannerPageListener(BannerLayout layout) {
        this.bannerLayout = layout;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The guard skips an indicator with no points, which avoids a modulo by zero; page 7 with
        // 3 points maps to point 1.
        if (this.bannerLayout.indicator.getPointNum() > 0) {
            LogReporter.report("project_detail_poster_slide", new HashMap());
            this.bannerLayout.indicator.setCurrentPoint(position
                    % this.bannerLayout.indicator.getPointNum());
        }
    }
}
