/*
 * Reapplies the start screen's theme colour, passing the page index, whenever a pager page becomes
 * selected; scroll progress and scroll-state changes are ignored.
 */
package com.garrebex.passerby.fragment;

import android.support.v4.view.ViewPager;

class StartPageChangeListener implements ViewPager.OnPageChangeListener {

    final StartFragment fragment;

    StartPageChangeListener(StartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.applyThemeColor(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
