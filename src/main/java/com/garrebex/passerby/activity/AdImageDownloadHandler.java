/*
 * Receives the downloaded ad image from the HTTP library and copies it into the activity's cache
 * directory under the name AdImageCallback chose. Only after that does it record the name under
 * "ad_image"; a failed download just logs a warning.
 */
package com.garrebex.passerby.activity;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

import com.garrebex.passerby.util.PrefsUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

class AdImageDownloadHandler extends FileAsyncHttpResponseHandler
{
    final AdImageCallback owner;
    final String fileName;

    AdImageDownloadHandler(AdImageCallback owner, Context context, String fileName)
    {
        super(context);
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, File response)
    {
        Log.w(StartActivity.TAG, "Download Ad-Image failed...");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File response)
    {
        if (null != response && response.exists())
        {
            try
            {
                StartActivity.copyFile(response, new File(owner.activity.getCacheDir(), fileName));
                // The name is saved only after the copy succeeds, so a failed copy keeps the old
                // name and the next start tries the download again.
                PrefsUtils.putString("ad_image", fileName);
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
