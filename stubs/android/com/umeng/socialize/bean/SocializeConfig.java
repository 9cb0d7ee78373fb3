package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the Umeng social SDK's configuration (see controller.UMSocialService): the SSO
 * handlers, looked up by the request code an activity result comes back with.
 */
public class SocializeConfig {
    private final SparseArray<UMSsoHandler> handlers = new SparseArray<>();

    public void setSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.requestCode, handler);
    }

    /** The handler for this request code, or null. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return handlers.get(requestCode);
    }
}
