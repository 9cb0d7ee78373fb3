/*
 * Shows the server-sent home message as a dialog, or runs the app update check when there is no
 * message to show. HomeMessageCallback fills the message into static fields. One dialog instance
 * is kept statically and reused while the same activity owns it. PopupClickListener reads the same
 * message on tap and calls dismissDialog.
 */
package com.garrebex.passerby;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.garrebex.passerby.http.bean.HomeMessage;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.util.UpdateManager;
import com.garrebex.passerby.widget.MessageTipDialog;

public class HomeMessagePopup  {
    
    static HomeMessage homeMessage;
    static HomeMessage.Message message;
    
    private static final String TYPE_1 = "1";
    private static final String TYPE_2 = "2";
    private static final String TYPE_3 = "3";
    private static final String TYPE_4 = "4";
    private static final String TYPE_5 = "5";
    private static final String TYPE_6 = "6";
    
    private static MessageTipDialog dialog;
    
    /**
     * Shared instance handed to the config fetch. Its success handler fills homeMessage and
     * message.
     */
    public static ConfigFetcher.ResponseCallback callback = new HomeMessageCallback();

    /**
     * The update check runs only when there is no message with content, so a shown message
     * replaces it on this call.
     */
    public static void show(Activity activity) {
        if (homeMessage != null && message != null && !TextUtils.isEmpty(message.content)) {
            buildDialog(activity);
        } else {
            new UpdateManager().checkUpdate(activity);
        }
    }

    private static void buildDialog(Activity activity) {        
        // A btncancel of "1" hides the cancel button (View.GONE). Any other value, including null,
        // shows it.
        int canCancel = TYPE_1.equals(message.btncancel) ? View.GONE : View.VISIBLE;
        
        // A dialog belongs to one activity, so it is rebuilt when the owner changes. Otherwise the
        // existing dialog is reused and only its confirm text is refreshed below.
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            dialog = new MessageTipDialog(activity, null, message.content, canCancel, new PopupClickListener(activity));
        }
        
        dialog.setConfirmText(message.btnword);
        showDialog();
    }

    private static void showDialog() {
        if (dialog != null) {
            // Any exception from show is printed and swallowed, so the caller is not interrupted.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
