/*
 * Shows a confirm dialog whose message is a fixed number string. Cancel simply dismisses it; the
 * call button gets a CallClickListener built with the context.
 */
package com.garrebex.passerby.util;

import android.app.AlertDialog;
import android.content.Context;

public class CallDialogUtils {

    public static void showCallDialog(Context context){
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(context);
        normalDialog.setMessage("01000000000");
        // Back presses and outside taps leave it open, so only a button closes it.
        normalDialog.setCancelable(false);
        normalDialog.setNegativeButton("取消",new DismissClickListener());
        normalDialog.setPositiveButton("呼叫",new CallClickListener(context));

        normalDialog.show();
    }
}
