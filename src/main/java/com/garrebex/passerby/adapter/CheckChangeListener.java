/*
 * Records each checkbox change of a followed-list row in FollowedAdapter's static map. The key is
 * the row position, and the value holds the new state with that row's project id. Unchecking
 * replaces the entry with a false state rather than removing it.
 */
package com.garrebex.passerby.adapter;

import android.widget.CompoundButton;

import com.garrebex.passerby.http.bean.CheckState;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final FollowedAdapter adapter;
    final int position;
    CheckChangeListener(FollowedAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        FollowedAdapter.checkStates.put(position, new CheckState(isChecked, adapter.projects.get(position).id));
    }
}
