/*
 * Maps the app's platform codes to Umeng SHARE_MEDIA values by array index and drives two flows
 * through the Umeng service. Sign-in uses the login-package controller, whose config must get the
 * SSO handlers from init before authorize or getPlatformInfo can hand results back. Sharing
 * fetches ShareContent from the server and keeps the platforms that the server offers and the
 * caller allows. It then posts to the only one left or to the one picked in a dialog, through a
 * separate share-package service.
 */
package com.garrebex.passerby.share2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.ShareContent;
import com.garrebex.passerby.share.Platform;
import com.garrebex.passerby.share.ShareType;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 友盟分享与第三方登录的封装：授权、获取平台用户信息、分享。
 * 平台编号与 share.Platform 的序号一致（1 微博、2 微信、3 QQ、4 QQ空间、5 微信朋友圈），
 * 也是服务器分享数据 sharedata 的键和 platid。
 */
public class ShareManager {

    /** SHARE_MEDIA in the order of share.Platform, so that the index is the platform code. */
    private static final SHARE_MEDIA[] MEDIA_BY_CODE = {null, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE};
    /**
     * Display names for the picker dialog, indexed by the same code as MEDIA_BY_CODE; slot 0 is
     * null because getPlatformCode returns 0 for no platform.
     */
    private static final String[] NAME_BY_CODE = {null, "微博", "微信", "QQ", "QQ空间", "微信朋友圈"};

    /** Request codes the sign-in handlers answer activity results for. */
    private static final int SSO_REQUEST_BASE = 5650;

    /** Told when a share has finished. */
    public interface ShareCallback {
        void onShareFinished();
    }

    /** The sign-in service, which also holds the SSO handlers. */
    public static UMSocialService getController() {
        // Looked up on every call rather than cached; all sign-in calls use the LOGIN_PACKAGE
        // service, while post uses SHARE_PACKAGE.
        return UMServiceFactory.getUMSocialService(UmengConfig.LOGIN_PACKAGE);
    }

    public static SocializeConfig getConfig() {
        return getController().getConfig();
    }

