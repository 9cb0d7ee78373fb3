/*
 * Edits the user's nickname, starting from the value stored in preferences. Saving takes one of
 * two server calls. When the launching intent carried a PayResult, the nickname is sent along with
 * that payment's pid, title, brief and postcard image while a loading indicator shows. Otherwise
 * the nickname is saved on its own. Both callbacks receive the activity and the new nickname.
 */
package com.garrebex.passerby.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.PayResult;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.PrefsUtils;

/**
 * Nickname activity.
 */
public class NicknameActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "NicknameActivity";

    private EditText nicknameInput;

    View clearButton;

    String nickname;

    /**
     * Null when the activity was opened without a "pay_result" extra, which sends submitNickname
     * down the plain save path.
     */
    PayResult payResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);

        Intent intent = getIntent();
        if (intent != null) {
            // getParcelableExtra returns null when the extra is missing.
            payResult = intent.getParcelableExtra("pay_result");
        }

        nicknameInput = (EditText) findViewById(R.id.nickname_input);
        clearButton = findViewById(R.id.clear_nickname);
        // Fill nickname
        nickname = PrefsUtils.getString("nickname", "我是“路人甲”");
        nicknameInput.setText(nickname);
        nicknameInput.requestFocus();
        // The watcher is added after setText, so filling in the stored nickname does not notify
        // it.
        nicknameInput.addTextChangedListener(new NicknameTextWatcher(this));

        findViewById(R.id.title_bar_action_button).setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_action_button: {
                submitNickname();
                break;
            }
            case R.id.clear_nickname: {
                nicknameInput.setText("");

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED opens the keyboard so the user can type into the field that was just
                // cleared.
                imm.showSoftInput(nicknameInput, InputMethodManager.SHOW_FORCED);
                break;
            }
        }
    }

    /**
     * Submits the nickname.
     */
    private void submitNickname() {
        // The text is sent as typed; nothing here checks for empty input.
        final String newNickname = nicknameInput.getText().toString();
        if (payResult != null) {
            LoadingHelper.show(this, null);

            // The postcard image URL is optional and stays null when the payment has no postcard.
            String postcard = null;
            if (payResult.postcard != null) {
                postcard = payResult.postcard.W720;
            }
            HttpApi.updatePayNickname(payResult.pid, payResult.title, payResult.brief, postcard, newNickname, new NicknameUpdateCallback(this, newNickname));
        } else {
            // Unlike the payment branch, this branch shows no loading indicator.
            HttpApi.saveNickname(newNickname, new NicknameSaveCallback(this, newNickname));
        }

    }

}
