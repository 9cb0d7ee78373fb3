/*
 * Handles the avatar upload reply. Only a parsed reply with code "1" stores the headpath W180
 * value in prefs under "avatar".
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Avatar;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.PrefsUtils;

class ProfileAvatarUploadCallback implements ConfigFetcher.ResponseCallback {
    final ProfileActivity activity;

    ProfileAvatarUploadCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        final Avatar avatar = GsonUtils.fromJson(response, Avatar.class);
        if (null != avatar && "1".equals(avatar.code)) {
            // Only prefs change here; no view is updated, and failures or other codes are silent.
            PrefsUtils.putString("avatar", avatar.headpath.W180);
        }
    }

    @Override
    public void onFailure(String message) {
    }

}
