/*
 * Lets the keyboard's Done action submit the login form by clicking the login button. It returns
 * true to mark the action as handled; any other action returns false and keeps the default
 * handling.
 */
package com.garrebex.passerby.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {

    final LoginFragment fragment;

    LoginEditorActionListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.loginButton.performClick();
            result = true;
        }
        return result;
    }

}
