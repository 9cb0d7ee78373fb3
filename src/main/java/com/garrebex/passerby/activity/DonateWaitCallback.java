/*
 * Stores the "num" field of the server's JSON reply under "donate_wait_num" for
 * SupportingActivity. A reply that is not JSON is only printed, and a request failure is ignored.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.util.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DonateWaitCallback implements ConfigFetcher.ResponseCallback
{
    final SupportingActivity activity;

    DonateWaitCallback(SupportingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(content);
            // optString gives an empty string when "num" is absent, so a reply without it
            // overwrites any earlier value with empty.
            PrefsUtils.putString("donate_wait_num", jsonObject.optString("num"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String errorMessage)
    {
        // Do nothing, just ignore...
    }
}
