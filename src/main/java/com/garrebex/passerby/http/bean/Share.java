/*
 * Share settings: message, logo and title, plus weixin, weibo and qq strings nested under
 * plat.android.
 */
package com.garrebex.passerby.http.bean;

/**
 * 分享实体类
 */
public class Share {
    public String message;
    public String logo;
    public String title;
    public Plat plat;

    public static class Plat {
        public Android android;
    }

    public static class Android {
        public String weixin;
        public String weibo;
        public String qq;
    }
}
