/*
 * Takes the key and time the server returns at start-up and saves both in preferences. It also
 * copies them into ConfigFetcher's static fields, sets the image domains on ApiUrls and then calls
 * ConfigFetcher.init. Nothing changes unless p.code is "1".
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ApiUrls;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Encrypt;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.PrefsUtils;

class EncryptCallback implements ConfigFetcher.ResponseCallback
{
    final StartActivity activity;

    EncryptCallback(StartActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content)
    {
        Encrypt encrypt = GsonUtils.fromJson(content, Encrypt.class);
        if ("1".equals(encrypt.p.code))
        {
            PrefsUtils.putString("time", encrypt.time);
            PrefsUtils.putString("p", encrypt.p.key);
            ConfigFetcher.key = encrypt.p.key;
            ConfigFetcher.time = encrypt.time;
            ApiUrls.imageUrls = encrypt.validDomain;
            // Called last, so key, time and the image domains are already in place when init runs.
            ConfigFetcher.init();
        }
    }

    @Override
    public void onFailure(String errorMessage)
    {
        // Do nothing, just ignore...
    }
}
