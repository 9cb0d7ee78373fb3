package com.garrebex.passerby.share;

/**
 * The kind of content shared, chosen independently of the Platform.
 */
public enum ShareType {
    /**
     * 默认类型
     */
    DEFAULT,

    /**
     * 项目
     */
    PROJECT,

    /**
     * 活动
     */
    EVENT,

    /**
     * 优惠券
     */
    COUPON,

    /**
     * 祝福卡
     */
    POSTCARD,

    /**
     * 设置信息
     */
    SETTING,

    /**
     * 专题
     */
    SPECIAL,

    /**
     * 链接
     */
    URL
}
