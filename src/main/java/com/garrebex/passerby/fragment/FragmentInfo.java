/*
 * Describes a fragment by its class, argument bundle and icon resource, so that a host can keep
 * the description and build a fragment instance from it when needed.
 */
package com.garrebex.passerby.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FragmentInfo {

    private Class<? extends Fragment> fragmentClass;

    private Bundle arguments;

    private int iconResId;

    public FragmentInfo(Class<? extends Fragment> fragmentClass, Bundle arguments, int iconResId) {
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
        this.iconResId = iconResId;
    }

    public Fragment newFragment(Context context) {
        // Each call creates a fresh instance through Fragment.instantiate, which sets the stored
        // bundle as that instance's arguments.
        return Fragment.instantiate(context, fragmentClass.getName(), arguments);
    }

    public int getIconResId() {
        return iconResId;
    }

}
