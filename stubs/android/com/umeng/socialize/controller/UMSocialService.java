package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Umeng social sign-in and share service. No platform is reached:
 * authorising a platform gives an identity made from the platform and this device (the same
 * each time), kept until it is removed; the profile of an authorised platform is made from that
 * identity; a share of some text or image is reported done. Every result reaches the caller's
 * listener on the main thread, with status 200 for success and -101 where the platform is not
 * authorised.
 */
public class UMSocialService {
    public static final int ST_OK = 200;
    public static final int ST_NOT_AUTHORISED = -101;
    public static final int ST_NOTHING_TO_SHARE = -102;

    private static final Map<SHARE_MEDIA, Bundle> authorised = new EnumMap<>(SHARE_MEDIA.class);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity;
    private String shareText;
    private UMImage shareImage;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /** Authorises the platform: the bundle holds "uid", "access_token" and "expires_in". */
    public void doOauthVerify(Context context, final SHARE_MEDIA media,
                              final SocializeListeners.UMAuthListener listener) {
        // Only onStart and onComplete are ever called here. The SDK's sign-in can also end in
        // onError or onCancel, which this stub never reports.
        listener.onStart(media);
        String uid = identity(context, media);
        final Bundle value = new Bundle();
        value.putString("uid", uid);
        value.putString("access_token", UUID.nameUUIDFromBytes(("token:" + uid)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        value.putString("expires_in", "7776000");
        synchronized (authorised) {
            authorised.put(media, value);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new Bundle(value), media);
            }
        });
    }

    /**
     * The profile of an authorised platform: "uid", "screen_name", "profile_image_url" (empty:
     * no picture) and "access_token".
     */
    public void getPlatformInfo(Context context, SHARE_MEDIA media,
                                final SocializeListeners.UMDataListener listener) {
        // The SDK fetches the profile from the platform. Here it is built locally from the stored
        // authorisation, so screen_name is the lower-case platform name plus the first six
        // characters of the uid.
        listener.onStart();
        final Bundle auth;
        synchronized (authorised) {
            auth = authorised.get(media);
        }
        final Map<String, Object> info = new HashMap<>();
        if (auth != null) {
            String uid = auth.getString("uid");
            info.put("uid", uid);
            info.put("screen_name", media.name().toLowerCase() + "_" + uid.substring(0, 6));
            info.put("profile_image_url", "");
            info.put("access_token", auth.getString("access_token"));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(auth != null ? ST_OK : ST_NOT_AUTHORISED,
                        auth != null ? info : null);
            }
        });
    }

    /** Removes the platform's authorisation. */
    public void deleteOauth(Context context, SHARE_MEDIA media,
                            final SocializeListeners.SocializeClientListener listener) {
        synchronized (authorised) {
            authorised.remove(media);
        }
        if (listener != null) {
            listener.onStart();
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(ST_OK, entity);
                }
            });
        }
    }

    public boolean isAuthorised(SHARE_MEDIA media) {
        synchronized (authorised) {
            return authorised.containsKey(media);
        }
    }

    /** The text of the next share. */
    public void setShareContent(String text) {
        shareText = text;
    }

    /** The image of the next share. */
    public void setShareMedia(UMImage image) {
        shareImage = image;
    }

    /** Shares the text and image set before to the platform. */
    public void postShare(Context context, final SHARE_MEDIA media,
                          final SocializeListeners.SnsPostListener listener) {
        // Nothing is posted here: the share is only logged, where the SDK would send it to the
        // platform.
        listener.onStart();
        final int status = TextUtils.isEmpty(shareText) && shareImage == null
                ? ST_NOTHING_TO_SHARE : ST_OK;
        Log.d("UMSocialService", "share to " + media + ": " + shareText
                + (shareImage != null ? " " + shareImage.url : "") + " -> " + status);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(media, status, entity);
            }
        });
    }

    /** Follows the given accounts on an authorised platform. */
    public void follow(Context context, SHARE_MEDIA media,
                       final SocializeListeners.MulStatusListener listener, String... uids) {
        listener.onStart();
        final int status = isAuthorised(media) ? ST_OK : ST_NOT_AUTHORISED;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new MultiStatus(status), status, entity);
            }
        });
    }

    // The same id for the same platform on the same device.
    private static String identity(Context context, SHARE_MEDIA media) {
        String device = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((media.name() + ":" + device)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
