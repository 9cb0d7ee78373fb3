/*
 * Handles the birthday update reply. On code "1" it stores a date string built from the activity's
 * birthday picker in prefs and shows it, and it shows the server message for any parsed reply.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Body;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;

class ProfileBirthdayCallback implements ConfigFetcher.ResponseCallback {
    final ProfileActivity activity;

    ProfileBirthdayCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        final Body body = GsonUtils.fromJson(response, Body.class);
        // A reply that does not parse changes nothing.
        if (body == null) {
            return;
        }
        if ("1".equals(body.code)) {
            // The saved date comes from the picker fields, not the reply, with no zero padding:
            // year 1990, month 5, day 3 gives "1990-5-3".
            PrefsUtils.putString("birthday", activity.birthdayPicker.year
                    + "-" + activity.birthdayPicker.month + "-" + activity.birthdayPicker.day);
            // The view is filled by reading the value back from prefs, so it shows exactly what
            // was stored.
            activity.birthdayView.setText(PrefsUtils.getString("birthday", null));
        }
        // Runs for every code, so a rejection still gives the user feedback.
        ToastUtils.show(body.message);
    }

    @Override
    public void onFailure(String message) {
    }

}
