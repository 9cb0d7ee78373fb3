/*
 * Shows the signed-in user's page: avatar and nickname from preferences, counters and thumbnails,
 * and badge dots for followed, supported and album entries. On view creation it registers with
 * MessageManager for each type in TAB_ME's dependency list and requests message counts; each
 * onStart rebinds the local profile and requests fresh info. Opening followed, supporting or album
 * first asks the server to hide that badge, and onMessageChanged turns badge changes into
 * indicator visibility. Network results return through callback classes built with this fragment,
 * and the package-private view fields are reachable from those classes.
 */
package com.garrebex.passerby.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.passerby.BaseFragment;
import com.garrebex.passerby.R;
import com.garrebex.passerby.activity.AlbumActivity;
import com.garrebex.passerby.activity.FollowedActivity;
import com.garrebex.passerby.activity.ProfileActivity;
import com.garrebex.passerby.activity.SettingActivity;
import com.garrebex.passerby.activity.SupportingActivity;
import com.garrebex.passerby.activity.TestActivity;
import com.garrebex.passerby.controller.CouponDelegate;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.message.MessageCallback;
import com.garrebex.passerby.message.MessageManager;
import com.garrebex.passerby.message.MessageStatus;
import com.garrebex.passerby.message.MessageType;
import com.garrebex.passerby.share.ShareType;
import com.garrebex.passerby.share2.ShareManager;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.garrebex.passerby.util.PrefsUtils;
import com.umeng.socialize.sso.UMSsoHandler;

public class MeFragment extends BaseFragment implements View.OnClickListener, MessageCallback {
    private static final String TAG = "MeFragment";
    /**
     * Type strings sent by clearMessageBadge. getByKey maps three of them to MessageType;
     * COUPON_TYPE has no mapping there.
     */
    private static final String POSTCARD_TYPE = "postcard";
    private static final String ATTEND_TYPE = "attend";
    private static final String DONATE_TYPE = "donate";
    private static final String COUPON_TYPE = "coupon";

    private View rootView;
    private ImageView avatar;
    private TextView nickname;
    TextView supportingPrompt;
    TextView couponPrompt;
    TextView followedCount;
    TextView supportCount;
    TextView couponCount;
    TextView albumCount;
    View supportedPics;
    View couponPics;
    ImageView supportPic1;
    ImageView supportPic2;
    ImageView couponPic1;
    ImageView couponPic2;

