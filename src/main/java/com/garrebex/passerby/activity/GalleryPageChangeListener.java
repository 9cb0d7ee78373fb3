/*
 * Keeps StreamGalleryActivity in step with the ViewPager. Each selected page becomes the current
 * index, is passed to onItemSelected and updates the background. Reaching the last item asks for
 * the next page once per position.
 */
package com.garrebex.passerby.activity;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;

class GalleryPageChangeListener implements ViewPager.OnPageChangeListener
{
    final StreamGalleryActivity activity;

    GalleryPageChangeListener(StreamGalleryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        activity.index = position;
        // The cast needs the element at that position to be Parcelable, or selecting it throws
        // ClassCastException.
        activity.onItemSelected((Parcelable) activity.items.get(position));
        activity.updateBackground(position);

        // With 10 items, only selecting position 9 can trigger a load.
        if (position == activity.items.size() - 1)
        {
            // lastLoadPosition holds the position that last triggered a load, so swiping away and back to
            // it does not load twice.
            if (activity.lastLoadPosition != position)
            {
                activity.lastLoadPosition = position;
                activity.loadNextPage();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }
}
