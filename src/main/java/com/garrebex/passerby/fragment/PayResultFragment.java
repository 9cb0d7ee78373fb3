/*
 * Shows the screen reached after a donation payment. It fetches the paid project's details, shows
 * the project poster, the user's avatar and nickname and the project's HTML content, then offers
 * to share a postcard or skip ahead. showPayResult adds the fragment and records the host activity
 * in sHostContext. onCreate copies the pid and pay count into static fields, so onShareFinished
 * can still read them when it runs later. The skip button and a finished share both lead to
 * PaySuccessFragment with that pid and pay count, and onDestroy drops sHostContext when its
 * activity goes away.
 */
package com.garrebex.passerby.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrebex.passerby.BaseFragment;
import com.garrebex.passerby.R;
import com.garrebex.passerby.analytics.LogReporter;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.PayComplete;
import com.garrebex.passerby.share.ShareType;
import com.garrebex.passerby.share2.ShareManager;
import com.garrebex.passerby.theme.ThemeManager;
import com.garrebex.passerby.theme.ThemedProperty;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.widget.TitleBar;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayResultFragment extends BaseFragment implements View.OnClickListener, ShareManager.ShareCallback {

    public static final int REQUEST_PAY = 1;

    /**
     * While this is null, renderPayComplete and the invite case of onClick both return without
     * acting.
     */
    PayComplete payComplete;

    private WebView contentWebView;
    private ImageView postCardImage;
    private ImageView logoImage;
    private TextView nameText;
    private TitleBar titleBar;
    private View backgroundView;

    private TextView titleText;
    private TextView noteText;
    private TextView subtitleText;

    private ImageView ticketImage;
    private Button   bottomButton;

    private ImageView ticketIcon;
    private ImageView giftImage;
    private LayoutInflater inflater;
    private LinearLayout organizationContainer;

    List<String> organizations = new ArrayList<String>();
    private Button ignoreButton;

    private Button inviteDonateButton;

    private static final String TAG = "PayResultFragment";
    private static final String PARAM_PID = "pid";
    private static final String PARAM_TITLE = "title";

    /**
     * Both fields are static, so the most recent onCreate overwrites them for every instance. The
     * skip button and onShareFinished read them.
     */
    private static String sPayCount;
    private static String sPid;
    private String              title;
    /**
     * Holds the activity that last opened this screen or started a share, until this screen is
     * destroyed with it. onShareFinished casts it to FragmentActivity, so only a FragmentActivity
     * may be stored here.
     */
    private static Context sHostContext;
    /**
     * True from the start of a postcard share until onShareFinished. It is public and static, so
     * it can be read without an instance.
     */
    public static boolean sSharing = false;

    /**
     * Adds a new instance over R.id.fragment_container without a back-stack entry. sHostContext is
     * set before the commit, so a share that finishes later has an activity to show the next
     * screen on.
     */
    public static void showPayResult(FragmentActivity fragmentActivity, String pid, String title,
            String payCount) {
        sHostContext = fragmentActivity;
        Fragment payResultFragment = new PayResultFragment();
        Bundle argsBundle = new Bundle();
        argsBundle.putString(PARAM_PID, pid);
        argsBundle.putString(PARAM_TITLE, title);
        argsBundle.putString("pay_count", payCount);
        payResultFragment.setArguments(argsBundle);
        FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, payResultFragment);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for addOrganizations, which inflates item rows outside onCreateView.
        inflater = LayoutInflater.from(getActivity());
        Bundle bundle = getArguments();
        // Without arguments, the static pid and pay count keep whatever an earlier instance
        // stored.
        if (bundle != null) {
            sPid = bundle.getString(PARAM_PID);
            title = bundle.getString(PARAM_TITLE);
            sPayCount = bundle.getString("pay_count");
        }
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pay_result, null);

        nameText = (TextView) rootView.findViewById(R.id.passerby_name);
        // The nickname comes from preferences and is empty when none has been saved.
        nameText.setText(PrefsUtils.getString("nickname", ""));
        postCardImage = (ImageView) rootView.findViewById(R.id.post_card);
        logoImage = (ImageView) rootView.findViewById(R.id.passerby_logo);
        contentWebView = (WebView) rootView.findViewById(R.id.context);
        organizationContainer = (LinearLayout) rootView.findViewById(R.id.id_gallery);
        ignoreButton = (Button) rootView.findViewById(R.id.ignore);
        titleBar = (TitleBar) rootView.findViewById(R.id.pay_result_title);
        titleBar.getNavigator().setVisibility(View.GONE);
        // The response reaches this fragment through PayCompleteCallback. onClick's invite case
        // reads payComplete, so it does nothing until this response has arrived.
        HttpApi.getPayComplete(sPid, new PayCompleteCallback(this));
        inviteDonateButton = (Button) rootView.findViewById(R.id.invite_donate);

        bindClickListeners();
        return rootView;
    }

    /**
     * Appends one inflated row per image URL to organizationContainer and loads each URL into that
     * row's image. Existing children stay, so a second call adds its rows after the first set. An
     * empty list adds nothing.
     */
    void addOrganizations(List<String> organizations) {
        for (int i = 0; i < organizations.size(); i++) {
            View item = inflater.inflate(R.layout.item_horizontal_organization, organizationContainer,
                    false);
            ImageLoadUtils.loadImage((ImageView) item.findViewById(R.id.organization),
                    organizations.get(i));
            organizationContainer.addView(item);
        }
    }

    private void bindClickListeners() {
        ignoreButton.setOnClickListener(this);
        inviteDonateButton.setOnClickListener(this);
    }

    /**
     * Uses only the first poster entry's logo, so poster must hold at least one item. The project
     * content is loaded as UTF-8 HTML with no base URL, so relative links in it have nothing to
     * resolve against.
     */
    final void renderPayComplete() {
        if (payComplete != null) {
            ImageLoadUtils.loadImage(postCardImage, payComplete.project.poster.get(0).logo);
            ImageLoadUtils.loadImage(logoImage, PrefsUtils.getString("avatar", ""));
            contentWebView.loadDataWithBaseURL(null, payComplete.project.content, "text/html", "utf-8",
                    null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Share sign-in flows return here. When ShareManager's config has a handler for this
        // request code, that handler completes the authorization; any other request code is
        // ignored.
        UMSsoHandler ssoHandler = ShareManager.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.invite_donate:
            // Until the project details have arrived there is no card to share.
            if (payComplete == null) {
                break;
            }
            // Points sHostContext at the activity now hosting this fragment, which is where
            // onShareFinished will show the next screen.
            sHostContext = getActivity();
            sSharing = true;
            // Passes the project id and the card id; the other arguments are null.
            ShareManager.share(getActivity(), ShareType.POSTCARD, null, payComplete.project.id, null, payComplete.card.id, null);
            // Logged as soon as the share is started, whether or not it later completes.
            Map<String, String> eventLog = new HashMap<String, String>();
            eventLog.put("pid", sPid);
            eventLog.put("card_id", payComplete.card.id);
            LogReporter.report("donate_share", eventLog);
            break;
        case R.id.ignore:
            // Skipping the share goes straight to the success screen. This fragment stays
            // underneath it, because PaySuccessFragment.show adds rather than replaces.
            PaySuccessFragment.show(getActivity(), sPid, sPayCount);
            break;
        }
    }

     /**
      * Binds the font colour of three text views and backgroundView's colour to one theme key.
      * Only for the gray theme does it also swap the ticket and gift drawables for gray ones;
      * other themes keep the layout's drawables.
      */
     private void applyTheme() {
         ThemeManager.bind(titleText, null, "001006006003", ThemedProperty.FONT_COLOR);
         ThemeManager.bind(noteText, null, "001006006003", ThemedProperty.FONT_COLOR);
         ThemeManager.bind(subtitleText, null, "001006006003", ThemedProperty.FONT_COLOR);
         ThemeManager.bind(backgroundView, null, "001006006003", ThemedProperty.BACKGROUND_COLOR);
         if("gray".equals(ThemeManager.activeTheme)) {
             ticketIcon.setBackgroundResource(R.drawable.ticket_icon_gray);
             giftImage.setBackgroundResource(R.drawable.gift_icon_gray);
             ticketImage.setImageResource(R.drawable.ticket_image_gray);
         }
     }

     /**
      * Gives both buttons the themed font colour and passes each button's current background
      * drawable so it can take the themed stroke.
      */
     private void applyButtonTheme() {
         ThemeManager.bind(bottomButton, null, "001006006003", ThemedProperty.FONT_COLOR);
         ThemeManager.bind(bottomButton, bottomButton.getBackground(), "001006006003", ThemedProperty.BACKGROUND_DRAWABLE_STROKE);

         ThemeManager.bind(inviteDonateButton, null, "001006006003", ThemedProperty.FONT_COLOR);
         ThemeManager.bind(inviteDonateButton, inviteDonateButton.getBackground(), "001006006003",
                 ThemedProperty.BACKGROUND_DRAWABLE_STROKE);
     }

    @Override
    public void onShareFinished() {
        // Cleared before the next screen is shown, so a later check sees no share in progress.
        sSharing = false;
        // This is null once the host activity has been destroyed, and in that case no next screen
        // is shown.
        if (sHostContext != null) {
            PaySuccessFragment.show((FragmentActivity) sHostContext, sPid, sPayCount);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A share that finishes after its screen is gone has no activity to show the next one on.
        if (sHostContext == getActivity()) {
            // Reached only while sHostContext is still this fragment's activity. A reference set
            // later by another screen is left alone.
            sHostContext = null;
        }
    }
}
