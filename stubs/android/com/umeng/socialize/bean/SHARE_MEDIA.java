package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's platform list (see controller.UMSocialService): the
 * platforms the app signs in with and shares to.
 */
public enum SHARE_MEDIA {
    /**
     * The Umeng enum has many more platforms; only these five exist here.
     */
    SINA, QQ, WEIXIN, QZONE, WEIXIN_CIRCLE
}
