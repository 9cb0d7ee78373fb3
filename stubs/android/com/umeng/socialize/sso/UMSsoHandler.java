package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social SDK's SSO handler of one platform (see
 * controller.UMSocialService). Activities hand it their results by request code. The stand-in
 * signs in without starting the platform's app, so no result is ever awaited.
 */
public class UMSsoHandler {
    public final SHARE_MEDIA media;
    public final int requestCode;

    public UMSsoHandler(SHARE_MEDIA media, int requestCode) {
        this.media = media;
        this.requestCode = requestCode;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // No sign-in app was started, so there is nothing to finish.
    }
}
