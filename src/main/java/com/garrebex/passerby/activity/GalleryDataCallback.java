package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.CommonProtocol;

class GalleryDataCallback implements ConfigFetcher.ResponseCallback
{
    final StreamGalleryActivity activity;

    GalleryDataCallback(StreamGalleryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content)
    {
        // Page 1 replaces the items; later pages are appended.
        if (activity.page == 1)
        {
            activity.items.clear();
        }
        activity.items.addAll(activity.parseItems(content));
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String errorMessage)
    {
        // A failed later page steps page back and, unless the server said it is past the end
        // (status 2), clears the position that asked for it, so reaching the last item again
        // requests it again. A failed first page changes nothing.
        if (activity.page > 1)
        {
            activity.page--;
            if (!CommonProtocol.isPastEnd(errorMessage))
            {
                activity.lastLoadPosition = -1;
            }
        }
    }
}
