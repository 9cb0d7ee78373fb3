package com.garrebex.passerby.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garrebex.passerby.BaseFragment;
import com.garrebex.passerby.R;
import com.garrebex.passerby.adapter.HomeListAdapter;
import com.garrebex.passerby.controller.HomeBannerController;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.Categories;
import com.garrebex.passerby.http.bean.HomePoster;
import com.garrebex.passerby.util.ScreenUtils;
import com.garrebex.passerby.widget.CustomPullToRefreshListView;

public class HomeFragment extends BaseFragment {
    private static final String TAG = "HomeFragment";

    private View rootView;
    CustomPullToRefreshListView pullToRefreshListView;
    private ListView listView;

    private HomeBannerController bannerController;
    private View bannerView;
    HomeListAdapter adapter;
    HomePoster poster;
    Categories categories;
    int pageIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_new, null);
        // The layout's root must itself be a CustomPullToRefreshListView, or this cast throws.
        pullToRefreshListView = (CustomPullToRefreshListView) rootView;
        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setRefreshCallback(new HomeRefreshListener(this));
        // Reset on every view creation. loadMore pre-increments, so its first request asks for
        // page 1, and each later call asks for the next page.
        pageIndex =0;
        setupList();
        loadCategories();
        return rootView;
    }

    private void loadMore(){
        HttpApi.getCategories(++pageIndex,new HomeCategoriesCallback(this));
    }

    final void loadCategories(){
        HttpApi.getHomePoster(1,new HomePosterCallback(this));
    }
    
    private void bindPoster(HomePoster poster) {
        bannerController.setData(poster);
    }

    private void setupList() {
        bannerController = new HomeBannerController(listView);
        bannerView = bannerController.getView();
        // The banner header is added before setAdapter, which older Android versions require for
        // list headers.
        listView.addHeaderView(bannerView);
        adjustBannerSize();
        adapter = new HomeListAdapter(getActivity());
        listView.setAdapter(adapter);
    }
    
    private void adjustBannerSize() {
        ViewGroup.LayoutParams params = bannerView.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(getActivity());
        // Height is width × 0.5625, a 16:9 ratio, plus the description strip. For example, a 1080
        // px wide screen gives 607 px plus home_banner_description_height.
        params.height = (int) (params.width * 0.5625f) 
                + getResources().getDimensionPixelSize(R.dimen.home_banner_description_height);
        bannerView.setLayoutParams(params);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Banner playback starts here and stops in onPause(), so the two calls stay paired.
        bannerController.start();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        bannerController.stop();
    }
}
