package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * Stand-in for the Umeng social SDK's listener interfaces (see controller.UMSocialService).
 * Status 200 is success.
 */
public class SocializeListeners {
    /** Result of a share. */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA media, int stCode, SocializeEntity entity);
    }

    /** Result of a profile fetch. */
    public interface UMDataListener {
        void onStart();

        void onComplete(int status, Map<String, Object> info);
    }

    /** Result of an authorisation; the bundle holds "uid" and "access_token". */
    public interface UMAuthListener {
        void onStart(SHARE_MEDIA media);

        void onComplete(Bundle value, SHARE_MEDIA media);

        void onError(SocializeException e, SHARE_MEDIA media);

        void onCancel(SHARE_MEDIA media);
    }

    /** Result of a call on several accounts (follow). */
    public interface MulStatusListener {
        void onStart();

        void onComplete(MultiStatus status, int stCode, SocializeEntity entity);
    }

    /** Result of a client call (removing an authorisation). */
    public interface SocializeClientListener {
        void onStart();

        void onComplete(int status, SocializeEntity entity);
    }
}
