/*
 * Error screen that fills R.id.fragment_container without a back-stack entry; tapping anywhere on
 * it hands control to NetworkRetryClickListener.
 */
package com.garrebex.passerby.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrebex.passerby.BaseFragment;
import com.garrebex.passerby.R;

public class NetworkErrorFragment extends BaseFragment {
    private static final String TAG = "NetworkErrorFragment";
    
    private View rootView;
    
    public static void show(FragmentActivity activity) {
        Fragment fragment = new NetworkErrorFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_network_error, null);
        // The whole root view is the tap target, and the listener receives this fragment.
        rootView.setOnClickListener(new NetworkRetryClickListener(this));
        return rootView;
    }

    
}
