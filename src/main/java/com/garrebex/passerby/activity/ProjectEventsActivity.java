package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher.ResponseCallback;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.Events;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ImageLoadUtils;

import java.util.List;

/**
 * Lists a project's events; opening an item goes to ProjectEventGalleryActivity.
 */
public class ProjectEventsActivity extends StreamActivity<Events.Event> {

    private static final String TAG = "ProjectEventsActivity";

    @Override
    protected void requestPage(String target, int page, ResponseCallback callback) {
        HttpApi.getProjectEvents(target, page, callback);
    }

    @Override
    protected List<Events.Event> parseItems(String data) {
        Events events = GsonUtils.fromJson(data, Events.class);
        return events.event;
    }

    @Override
    protected Class getItemClass() {
        return ProjectEventGalleryActivity.class;
    }

    @Override
    protected boolean isEmptyViewEnabled() {
        // No empty view is shown for this list.
        return false;
    }

    @Override
    protected String getImageUrl(int position) {
        return items.get(position).logo.W550;
    }

    @Override
    protected void bindItem(final StreamActivity.ViewHolder holder, Events.Event event) {
        holder.timeText.setText(event.eventtime);
        try {
            // Needs at least three parts: part 0 goes to yearText and parts 1 and 2 to dateText as
            // "[1].[2]". Fewer parts throw and are caught, leaving only timeText set (year and
            // date are cleared, since the row may show a recycled event's).
            String[] date = splitDate(event.eventtime);
            holder.yearText.setText(date[0]);
            holder.dateText.setText(date[1] + "." + date[2]);
        } catch (Exception e) {
            e.printStackTrace();
            holder.yearText.setText("");
            holder.dateText.setText("");
        }

        holder.labelText.setText(streamName);
        holder.descriptionText.setText(event.content);
        ImageLoadUtils.loadImage(holder.photo, event.logo.W550);
    }

}
