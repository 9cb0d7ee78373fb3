/*
 * Keeps the coupon tabs in step with the pager. On each page change the activity's action button
 * is updated, every tab label is set to the light colour, and then the selected tab is set to the
 * deep colour.
 */
package com.garrebex.passerby.activity;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.garrebex.passerby.R;

class CouponPageChangeListener implements ViewPager.OnPageChangeListener {
    final CouponActivity activity;

    CouponPageChangeListener(CouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateActionButton(position);
        // tabLayout must hold one TextView per pager page at the same index, or the cast or the
        // lookup fails.
        for (int i = 0; i < activity.pagerAdapter.getCount(); i++) {
            ((TextView) activity.tabLayout.getChildAt(i)).setTextColor(activity.getResources().getColor(R.color.font_light_color));
        }
        ((TextView) activity.tabLayout.getChildAt(position)).setTextColor(activity.getResources().getColor(R.color.font_deep_color));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
