/*
 * Parses the cashier-success response into a PaySuccess, stores it on PaySuccessFragment, then
 * builds a new partner adapter for the coupon icon grid and attaches it.
 */
package com.garrebex.passerby.fragment;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.PaySuccess;
import com.garrebex.passerby.util.GsonUtils;

/**
 * 收银成功回调
 */
class PaySuccessCallback implements ConfigFetcher.ResponseCallback {
    final PaySuccessFragment fragment;

    PaySuccessCallback(PaySuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        fragment.paySuccess = GsonUtils.fromJson(result, PaySuccess.class);
        // PartnerAdapter is an inner class of the fragment, so it has to be created through the
        // fragment instance.
        fragment.partnerAdapter = fragment.new PartnerAdapter(fragment.couponIconGrid.getContext());
        fragment.couponIconGrid.setAdapter(fragment.partnerAdapter);
    }

    /**
     * Failures are ignored, so paySuccess and the grid keep their earlier state.
     */
    @Override
    public void onFailure(String failureCause) {

    }
}
