package com.actionsheet.widget;

import android.content.Context;

/**
 * Stand-in for the action-sheet chooser dialog under its real name: the same dialog as
 * com.a.a.a, whose item listener its ActionSheetListener is.
 */
public class ActionSheet extends com.a.a.a {
    public ActionSheet(Context context) {
        super(context);
    }

    public interface ActionSheetListener extends com.a.a.a.b {
        void onItemClick(int index);

        @Override
        default void a(int index) {
            onItemClick(index);
        }
    }
}
