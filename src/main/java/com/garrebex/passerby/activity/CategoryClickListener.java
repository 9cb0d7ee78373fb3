/*
 * Passes every click on a view straight to the owning MoreLoveActivity's clickCategory, handing
 * over the clicked view unchanged.
 */
package com.garrebex.passerby.activity;

import android.view.View;

class CategoryClickListener implements View.OnClickListener {
    final MoreLoveActivity activity;

    CategoryClickListener(MoreLoveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clickCategory(v);
    }
}
