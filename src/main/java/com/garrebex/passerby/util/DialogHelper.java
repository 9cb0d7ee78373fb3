package com.garrebex.passerby.util;

import android.content.Context;

import com.garrebex.passerby.R;

/**
 * Holds at most one dialog instance.
 */
public class DialogHelper {

    private static com.a.a.a dialog;

    public static void show(final Context context,
                            final com.a.a.a.b listener, final String... otherButtons) {
        // Releases any previous instance first, so only the newest one stays referenced.
        dismiss();
        dialog = new com.a.a.a(context);
        dialog.a(listener);
        dialog.a(true);
        dialog.a(R.string.cancel);
        dialog.a(otherButtons);
        dialog.c();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.d();
            dialog = null;
        }
    }

}
