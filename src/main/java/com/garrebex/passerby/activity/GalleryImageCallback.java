/*
 * Once Picasso has loaded the gallery background, swaps it for the blurred bitmap
 * BitmapUtils.blurImageView returns for argument 8; a load error leaves the image untouched.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.util.BitmapUtils;
import com.squareup.picasso.Callback;

class GalleryImageCallback implements Callback
{
    final StreamGalleryActivity activity;

    GalleryImageCallback(StreamGalleryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess()
    {
        activity.backgroundImage.setImageBitmap(
                BitmapUtils.blurImageView(activity, activity.backgroundImage, 8));
    }

    @Override
    public void onError()
    {
        // Nothing happens
    }
}
