/*
 * Shows the donation summary in SupportingActivity. It parses the JSON reply, saves "num" under
 * "donate_total", keeps "total" on the activity and formats both into supportCount with
 * R.string.support_count.
 */
package com.garrebex.passerby.activity;

import android.text.TextUtils;

import com.garrebex.passerby.R;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.util.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SupportCountCallback implements ConfigFetcher.ResponseCallback
{
    final SupportingActivity activity;

    SupportCountCallback(SupportingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content)
    {
        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject(content);
        }
        catch (JSONException e)
        {
            // A reply that is not JSON changes nothing.
            e.printStackTrace();
            return;
        }
        String num = jsonObject.optString("num");
        activity.donateTotal = jsonObject.optString("total");
        // An absent or empty total becomes "0", e.g. a reply with num "3" and no total reads with
        // 3 and 0; num itself is not defaulted and may be empty.
        if (TextUtils.isEmpty(activity.donateTotal))
        {
            activity.donateTotal = "0";
        }
        // The key is "donate_total" even though the value stored is num.
        PrefsUtils.putString("donate_total", num);
        activity.supportCount.setText(activity.getString(R.string.support_count, num, activity.donateTotal));
    }

    @Override
    public void onFailure(String errorMessage)
    {
        // Do nothing, just ignore...
    }
}
