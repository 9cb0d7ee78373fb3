package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for the Umeng social SDK's SSO handler under its obfuscated name; UMSsoHandler is
 * the same handler under its real name.
 */
public abstract class ae {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);

    /** authorizeCallBack */
    public void a(int requestCode, int resultCode, Intent data) {
        authorizeCallBack(requestCode, resultCode, data);
    }
}
