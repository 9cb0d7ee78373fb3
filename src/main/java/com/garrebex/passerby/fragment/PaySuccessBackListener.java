/*
 * Makes PaySuccessFragment's back button behave exactly like the system back key by calling the
 * host activity's onBackPressed.
 */
package com.garrebex.passerby.fragment;

import android.view.View;

class PaySuccessBackListener implements View.OnClickListener {

    final PaySuccessFragment fragment;

    PaySuccessBackListener(PaySuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }

}
