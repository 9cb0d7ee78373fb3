/*
 * Opens the item screen chosen by getItemClass when a stream entry is tapped. It passes the
 * current page, pid, stream name, the tapped position as index and the whole loaded list.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class StreamItemClickListener implements AdapterView.OnItemClickListener
{
    final StreamActivity activity;

    StreamItemClickListener(StreamActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent();
        intent.setClass(activity, activity.getItemClass());
        intent.putExtra("page", activity.page);
        intent.putExtra("pid", activity.pid);
        intent.putExtra("index", position);
        intent.putExtra("name", activity.streamName);
        // The cast only checks at runtime that items is an ArrayList; element types are not
        // checked.
        intent.putParcelableArrayListExtra("streams", (ArrayList<? extends Parcelable>) activity.items);

        activity.startActivity(intent);
    }
}
