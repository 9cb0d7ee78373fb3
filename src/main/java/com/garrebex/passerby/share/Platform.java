package com.garrebex.passerby.share;

/**
 * QQ and QQ_ZONE, like WEICHAT and WEICHAT_MOMENTS, are distinct share targets.
 */
public enum Platform {
    /**
     * 默认平台 一般是显示九宫格 让用户选择。
     */
    DEFAULT,

    /**
     * 微博
     */
    WEIBO,

    /**
     * 微信
     */
    WEICHAT,

    /**
     * QQ好友
     */
    QQ,

    /**
     * QQ空间
     */
    QQ_ZONE,

    /**
     * 微信朋友圈
     */
    WEICHAT_MOMENTS
}
