/*
 * Holds social SDK configuration: WeChat and QQ app parameters and a site URL, all
 * package-private. It also holds public package names used to authorize third-party login and
 * sharing.
 */
package com.garrebex.passerby.share2;

/**
 * Description: 友盟配置
 *
 */
public class UmengConfig {

    /** 微信API各参数 **/
    static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    
    /** QQ 各参数 **/
    static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    
    /** 友盟URL**/
    static final String UMENG_URL = "http://www.umeng.com";
    
    
    /**
     * 第三方登录授权包名
     * */
    public static final String LOGIN_PACKAGE 	= "com.umeng.login" ;  
    
    /**
     * 第三方分享授权包名
     * */
    public static final String SHARE_PACKAGE 	= "com.umeng.share" ; 
}
