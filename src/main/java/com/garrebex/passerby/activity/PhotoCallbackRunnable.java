/*
 * Passes the upload result held in jsonData to the page's LRJ.photoCallback JavaScript function;
 * UploadImageCallback posts it through the activity handler.
 */
package com.garrebex.passerby.activity;

class PhotoCallbackRunnable implements Runnable
{
    final UploadImageCallback owner;

    PhotoCallbackRunnable(UploadImageCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // String.valueOf turns a null jsonData into the literal argument null rather than
        // throwing.
        owner.activity.webView.loadUrl("javascript:LRJ.photoCallback(" + String.valueOf(owner.activity.jsonData) + ")");
    }
}
