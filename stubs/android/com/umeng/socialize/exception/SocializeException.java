package com.umeng.socialize.exception;

/**
 * Stand-in for the Umeng social SDK's error (see controller.UMSocialService).
 */
public class SocializeException extends RuntimeException {
    public SocializeException(String message) {
        super(message);
    }
}
