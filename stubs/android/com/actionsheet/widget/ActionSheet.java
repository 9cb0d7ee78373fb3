/*
 * Builds a bottom-anchored dialog in code, with one black button per added item and a red cancel
 * button; choosing an item closes the dialog and then reports the item's index to the listener.
 */
package com.actionsheet.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the action-sheet chooser dialog. A dialog at the bottom of the screen with one
 * button per item and a cancel button, built in code.
 */
public class ActionSheet {
    /** The item listener: told the index of the chosen item (0 = the first added). */
    public interface ActionSheetListener {
        void onItemClick(int index);
    }

    private final Context context;
    private final List<String> items = new ArrayList<>();
    private ActionSheetListener listener;
    private boolean cancelableOutside;
    private CharSequence cancelTitle = "取消";
    private Dialog dialog;

    public ActionSheet(Context context) {
        this.context = context;
    }

    public void setItemClickListener(ActionSheetListener listener) {
        this.listener = listener;
    }

    public void setCancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOutside = cancelable;
    }

    public void setCancelButtonTitle(int resId) {
        this.cancelTitle = context.getText(resId);
    }

    public void addItems(String... titles) {
        Collections.addAll(items, titles);
    }

    public void show() {
        // Every call builds a new Dialog and overwrites the field, so dismiss only closes the one
        // shown most recently.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            panel.addView(button(items.get(i), Color.BLACK, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(index);
                    }
                }
            }));
        }
        panel.addView(button(cancelTitle, Color.rgb(0xcc, 0x33, 0x33), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        dialog.setContentView(panel);
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Button button(CharSequence text, int color, View.OnClickListener click) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(click);
        return button;
    }
}
