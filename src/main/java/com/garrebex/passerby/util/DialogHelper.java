/*
 * Keeps at most one action sheet open, held in a static field. Each show closes the previous sheet
 * before building a new one with a cancel button and the given item titles.
 */
package com.garrebex.passerby.util;

import android.content.Context;

import com.actionsheet.widget.ActionSheet;
import com.garrebex.passerby.R;

public class DialogHelper {

    private static ActionSheet dialog;

    public static void show(final Context context,
                            final ActionSheet.ActionSheetListener listener, final String... otherButtons) {
        dismiss();
        dialog = new ActionSheet(context);
        dialog.setItemClickListener(listener);
        dialog.setCancelableOnTouchOutside(true);
        dialog.setCancelButtonTitle(R.string.cancel);
        dialog.addItems(otherButtons);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes a second dismiss a no-op.
            dialog = null;
        }
    }

}
