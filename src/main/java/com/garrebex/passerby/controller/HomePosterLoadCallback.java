/*
 * Handles a further page of posters requested by BannerPageChangeListener. It parses the JSON into
 * the controller's poster field and appends the new posters without clearing. It then moves the
 * pager to position - 1, the page that triggered the load, logs a slide event for that poster and
 * refreshes the counter total. Failures are ignored.
 */
package com.garrebex.passerby.controller;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.HomePoster;
import com.garrebex.passerby.analytics.LogReporter;
import com.garrebex.passerby.util.GsonUtils;

class HomePosterLoadCallback implements ConfigFetcher.ResponseCallback {

    final BannerPageChangeListener pageListener;

    /**
     * The 1-based page number that triggered the load; subtracting one gives the pager position.
     */
    final int position;

    HomePosterLoadCallback(BannerPageChangeListener listener, int position) {
        pageListener=listener;
        this.position = position;
    }

    @Override
    public void onSuccess(String data) {
        pageListener.owner.poster = GsonUtils.fromJson(data, HomePoster.class);
        if (pageListener.owner.poster != null) {
            pageListener.owner.bindPosters(pageListener.owner.poster,false);//分页加载，更新数据
            pageListener.owner.pager.setCurrentItem(position-1);

            // params is the controller's shared map, so these keys overwrite values from earlier
            // events. The list is indexed directly with position - 1, not modulo its size.
            pageListener.owner.params.put("source", "home_poster_click");
            pageListener.owner.params.put("posterId", pageListener.owner.posters.get(position-1).id);
            pageListener.owner.params.put("posterName", pageListener.owner.posters.get(position-1).title);
            //事件上传
            LogReporter.report("home_poster_slide_pages", pageListener.owner.params);
            pageListener.owner.adapter.updatePageCount();
        }
    }

    @Override
    public void onFailure(String errMsg) {


    }

}
