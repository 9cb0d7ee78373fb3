/*
 * Handles the reply to an ad-image request. It reads the "w720" URL from the JSON and turns it
 * into a file name. It starts a download only when that name differs from the one saved under
 * "ad_image". AdImageDownloadHandler then copies the file into the cache and records the name.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.DownloadImage;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.PrefsUtils;

class AdImageCallback implements ConfigFetcher.ResponseCallback
{
    final StartActivity activity;

    AdImageCallback(StartActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content)
    {
        String url = GsonUtils.fromJson(content, DownloadImage.class).data.imageUrls.get("w720");
        // An ad without that variant fetches nothing.
        if (url == null)
        {
            return;
        }
        String fileName = url.replaceAll("[^\\w]", "");
        // An image whose name is already recorded is not fetched again.
        if (!PrefsUtils.getString("ad_image", "").equals(fileName))
        {
            ConfigFetcher.getInstance().download(
                    url, null, new AdImageDownloadHandler(this, activity, fileName));
        }
    }

    @Override
    public void onFailure(String errorMessage)
    {
        // Do nothing, just ignore...
    }
}
