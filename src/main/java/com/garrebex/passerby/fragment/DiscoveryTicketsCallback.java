/*
 * Fills the two ticket slots of the discovery screen from a ticket-list reply. An absent or empty
 * list hides the picture row and its divider. Otherwise both are shown, and the first one or two
 * tickets each get an image and a title. A failed request changes nothing, so the views keep their
 * earlier state.
 */
package com.garrebex.passerby.fragment;

import android.view.View;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Tickets;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ImageLoadUtils;

class DiscoveryTicketsCallback implements ConfigFetcher.ResponseCallback {

    final DiscoveryFragment fragment;

    DiscoveryTicketsCallback(DiscoveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        fragment.tickets = GsonUtils.fromJson(response, Tickets.class);
        if (fragment.tickets.list == null || fragment.tickets.list.isEmpty()) {
            fragment.ticketPictures.setVisibility(View.GONE);
            fragment.ticketDivider.setVisibility(View.GONE);
        } else {
            fragment.ticketPictures.setVisibility(View.VISIBLE);
            fragment.ticketDivider.setVisibility(View.VISIBLE);
            // With a single ticket, only the first slot is filled, and the second slot keeps
            // whatever it showed before.
            int length = fragment.tickets.list.size();
            // Only the first two tickets are shown
            for (int i = 0; i < length; i++) {
                Tickets.Ticket ticket = fragment.tickets.list.get(i);
                if (i == 0) {
                    // A ticket without a logo passes null as the image address; otherwise the W320
                    // variant of the logo is loaded.
                    ImageLoadUtils.loadImage(fragment.ticketPic1, ticket.logo == null ? null : ticket.logo.W320);
                    fragment.ticketLabel1.setText(ticket.title);
                } else if (i == 1) {
                    ImageLoadUtils.loadImage(fragment.ticketPic2, ticket.logo == null ? null : ticket.logo.W320);
                    fragment.ticketLabel2.setText(ticket.title);
                } else {
                    // The loop stops at the third ticket, so longer lists cost no further work.
                    break;
                }
            }
        }
    }

    @Override
    public void onFailure(String failureCause) {
    }

}
