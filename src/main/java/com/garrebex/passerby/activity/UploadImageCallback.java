/*
 * Turns the server's reply to an image upload into a JSON object for WebViewActivity. The object
 * holds code and message, plus the Winit and W720 URLs when the code is "1". It is stored in
 * activity.jsonData and delivered by posting PhotoCallbackRunnable to the activity handler. The
 * loading indicator is dismissed on both success and failure.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.UploadImage;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.LoadingHelper;

import org.json.JSONException;
import org.json.JSONObject;

class UploadImageCallback implements ConfigFetcher.ResponseCallback
{
    final WebViewActivity activity;

    UploadImageCallback(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content)
    {
        LoadingHelper.dismiss();
        UploadImage uploadImage = GsonUtils.fromJson(content, UploadImage.class);
        if (null != uploadImage)
        {
            // A new object for each reply, so URLs from an earlier upload never carry over into a
            // failed one.
            activity.jsonData = new JSONObject();
            try
            {
                activity.jsonData.put("code", uploadImage.code);
                activity.jsonData.put("message", uploadImage.message);
                if ("1".equals(uploadImage.code))
                {
                    JSONObject url = new JSONObject();
                    url.put("Winit", uploadImage.url.Winit);
                    url.put("W720", uploadImage.url.W720);
                    activity.jsonData.put("url", url);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // Posted even if a put threw, carrying whichever fields were set; a null parse or a
            // request failure sends nothing to the page.
            activity.handler.post(new PhotoCallbackRunnable(this));
        }
    }

    @Override
    public void onFailure(String errorMessage)
    {
        LoadingHelper.dismiss();
    }
}
