/*
 * Describes the two donation-record tabs, waiting and successful: each builds its title from a
 * count cached in preferences, asks HttpApi for its list by status string, and parses the JSON
 * reply into donate items.
 */
package com.garrebex.passerby.controller;

import android.content.Context;

import com.garrebex.passerby.R;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.DonateList;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.PrefsUtils;

import java.util.List;

public enum DonateRecordDelegate {
    WAIT {
        @Override
        public String title(Context context) {
            // The count is read from preferences at call time, so the title shows whatever was
            // last stored, or "0" when nothing was.
            return context.getResources().getString(R.string.donate_wait_num,
                    PrefsUtils.getString("donate_wait_num", "0"));
        }

        @Override
        public void fetchListData(ConfigFetcher.ResponseCallback callback, Object... args) {
            // String.valueOf accepts args[0] of any type, but a missing argument still throws
            // ArrayIndexOutOfBoundsException.
            HttpApi.getDonateList("wait", String.valueOf(args[0]), callback);
        }

        @Override
        public List<DonateList.DonateItem> processData(String json) {
            return GsonUtils.fromJson(json, DonateList.class).list;
        }
    }, SUCCESS {
        @Override
        public String title(Context context) {
            // Unlike WAIT, this title reads the donate_total key rather than a per-status count.
            return context.getResources().getString(R.string.donate_success_num,
                    PrefsUtils.getString("donate_total", "0"));
        }

        @Override
        public void fetchListData(ConfigFetcher.ResponseCallback callback, Object... args) {
            HttpApi.getDonateList("success", String.valueOf(args[0]), callback);
        }

        @Override
        public List<DonateList.DonateItem> processData(String json) {
            return GsonUtils.fromJson(json, DonateList.class).list;
        }
    };

    public abstract String title(Context context);

    public abstract void fetchListData(ConfigFetcher.ResponseCallback callback, Object... args);

    public abstract List<DonateList.DonateItem> processData(String json);

}
