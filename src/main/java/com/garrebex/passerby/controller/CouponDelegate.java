/*
 * Maps the two coupon screens to their tabs and starts CouponActivity with the screen and tab
 * encoded in the intent. A Page picks a fixed set of CouponType tabs, and each CouponType knows
 * its tab title, whether it has a banner, which HttpApi call loads its data and how to parse the
 * JSON reply into tickets. The receiving side turns the intent's page ordinal back into a Page and
 * its tab array with getPageTitle and getCouponTypesFromIntent, so both enums' declaration order
 * is part of that contract.
 */
package com.garrebex.passerby.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garrebex.passerby.activity.CouponActivity;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.Tickets;
import com.garrebex.passerby.util.GsonUtils;

import java.util.List;

public class CouponDelegate {



    /**
     * Pages travel between screens as their ordinal, so inserting or reordering constants changes
     * which page an existing intent opens.
     */
    public enum Page {
        DISCOVER {
            @Override
            public String title() {
                return "答谢中心";
            }
        },
        ME {
            @Override
            public String title() {
                return "答谢券";
            }
        };

        public abstract String title();
    }

    /**
     * Each constant is one tab; callers pick behaviour through these methods rather than switching
     * on the constant.
     */
    public enum CouponType {
        HOT {
            @Override
            public String title() {
                return "热门";
            }

            @Override
            public boolean hasBanner() {
                return true;
            }

            // Only HOT has a banner; the other constants never invoke the callback, so callers
            // check hasBanner before waiting on it.
            @Override
            public void fetchBannerData(ConfigFetcher.ResponseCallback callback, Object... args) {
                HttpApi.getHotBanner(callback);
            }

            @Override
            public void fetchListData(ConfigFetcher.ResponseCallback callback, Object... args) {
                // args[0] must be a boxed Integer; a missing argument throws
                // ArrayIndexOutOfBoundsException and any other type throws ClassCastException.
                HttpApi.getHotCoupons((int) args[0], callback);
            }

            @Override
            public List<Tickets.Ticket> processData(String json) {
                return GsonUtils.fromJson(json, Tickets.class).list;
            }
        },
        ALL {
            @Override
            public String title() {
                return "全部";
            }

            @Override
            public boolean hasBanner() {
                return false;
            }

            @Override
            public void fetchBannerData(ConfigFetcher.ResponseCallback callback, Object... args) {
                //do nothing
            }

            @Override
            public void fetchListData(ConfigFetcher.ResponseCallback callback, Object... args) {
                HttpApi.getAllCoupons((int) args[0], callback);
            }

            @Override
            public List<Tickets.Ticket> processData(String json) {
                return GsonUtils.fromJson(json, Tickets.class).list;
            }
        },
        VALID {
            @Override
            public String title() {
                return "未过期";
            }

            @Override
            public boolean hasBanner() {
                return false;
            }

            @Override
            public void fetchBannerData(ConfigFetcher.ResponseCallback callback, Object... args) {
                //do nothing
            }

            @Override
            public void fetchListData(ConfigFetcher.ResponseCallback callback, Object... args) {
                // VALID, OVERDUE and USED all call the same endpoint with two int arguments, so
                // the caller's args, not the constant, distinguish the three lists.
                HttpApi.getCoupons((int) args[0], (int) args[1], callback);
            }

            @Override
            public List<Tickets.Ticket> processData(String json) {
                return GsonUtils.fromJson(json, Tickets.class).list;
            }
        },
        OVERDUE {
            @Override
            public String title() {
                return "已过期";
            }

            @Override
            public boolean hasBanner() {
                return false;
            }

            @Override
            public void fetchBannerData(ConfigFetcher.ResponseCallback callback, Object... args) {
                //do nothing
            }

            @Override
            public void fetchListData(ConfigFetcher.ResponseCallback callback, Object... args) {
                HttpApi.getCoupons((int) args[0], (int) args[1], callback);
            }

            @Override
            public List<Tickets.Ticket> processData(String json) {
                return GsonUtils.fromJson(json, Tickets.class).list;
            }
        },
        USED {
            @Override
            public String title() {
                return "已使用";
            }

            @Override
            public boolean hasBanner() {
                return false;
            }

            @Override
            public void fetchBannerData(ConfigFetcher.ResponseCallback callback, Object... args) {
                //do nothing
            }

            @Override
            public void fetchListData(ConfigFetcher.ResponseCallback callback, Object... args) {
                HttpApi.getCoupons((int) args[0], (int) args[1], callback);
            }

            @Override
            public List<Tickets.Ticket> processData(String json) {
                return GsonUtils.fromJson(json, Tickets.class).list;
            }
        };

        public abstract String title();

        public abstract boolean hasBanner();

        public abstract void fetchBannerData(ConfigFetcher.ResponseCallback callback, Object... args);

        public abstract void fetchListData(ConfigFetcher.ResponseCallback callback, Object... args);

        public abstract List<Tickets.Ticket> processData(String json);
    }

    public static void launch(Context context, Page page) {
        launchAtIndex(context, page, 0);
    }

    public static void launchAtIndex(Context context, Page page, int index) {

        Intent intent = new Intent();
        intent.setClass(context, CouponActivity.class);
        intent.putExtra("page", page.ordinal());
        // The index is only added when it fits the page's tab count, e.g. DISCOVER has 2 tabs so
        // index 2 is dropped, while ME has 3 so index 2 selects USED; a dropped index leaves the
        // receiver to choose its default.
        if (index >= 0 && index < CouponDelegate.getCouponTypes(page).length) {
            intent.putExtra("index", index);
        }

        // Starting an activity from a non-Activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getPageTitle(Intent intent) {
        // A missing page extra falls back to ordinal 0, DISCOVER; an out-of-range ordinal throws
        // ArrayIndexOutOfBoundsException.
        return Page.values()[intent.getIntExtra("page", 0)].title();
    }

    public static CouponType[] getCouponTypesFromIntent(Intent intent) {
        return getCouponTypes(Page.values()[intent.getIntExtra("page", 0)]);
    }

    public static CouponType[] getCouponTypes(Page page) {
        // Any page other than DISCOVER gets the three ME tabs; a new array is built on each call,
        // so callers may keep or alter it.
        return Page.DISCOVER == page ?
                new CouponType[]{CouponType.HOT, CouponType.ALL} :
                new CouponType[]{CouponType.VALID, CouponType.OVERDUE, CouponType.USED};
    }
}
