/*
 * Forwards every ViewPager page event to the controller's optional pageChangeListener. On
 * selection it also records the position in both the controller and its adapter, so that clicks
 * resolve the poster on screen. It requests the next page of posters whenever the user reaches a
 * multiple of five.
 */
package com.garrebex.passerby.controller;

import android.support.v4.view.ViewPager;

import com.garrebex.passerby.http.HttpApi;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

    final HomeBannerController owner;

    BannerPageChangeListener(HomeBannerController controller) {
        owner = controller;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (owner.pageChangeListener != null) {
            owner.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        owner.currentPage = position;
        owner.adapter.setCurrentPosition(owner.currentPage);
        int currentPage=position + 1;
        // E.g. position 9 makes currentPage 10 and requests page 3, but only when 10 >
        // posters.size() - 1, that is, when at most 10 posters are loaded.
        if(currentPage%5==0){//每滑到5的倍数页，分页加载下一页数据
            int page=currentPage/5+1;//加载的页
            if(currentPage>(owner.posters.size()-1))
            {
                HttpApi.getHomePoster(page, new HomePosterLoadCallback(this,currentPage));
            }

        }
        if (owner.pageChangeListener != null) {
            owner.pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (owner.pageChangeListener != null) {
            owner.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
