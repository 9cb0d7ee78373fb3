/*
 * Keeps one update check's state in package fields shared with UpdateResponseHandler,
 * UpdateClickListener and AppNameComparator, each of which receives this instance.
 * checkUpdateNeeded and promptUpdate read version, title and content, so those must be set before
 * either runs. Version names are compared number by number, and a forced update hides the prompt's
 * second button.
 */
package com.garrebex.passerby.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;

import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.Body;
import com.garrebex.passerby.widget.AppUpdateDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Asks the server for a newer version (updateIndexUrl); UpdateResponseHandler fills the fields
 * and calls back here to prompt, and UpdateClickListener opens a market app or downloads the APK.
 */
public class UpdateManager {

    /** A check started by the app itself prompts at most once in this time, unless forced. */
    static final long CHECK_INTERVAL_MS = 24 * 60 * 60 * 1000L;

    boolean updateAvailable;
    /** True for the automatic check at start: no "no update" dialog then. */
    boolean silentCheck;
    /**
     * Set by checkUpdate and used for dialogs, the package manager and starting the market, so it
     * must be able to host a dialog.
     */
    Context context;
    String title;
    String version;
    String content;
    String downloadUrl;
    List<String> marketWhiteList;
    AppUpdateDialog updateDialog;
    AppUpdateDialog promptDialog;

    public void checkUpdate(Activity activity) {
        context = activity;
        // Marks the automatic check, which checkUpdateNeeded limits to one prompt per
        // CHECK_INTERVAL_MS unless forced.
        silentCheck = true;
        HttpApi.checkUpdate(new UpdateResponseHandler(this));
    }

    /**
     * A version newer than the installed one is offered when it is forced, when the user asked,
     * or when the last prompt is older than CHECK_INTERVAL_MS.
     */
    boolean checkUpdateNeeded(String forceUpdate) {
        // A version that is not newer never prompts, even when forced; a null or empty version
        // counts as all zeros and loses to any installed version with a nonzero part.
        if (compareVersions(version, AppUtils.getVersionName()) <= 0) {
            return false;
        }
        // A forced update or a check with silentCheck false skips the interval test.
        if ("1".equals(forceUpdate) || !silentCheck) {
            return true;
        }
        long last = 0;
        try {
            // A missing preference reads as 0, so the first automatic check passes the interval
            // test; a value that is not a number is logged and also left as 0.
            last = Long.parseLong(PrefsUtils.getString("last_check_update_timestamp", "0"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A prompt 23 hours ago gives 82,800,000 ms, under 86,400,000, so there is no prompt; this
        // method never writes the timestamp.
        return System.currentTimeMillis() - last >= CHECK_INTERVAL_MS;
    }

    /** Compares dotted version names number by number ("1.10.0" > "1.9.2"). */
    static int compareVersions(String a, String b) {
        // Null or empty names give no parts, which then count as all zeros.
        String[] pa = TextUtils.isEmpty(a) ? new String[0] : a.split("\\.");
        String[] pb = TextUtils.isEmpty(b) ? new String[0] : b.split("\\.");
        // Missing trailing parts count as 0, so "1.2" equals "1.2.0"; the first part that differs
        // decides, as in "2.0" over "1.9.9".
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? parseInt(pa[i]) : 0;
            int nb = i < pb.length ? parseInt(pb[i]) : 0;
            if (na != nb) {
                return na < nb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // A part that is not a number, such as "3-beta", counts as 0, so "1.3-beta" compares
            // equal to "1.0".
            return 0;
        }
    }

    void promptUpdate(Body body) {
        // forceUpdate "1" passes View.GONE and any other value, null included, passes
        // View.VISIBLE; the click listener gets the same body.
        promptDialog = new AppUpdateDialog(context, title, content,
                "1".equals(body.forceUpdate) ? View.GONE : View.VISIBLE,
                new UpdateClickListener(this, body));
        // The version follows the title after a space: title "Update" with version "2.1" shows
        // "Update 2.1".
        promptDialog.setTitleText(title + " " + version);
        promptDialog.setConfirmText("立即更新");
        promptDialog.setCancelText("以后再说");
        show(promptDialog);
    }

    /**
     * Starts the first market app (by name) that is in the white list and can show the intent.
     * Returns false when none is installed, so the caller downloads the APK itself.
     */
    boolean tryStartMarket(Intent intent, List<String> whiteList) {
        // A null or empty white list allows no market, so the caller downloads the APK instead.
        if (whiteList == null || whiteList.isEmpty()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Lists every activity that can handle the intent, then keeps only those whose package is
        // in the white list.
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        List<HashMap<String, String>> markets = new ArrayList<>();
        for (ResolveInfo info : infos) {
            String pkg = info.activityInfo.packageName;
            if (whiteList.contains(pkg)) {
                HashMap<String, String> market = new HashMap<>();
                // Each match becomes a map of label, package and activity class, the keys
                // AppNameComparator sorts on.
                market.put("simpleName", String.valueOf(info.loadLabel(pm)));
                market.put("packageName", pkg);
                market.put("className", info.activityInfo.name);
                markets.add(market);
            }
        }
        if (markets.isEmpty()) {
            return false;
        }
        Collections.sort(markets, new AppNameComparator(this));
        HashMap<String, String> market = markets.get(0);
        // Pins the intent to that single activity so no chooser appears; the caller's intent is
        // changed in place, as the flag below also is.
        intent.setClassName(market.get("packageName"), market.get("className"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    void show(Dialog dialog) {
        // Skips null and already showing dialogs, so a second call adds no second window;
        // exceptions from show are logged and dropped.
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void dismiss(Dialog dialog) {
        // Dismisses only a dialog that is showing, and logs and drops any exception, such as one
        // raised after the dialog's window is gone.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
