/*
 * Handles the server's reply to saving the picked area in ZoneActivity. On code "1" the selected
 * province, city and district are written to preferences and the message is shown. RESULT_OK is
 * then set and the screen closes. Otherwise only the message is shown and the picker stays open.
 */
package com.garrebex.passerby.activity;

import android.app.Activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Body;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;

class ZoneSaveCallback implements ConfigFetcher.ResponseCallback
{
    final ZoneActivity activity;

    ZoneSaveCallback(ZoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content)
    {
        Body body = GsonUtils.fromJson(content, Body.class);
        if ("1".equals(body.code))
        {
            // Preferences change only after the server accepts, so a rejected save keeps the old
            // area locally.
            PrefsUtils.putString("province", activity.selectedProvince);
            PrefsUtils.putString("city", activity.selectedCity);
            PrefsUtils.putString("district", activity.selectedDistrict);
            ToastUtils.show(body.message);
            // RESULT_OK lets an activity that started ZoneActivity for a result see that the area
            // changed.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
        else
        {
            ToastUtils.show(body.message);
        }

    }

    @Override
    public void onFailure(String errorMessage)
    {
        // Do nothing, just ignore...
    }
}
