/*
 * Retries after a network error by starting StartActivity again. The host activity is not
 * finished, so it stays beneath it on the back stack.
 */
package com.garrebex.passerby.fragment;

import android.content.Intent;
import android.view.View;

import com.garrebex.passerby.activity.StartActivity;

class NetworkRetryClickListener implements View.OnClickListener {

    final NetworkErrorFragment fragment;

    NetworkRetryClickListener(NetworkErrorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), StartActivity.class));
    }

}
