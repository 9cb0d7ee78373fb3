/*
 * Parses the pay-complete response into PayResultFragment, renders it, then hands the fragment a
 * list of organisation logos.
 */
package com.garrebex.passerby.fragment;

import android.text.TextUtils;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.PayComplete;
import com.garrebex.passerby.util.GsonUtils;

class PayCompleteCallback implements ConfigFetcher.ResponseCallback {

    final PayResultFragment fragment;

    PayCompleteCallback(PayResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String json) {
        fragment.payComplete = GsonUtils.fromJson(json, PayComplete.class);
        fragment.renderPayComplete();
        // Non-empty organisation logos are appended, and lrjlogo always goes last, even if empty.
        // With org logos "a", "" and "b", the list gains a, b, lrjlogo. The list is only added to,
        // never cleared.
        for (PayComplete.Organize organize : fragment.payComplete.org) {
            if (!TextUtils.isEmpty(organize.logo)) {
                fragment.organizations.add(organize.logo);
            }
        }
        fragment.organizations.add(fragment.payComplete.lrjlogo);
        fragment.addOrganizations(fragment.organizations);
    }

    @Override
    public void onFailure(String msg) {
    }

}
