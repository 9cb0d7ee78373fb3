package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's entity (see controller.UMSocialService): the service
 * descriptor that results are reported for.
 */
public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
