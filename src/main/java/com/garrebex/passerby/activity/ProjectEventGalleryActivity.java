/*
 * Shows a project's events one at a time in a paged gallery, using the base StreamGalleryActivity
 * for paging and selection. Pages are requested by project id through HttpApi.getProjectEvents and
 * parsed from JSON into an Events list. The selected event's title and content go into the base
 * class's text views. Item images load at W720 and getImageUrl reports W550. Sharing passes the
 * event id, and share sign-in results are forwarded to the matching SSO handler.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.widget.ImageView;

import com.garrebex.passerby.http.ConfigFetcher.ResponseCallback;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.Events;
import com.garrebex.passerby.share.ShareType;
import com.garrebex.passerby.share2.ShareManager;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectEventGalleryActivity extends StreamGalleryActivity<Events.Event> {

    private static final String TAG = "ProjectEventGalleryActivity";
    private Map<String, String> pendingParams = new HashMap<String, String>();

    @Override
    protected void onItemSelected(Events.Event item) {
        bindEventFields(item);
    }

    @Override
    protected void loadItemImage(ImageView view, Events.Event item) {
        // The picture is loaded here from W720; loadDetailImage only calls onEventPictureBound,
        // which is empty in this class.
        loadEventPictureItem(view, item);
    }

    @Override
    protected void loadDetailImage(ImageView view, Events.Event item) {
        onEventPictureBound(view, item);
    }

    /**
     * Intentionally empty. loadDetailImage calls nothing else, so the detail image view gets no
     * content in this class.
     */
    protected void onEventPictureBound(ImageView imageView, Events.Event event) {
    }

    protected void loadEventPictureItem(ImageView view, Events.Event event) {
        ImageLoadUtils.loadImage(view, event.logo.W720);

    }

    protected void bindEventFields(Events.Event event) {
        // The title shows the event's poster title, not a separate name field.
        title.setText(event.postertitle);
        content.setText(event.content);
    }

    @Override
    protected String getImageUrl(int position) {
        return items.get(position).logo.W550;
    }

    @Override
    protected void requestPage(String pid, int index, ResponseCallback callback) {
        HttpApi.getProjectEvents(pid, index, callback);
    }

    @Override
    protected List<Events.Event> parseItems(String data) {
        Events events = GsonUtils.fromJson(data, Events.class);
        return events.event;
    }

    @Override
    protected void onShare(int position) {
        Events.Event event = items.get(position);
        String eventId = event.eventid;
        ShareManager.share(this, ShareType.EVENT, null, pid,
                eventId, null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = ShareManager.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