    /** Registers the WeChat, QQ and Sina sign-in handlers. */
    public static void init(Activity activity) {
        SocializeConfig config = getConfig();
        for (SHARE_MEDIA media : new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA}) {
            // One request code per platform, 5650 plus its code: Sina gets 5651, WeChat 5652 and
            // QQ 5653.
            int requestCode = SSO_REQUEST_BASE + getPlatformCode(media);
            // A platform that already has a handler is skipped, so calling init again registers no
            // duplicate.
            if (config.getSsoHandler(requestCode) == null) {
                config.setSsoHandler(new UMSsoHandler(media, requestCode));
            }
        }
    }

    public static void authorize(Activity activity, SHARE_MEDIA media, SocializeListeners.UMAuthListener listener) {
        // Runs on the same login service whose config init filled with the SSO handlers, so init
        // must have run first.
        getController().doOauthVerify(activity, media, listener);
    }

    public static void getPlatformInfo(Context context, SHARE_MEDIA media, SocializeListeners.UMDataListener listener) {
        getController().getPlatformInfo(context, media, listener);
    }

    /** The platform code of a SHARE_MEDIA (0 for one the app does not share to). */
    public static int getPlatformCode(SHARE_MEDIA media) {
        // Linear scan from 1 past the null slot 0; SHARE_MEDIA.QZONE, for example, matches at
        // index 4.
        for (int code = 1; code < MEDIA_BY_CODE.length; code++) {
            if (MEDIA_BY_CODE[code] == media) {
                return code;
            }
        }
        // Returned for any media outside the table, including null, since the scan never visits
        // slot 0.
        return 0;
    }

    public static void share(Context context, ShareType type, Platform platform, String pid, String eventId,
                             String cardId, String[] platforms) {
        // Passes urlId as null, so shareId falls back from cardId to eventId to pid.
        share(context, type, platform, pid, eventId, cardId, null, platforms);
    }

    /**
     * Fetches what to share for the project, event, postcard or link, then lets the user pick a
     * platform among platforms (all the server offers when null).
     */
    public static void share(Context context, ShareType type, Platform platform, String pid, String eventId,
                             String cardId, String urlId, String[] platforms) {
        // The shared object's own id: a postcard, event or link id, else the project's.
        String shareId = cardId != null ? cardId : eventId != null ? eventId : urlId != null ? urlId : pid;
        // Shown before the asynchronous request starts; this method returns without hiding it.
        LoadingHelper.show(context, "加载中...");
        // Enum ordinals go to the server as codes, and a null platform is sent as 0; the callback
        // gets shareId, type and platforms, the values doShare needs.
        HttpApi.getShareContent(type.ordinal(), platform == null ? 0 : platform.ordinal(), pid, eventId, cardId,
                urlId, new ShareResultCallback(context, shareId, type, platforms));
    }

    static void doShare(final Context context, final String shareId, final ShareType type, final ShareContent content,
                        String[] platforms) {
        // Codes that the server offers and the caller allows; final so the dialog listener can
        // still read it after this method returns.
        final List<Integer> codes = new ArrayList<>();
        // A reply without sharedata leaves the list empty and ends in the failure toast.
        if (content.sharedata != null) {
            for (Integer code : content.sharedata.keySet()) {
                // Only codes 1 to 5 have a MEDIA_BY_CODE slot, so an unknown server key can't
                // index past the table; platforms holds codes as strings, so code 3 passes only
                // when it contains "3".
                if (code > 0 && code < MEDIA_BY_CODE.length
                        && (platforms == null || Arrays.asList(platforms).contains(String.valueOf(code)))) {
                    codes.add(code);
                }
            }
        }
        // Three outcomes: nothing to share, a single platform posted at once with no dialog, or a
        // chooser.
        if (codes.isEmpty()) {
            ToastUtils.show("分享失败!");
        } else if (codes.size() == 1) {
            post(context, shareId, type, content, codes.get(0));
        } else {
            // names[i] is the name of codes.get(i), so the clicked index maps straight back to its
            // code; codes [2, 5] list 微信 then 微信朋友圈.
            String[] names = new String[codes.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = NAME_BY_CODE[codes.get(i)];
            }
            // context must be able to host a dialog, such as an Activity; only a click posts, so
            // dismissing the chooser shares nothing.
            new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    post(context, shareId, type, content, codes.get(which));
                }
            }).show();
        }
    }

    private static void post(Context context, String shareId, ShareType type, ShareContent content, int code) {
        // code came from sharedata's own keys, so this reads that platform's entry.
        ShareContent.ShareItem item = content.sharedata.get(code);
        // Shares go through the share-package service, not the login controller used for sign-in.
        UMSocialService service = UMServiceFactory.getUMSocialService(UmengConfig.SHARE_PACKAGE);
        // The text is the title alone, or the title, a space and the link: title A with link L
        // gives "A L".
        service.setShareContent(TextUtils.isEmpty(item.link) ? item.title : item.title + " " + item.link);
        // Passes null when the item has no logo, otherwise an image built from the logo string.
        service.setShareMedia(TextUtils.isEmpty(item.logo) ? null : new UMImage(context, item.logo));
        // MEDIA_BY_CODE[code] is in range because doShare admitted only codes 1 to 5; the listener
        // gets shareId and type.
        service.postShare(context, MEDIA_BY_CODE[code], new SharePostListener(context, shareId, type));
    }

    /** After a share to Weibo the official account is followed there. */
    static void onPlatformInfoLoaded(Context context, SHARE_MEDIA media) {
        if (media == SHARE_MEDIA.SINA) {
            // Uses the login controller, the service that holds the Sina sign-in handler, and
            // reports the result to FollowStatusListener.
            getController().follow(context, media, new FollowStatusListener(context));
        }
    }
}