    private View albumPanel;
    private View followedIndicator;
    private View supportIndicator;
    private View couponIndicator;
    private View albumIndicator;
    String attendCount;
    String donateCount;
    String postcardCount;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_me, null);
        
        avatar = (ImageView) rootView.findViewById(R.id.avatar);
        nickname = (TextView) rootView.findViewById(R.id.nickname);
        supportingPrompt = (TextView) rootView.findViewById(R.id.no_supporting_prompt);
        couponPrompt = (TextView) rootView.findViewById(R.id.no_coupon_prompt);
        followedCount = (TextView) rootView.findViewById(R.id.followed_count);
        supportCount = (TextView) rootView.findViewById(R.id.support_count);
        couponCount = (TextView) rootView.findViewById(R.id.coupon_count);
        albumCount = (TextView) rootView.findViewById(R.id.album_count);
        supportedPics = rootView.findViewById(R.id.supported_pics);
        couponPics = rootView.findViewById(R.id.coupon_pics);
        supportPic1 = (ImageView) rootView.findViewById(R.id.support_pic1);
        supportPic2 = (ImageView) rootView.findViewById(R.id.support_pic2);
        couponPic1 = (ImageView) rootView.findViewById(R.id.coupon_pic1);
        couponPic2 = (ImageView) rootView.findViewById(R.id.coupon_pic2);
        followedIndicator = rootView.findViewById(R.id.followed_indicator);
        supportIndicator = rootView.findViewById(R.id.support_indicator);
        couponIndicator = rootView.findViewById(R.id.coupon_indicator);
        albumIndicator = rootView.findViewById(R.id.album_indicator);
        rootView.findViewById(R.id.profile_panel).setOnClickListener(this);
        rootView.findViewById(R.id.my_followed).setOnClickListener(this);
        rootView.findViewById(R.id.my_supporting).setOnClickListener(this);
        rootView.findViewById(R.id.my_coupon).setOnClickListener(this);
        rootView.findViewById(R.id.my_album).setOnClickListener(this);
        rootView.findViewById(R.id.settings).setOnClickListener(this);
        rootView.findViewById(R.id.my_share).setOnClickListener(this);

        // The test entry is hidden; while GONE it takes no taps, so its listener does nothing
        // until it is made visible.
        rootView.findViewById(R.id.test).setVisibility(View.GONE);
        rootView.findViewById(R.id.test).setOnClickListener(this);

        // Registers for every type in TAB_ME's dependency list, but onMessageChanged acts only on
        // FOLLOW, SUPPORT and ALBUM.
        for (MessageType type : MessageType.TAB_ME.dependencyList()) {
            MessageManager.INSTANCE.registerCallback(type, this);
        }
        // Counts are requested once per view creation, while profile data refreshes on every
        // onStart.
        loadStatistics();
        return rootView;
    }
    
    /**
     * Turns a raw count into a bracketed suffix. Example: "5" gives "(5)"; "0", "-2", "abc" and
     * null all give an empty result, since parse failures fall back to 0 and only positive values
     * are shown.
     */
    String formatNumber(String value) {
        int count = 0;
        try {
            count = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // The failure is only logged, and count stays 0.
            e.printStackTrace();
        }
        return count > 0 ? "(" + count + ")" : "";
    }
    
    void updateMessagePrompt(MessageType type, String value) {
        // Only the exact string "1" shows the badge; any other value, null included, hides it.
        if ("1".equals(value)) {
            MessageManager.INSTANCE.show(type);
        } else {
            MessageManager.INSTANCE.hide(type);
        }
    }
    
    private void refreshData() {
        // Local data is bound first, so the page shows something before getMyInfo answers.
        bindUserInfo();
        HttpApi.getMyInfo(new MeFollowingCallback(this));
    }
    
    private void loadStatistics() {
        HttpApi.getMessageCount(new MessageCountCallback(this));
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from the screens opened by onClick reloads the
        // profile.
        refreshData();
    }

    /**
     * 从本地加载用户信息
     */
    private void bindUserInfo() {
        // The "avatar" and "nickname" keys must match those used wherever the profile is saved
        // through PrefsUtils; a missing nickname falls back to the app name.
        String avatarPath = PrefsUtils.getString("avatar", "");
        ImageLoadUtils.loadImageWithPlaceholder(avatar, avatarPath, R.drawable.avatar_default);
        nickname.setText(PrefsUtils.getString("nickname", getString(R.string.app_name)));
    }
    
    public void clearMessageBadge(String type) {
        // The same type string goes both to the server and to MessageHideCallback.
        HttpApi.hideMessage(type, new MessageHideCallback(this, type));
    }
    
    /**
     * Returns null for any string without a mapping, so callers must handle null.
     */
    MessageType getByKey(String type) {
        MessageType res = null;
        if (ATTEND_TYPE.equals(type)) {
            res = MessageType.FOLLOW;
        } else if (DONATE_TYPE.equals(type)) {
            res = MessageType.SUPPORT;
        } else if (POSTCARD_TYPE.equals(type)) {
            res = MessageType.ALBUM;
        }
        return res;
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.profile_panel: //头像名称那一块
            intent = new Intent(getActivity(), ProfileActivity.class);
            startActivity(intent);
            break;
        case R.id.my_followed:
            // Each badge is cleared before its screen opens; the coupon entry below opens without
            // clearing any badge.
            clearMessageBadge(ATTEND_TYPE);
            intent = new Intent(getActivity(), FollowedActivity.class);
            getActivity().startActivity(intent);
            break;
        case R.id.my_supporting:
            clearMessageBadge(DONATE_TYPE);
            intent = new Intent(getActivity(), SupportingActivity.class);
            getActivity().startActivity(intent);
            break;
        case R.id.my_coupon:
            CouponDelegate.launch(getActivity(), CouponDelegate.Page.ME);
            break;
        case R.id.my_album:
            clearMessageBadge(POSTCARD_TYPE);
            intent=new Intent();
            intent.setClass(getActivity(), AlbumActivity.class);
            // AlbumActivity receives its title as the "title" extra.
            intent.putExtra("title", getString(R.string.album));
            startActivity(intent);
            break;
        case R.id.my_share:
            // The five trailing arguments are passed as null for the settings share type.
            ShareManager.share(getActivity(), ShareType.SETTING,null,null,null,null,null);
                break;
        case R.id.settings:
            getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
            break;
        case R.id.test:
            getActivity().startActivity(new Intent(getActivity(), TestActivity.class));
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the Umeng SSO handler for this request code; results with no handler are
        // ignored.
        UMSsoHandler ssoHandler = ShareManager.getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onMessageChanged(MessageType type, MessageStatus status, String data) {
        // Only SHOW makes the dot visible; any other status hides it with GONE, which also frees
        // its layout space.
        int visibility = (MessageStatus.SHOW == status) ? View.VISIBLE : View.GONE;
        View indicator = null;
        // Types other than these three leave indicator null and change nothing; couponIndicator is
        // never set from here.
        switch (type) {
        case FOLLOW:
            indicator = followedIndicator;
            break;

        case SUPPORT:
            indicator = supportIndicator;
            break;

        case ALBUM:
            indicator = albumIndicator;
            break;
        default:
            break;
        }
        
        if (indicator != null) {
            indicator.setVisibility(visibility);
        }
        
    }
    
}
