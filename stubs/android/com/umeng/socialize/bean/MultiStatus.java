package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's result of a call on several accounts (see
 * controller.UMSocialService#follow).
 */
public class MultiStatus {
    public final int stCode;

    public MultiStatus(int stCode) {
        this.stCode = stCode;
    }
}
