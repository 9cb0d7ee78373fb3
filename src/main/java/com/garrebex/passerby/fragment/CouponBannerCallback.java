/*
 * Handles the reply to the coupon banner request: a banner list with items is inflated into a
 * header above the coupon list and bound to a BannerAdapter. The list data is loaded after the
 * banner reply in every case, whether it succeeded, had no banners or failed.
 */
package com.garrebex.passerby.fragment;

import android.view.LayoutInflater;

import com.garrebex.passerby.R;
import com.garrebex.passerby.adapter.BannerAdapter;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Banners;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.widget.CouponBannerLayout;

class CouponBannerCallback implements ConfigFetcher.ResponseCallback {

    final CouponListFragment fragment;

    CouponBannerCallback(CouponListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        Banners result = GsonUtils.fromJson(response, Banners.class);
        if (result != null && result.list != null && !result.list.isEmpty()) {
            // The header is inflated with the list view as its parent for layout params but not
            // attached (false), because addHeaderView does the attaching.
            fragment.bannerLayout = (CouponBannerLayout) LayoutInflater.from(fragment.getActivity()).inflate(R.layout.coupon_banner_layout, fragment.listView, false);
            fragment.listView.addHeaderView(fragment.bannerLayout);
            fragment.adjustBannerSize();
            BannerAdapter bannerAdapter = new BannerAdapter(result.list);
            fragment.bannerLayout.setAdapter(bannerAdapter);
        }
        // The page is reset to 0 only on success; onFailure loads the list with whatever page the
        // fragment already holds.
        fragment.page = 0;
        fragment.loadListData();
    }

    @Override
    public void onFailure(String failureCause) {
        fragment.loadListData();
    }

}
