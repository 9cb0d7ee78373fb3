/*
 * Handles the gender update reply for the gender value that was sent. A parsed reply with code "1"
 * saves that value in prefs and refreshes the shown gender, and every parsed reply shows its
 * message.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Body;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;

class ProfileGenderCallback implements ConfigFetcher.ResponseCallback {
    final ProfileActivity activity;
    final String gender;

    ProfileGenderCallback(ProfileActivity activity, String gender) {
        this.activity = activity;
        this.gender = gender;
    }

    @Override
    public void onSuccess(String response) {
        final Body body = GsonUtils.fromJson(response, Body.class);
        // A reply that does not parse changes nothing.
        if (body == null) {
            return;
        }
        if ("1".equals(body.code)) {
            // The value stored is the one from the request, saved before showGender is called.
            PrefsUtils.putString("gender", gender);
            activity.showGender();
        }
        ToastUtils.show(body.message);
    }

    @Override
    public void onFailure(String message) {
    }

}
