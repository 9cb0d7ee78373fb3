/*
 * Builds the discovery screen: four labeled entries, a ticket preview area and an update dot.
 * onCreateView finds the views, requests tickets through HttpApi with a callback that receives
 * this fragment, and registers for COUPON messages so that onMessageChanged can toggle the dot. It
 * then binds each entry's text color and icon color to theme keys through ThemeManager.
 */
package com.garrebex.passerby.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.passerby.BaseFragment;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.Tickets;
import com.garrebex.passerby.message.MessageCallback;
import com.garrebex.passerby.message.MessageManager;
import com.garrebex.passerby.message.MessageStatus;
import com.garrebex.passerby.message.MessageType;
import com.garrebex.passerby.theme.ThemeManager;
import com.garrebex.passerby.theme.ThemedProperty;

public class DiscoveryFragment extends BaseFragment implements MessageCallback {
    private static final String TAG = "DiscoveryFragment";

    private TextView loveMoreView;
    private TextView couponCenterView;
    private TextView moveStoryView;
    private TextView scanView;

    private View updateIndicator;

    private View rootView;

    View ticketPictures;
    View ticketDivider;
    Tickets tickets;


    TextView ticketLabel1;
    TextView ticketLabel2;

    ImageView ticketPic1;
    ImageView ticketPic2;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                  @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_discovery, null);
        loveMoreView = (TextView) rootView.findViewById(R.id.love_more);
        couponCenterView = (TextView) rootView.findViewById(R.id.coupon_center);
        moveStoryView = (TextView) rootView.findViewById(R.id.move_story);
        scanView = (TextView) rootView.findViewById(R.id.scan);
        updateIndicator = rootView.findViewById(R.id.ticket_update_indicator);
        ticketPictures = rootView.findViewById(R.id.ticket_pictures);
        ticketDivider = rootView.findViewById(R.id.ticket_divider);
        ticketLabel1 = (TextView) rootView.findViewById(R.id.ticket_label1);
        ticketLabel2 = (TextView) rootView.findViewById(R.id.ticket_label2);

        ticketPic1 = (ImageView) rootView.findViewById(R.id.ticket_pic1);
        ticketPic2 = (ImageView) rootView.findViewById(R.id.ticket_pic2);

        HttpApi.fetchTickets(new DiscoveryTicketsCallback(this));

        // Registration runs on every view creation; from then on onMessageChanged is called for
        // COUPON message changes.
        MessageManager.INSTANCE.registerCallback(MessageType.COUPON, this);

        applyFontColors();
        applyIconColors();


        return rootView;
    }

    @Override
    public void onMessageChanged(MessageType type, MessageStatus status, String content) {
        // Only MessageStatus.SHOW makes the dot visible; every other status hides it.
        updateIndicator.setVisibility(MessageStatus.SHOW == status ? View.VISIBLE : View.GONE);
    }

    private void applyFontColors() {
        // Each label is bound under its own key, and font keys differ from icon keys, so a key
        // change affects only that label's text or icon.
        ThemeManager.bind(loveMoreView, null, "00200201", ThemedProperty.FONT_COLOR);
        ThemeManager.bind(couponCenterView, null, "00200202", ThemedProperty.FONT_COLOR);
        ThemeManager.bind(moveStoryView, null, "00200203", ThemedProperty.FONT_COLOR);
        ThemeManager.bind(scanView, null, "00200204", ThemedProperty.FONT_COLOR);
    }

    private void applyIconColors() {
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 0 is
        // the icon drawn left of each label; the entry is null when a label has no left drawable.
        ThemeManager.bind(loveMoreView, loveMoreView.getCompoundDrawables()[0], "00200101", ThemedProperty.ICON_COLOR);
        ThemeManager.bind(couponCenterView, couponCenterView.getCompoundDrawables()[0], "00200102", ThemedProperty.ICON_COLOR);
        ThemeManager.bind(moveStoryView, moveStoryView.getCompoundDrawables()[0], "00200103", ThemedProperty.ICON_COLOR);
        ThemeManager.bind(scanView, scanView.getCompoundDrawables()[0], "00200104", ThemedProperty.ICON_COLOR);
    }
}
