/*
 * After Picasso loads the stream screen's backgroundPic, swaps it for the blurred bitmap
 * BitmapUtils.blurImageView returns for argument 8; errors leave it unchanged.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.util.BitmapUtils;
import com.squareup.picasso.Callback;

class StreamImageCallback implements Callback
{
    final StreamActivity activity;

    StreamImageCallback(StreamActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess()
    {
        activity.backgroundPic.setImageBitmap(BitmapUtils.blurImageView(activity, activity.backgroundPic, 8));
    }

    @Override
    public void onError()
    {
        // Nothing happens
    }
}
