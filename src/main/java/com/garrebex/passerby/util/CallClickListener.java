/*
 * Handles a dialog button by opening the phone dialer filled with a fixed tel URI; the user still
 * has to place the call.
 */
package com.garrebex.passerby.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "呼叫" button of CallDialogUtils: opens the dialer with the number the dialog shows.
 */
class CallClickListener implements DialogInterface.OnClickListener {
    final Context context;

    CallClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01000000000"));
        // Required when context is not an Activity, because starting an activity from such a
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
