/*
 * Returns to the main screen and finishes the project detail screen, so Back from main does not
 * lead back to it.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.view.View;

class ProjectDetailHomeClickListener implements View.OnClickListener {
    final ProjectDetailActivity activity;

    ProjectDetailHomeClickListener(ProjectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

}
