/*
 * Receives JPush broadcasts, saves the current registration ID to preferences on every broadcast,
 * and acts only when the user opens a notification. On opening, the notification's extra JSON is
 * split into a key and a value. The user is then sent to authentication if no login token is
 * stored. Otherwise the key picks the main screen, a JumpToAction target, a coupon page or an APK
 * download, with the value as its argument.
 */
package com.garrebex.passerby.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.garrebex.passerby.R;
import com.garrebex.passerby.activity.AuthenticationActivity;
import com.garrebex.passerby.activity.MainActivity;
import com.garrebex.passerby.controller.CouponDelegate;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.download.ApkDownloader;
import com.garrebex.passerby.download.ApkInfo;
import com.garrebex.passerby.util.PrefsUtils;

import org.json.JSONObject;

public class MyPushReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "JPush";
    private String regId;
    public static final String PUSH_SOURCE = "jpush";

    /**
     * These values are matched against the "key" field of the push payload.
     */
    private static final String TYPE_MAIN = "1";
    private static final String TYPE_PROJECT = "2";
    private static final String TYPE_H5 = "3";
    private static final String TYPE_SPECIAL = "4";
    private static final String TYPE_COUPON_DISCOVER = "5";
    private static final String TYPE_COUPON_ME = "6";
    private static final String TYPE_DOWNLOAD = "7";

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The ID is fetched and stored before the action is checked, so every broadcast type, not
        // just registration, refreshes the "regid" preference.
        regId = JPushInterface.getRegistrationID(context);
        Log.d(LOG_TAG, "regId: " + regId);
        PrefsUtils.putString("regid", regId);

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // This is the only branch that does anything beyond the preference update above;
            // received messages, rich push callbacks and connection changes are ignored.
            handleCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

        } else {
            Log.d(LOG_TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // Routes a push payload of the form {"key": ..., "value": ...} to the matching screen or action.
    private void handleCustomMessage(Context context, Bundle bundle) {
        // EXTRA_EXTRA carries the custom fields attached to the notification as a JSON string.
        String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String key = "";
        String value = "";
        // If parsing fails, key and value keep their empty defaults. optString also yields an
        // empty string for a missing field, so such a payload matches no type below.
        try {
            JSONObject json = new JSONObject(message);
            key = json.optString("key");
            value = json.optString("value");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing token takes precedence over every key: the user is sent to authentication and
        // the push target is dropped.
        String token = PrefsUtils.getString("token", "");
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent(context, AuthenticationActivity.class);
            // NEW_TASK is required because a receiver's context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (TYPE_MAIN.equals(key)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("index", 0);
            context.startActivity(intent);
        } else if (TYPE_PROJECT.equals(key)) {
            // The action is identified by the enum constant's ordinal, and the payload value is
            // handed on as its argument.
            JumpToAction.jumpTo(context, JumpToAction.PROJECT_DETAIL.ordinal(), value);
        } else if (TYPE_H5.equals(key)) {
            JumpToAction.jumpTo(context, JumpToAction.H5.ordinal(), value);
        } else if (TYPE_SPECIAL.equals(key)) {
            JumpToAction.jumpTo(context, JumpToAction.SPECIAL.ordinal(), value);
        } else if (TYPE_COUPON_DISCOVER.equals(key)) {
            // The payload index is one-based; for example, value "2" opens index 1 of the DISCOVER
            // page.
            CouponDelegate.launchAtIndex(context, CouponDelegate.Page.DISCOVER, Integer.parseInt(value) - 1);
        } else if (TYPE_COUPON_ME.equals(key)) {
            CouponDelegate.launchAtIndex(context, CouponDelegate.Page.ME, Integer.parseInt(value) - 1);
        } else if (TYPE_DOWNLOAD.equals(key)) {
            // Only the app name and URL are filled in; the other ApkInfo fields keep their
            // defaults.
            ApkInfo info = new ApkInfo();
            info.appName = context.getString(R.string.app_name);
            info.downloadUrl = value;
            new ApkDownloader(info).download();
        }
    }
}
