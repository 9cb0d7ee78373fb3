/*
 * Handles the server's answer to binding a phone number in BindActivity. On code "1" it opens
 * BindPassWordActivity, passing the number and the activity's source, and closes the bind screen.
 * Any other code shows the server message as a toast. Empty replies and failures change nothing.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Body;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ToastUtils;

class BindPhoneCallback implements ConfigFetcher.ResponseCallback
{
    final BindActivity activity;

    final String phoneNumber;

    BindPhoneCallback(BindActivity activity, String phoneNumber)
    {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onSuccess(String content)
    {
        if (!TextUtils.isEmpty(content))
        {
            Body body = GsonUtils.fromJson(content, Body.class);
            // Only the string "1" counts as success; written this way round, a null code falls to
            // the else branch instead of throwing.
            if ("1".equals(body.code))
            {
                Intent intent = new Intent(activity, BindPassWordActivity.class);
                intent.putExtra("phoneNumber", phoneNumber);
                intent.putExtra("source", activity.source);
                activity.startActivity(intent);
                activity.finish();
            }
            else
            {
                ToastUtils.show(body.message);
            }
        }
    }

    @Override
    public void onFailure(String errorMessage)
    {
        // Do nothing, just ignore...
    }
}
