/*
 * Shows a dialog that cannot be cancelled, with a title, body text, a confirm button that calls
 * the caller's listener and a cancel button that only dismisses the dialog. The constructors and
 * setters store the texts and the cancel-button mode, and onCreate copies them into the views
 * once, so setter calls made after the dialog is first shown change nothing on screen.
 */
package com.garrebex.passerby.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrebex.passerby.R;

/**
 * 右边按钮在监听里面判断
 */
public class AppUpdateDialog extends Dialog {

    private View.OnClickListener confirmListener;// 监听事件
    private String bodyText;
    private String title;
    private String confirmText;
    private String cancelText;
    private Button confirmButton;
    private Button cancelButton;
    private TextView titleView;
    private TextView bodyView;

    public AppUpdateDialog(Context context) {
        super(context);
    }

    /**
     * Cancel-button mode for setCancelVisibility; the default of -1 matches no case, so cancelText
     * alone then decides whether the button shows.
     */
    private int visibility = -1;

    public AppUpdateDialog(Context context, String bodyText,
                           View.OnClickListener listener) {
        super(context, R.style.dialog);
        this.bodyText = bodyText;
        this.confirmListener = listener;
    }

    /**
     * 类初始化创建dialog，visibility 为取消按钮的模式
     */
    public AppUpdateDialog(Context context, String title, String bodyText,
                           int visibility, View.OnClickListener listener) {
        this(context, bodyText, listener);
        this.title = title;
        this.visibility = visibility;
    }

    /**
     * 设置对话框标题
     */
    public void setTitleText(String title) {
        this.title = title;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    /**
     * Only VISIBLE, INVISIBLE and GONE change anything here; it reads cancelButton, so it may only
     * run from onCreate after the lookups.
     */
    private void setCancelVisibility(int intVisibility) {
        switch (intVisibility) {
            case View.VISIBLE:
                cancelButton.setVisibility(View.VISIBLE);
                break;
            case View.INVISIBLE:
                cancelButton.setVisibility(View.INVISIBLE);
                break;
            case View.GONE:
                cancelButton.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_update_dialog);
        setCancelable(false);
        confirmButton = (Button) findViewById(R.id.dialog_enter);
        cancelButton = (Button) findViewById(R.id.dialog_cancel);
        titleView = (TextView) findViewById(R.id.title_text);
        bodyView = (TextView) findViewById(R.id.dialog_body_text);
        if (!TextUtils.isEmpty(title)) {// 设置标题
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);//设置取消按钮的文本
        } else {
            // The button is hidden when there is no cancel text, but setCancelVisibility below
            // runs later and wins: passing View.VISIBLE shows the button again with the layout's
            // own text.
            cancelButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(confirmText)) {// 如果设置有值则表示自己给出
            confirmButton.setText(confirmText);
        }
        setCancelVisibility(visibility);
        bodyView.setText(bodyText);
        confirmButton.setOnClickListener(confirmListener);
        // Cancel closes just this dialog; because of setCancelable(false), a back press does not
        // close it.
        cancelButton.setOnClickListener(new AppUpdateDismissListener(this));
    }
}
