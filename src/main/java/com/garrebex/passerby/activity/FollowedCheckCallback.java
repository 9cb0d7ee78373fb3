/*
 * Turns the adapter's per-row check states into a comma-separated id string held on
 * FollowedActivity. It then asks the activity to cancel those selections, passing both the states
 * map and the string.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.adapter.FollowedAdapter;
import com.garrebex.passerby.http.bean.CheckState;

import java.util.Map;

class FollowedCheckCallback implements FollowedAdapter.CheckStateListener {
    final FollowedActivity activity;

    FollowedCheckCallback(FollowedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckStatesChanged(Map<Integer, CheckState> states) {// 选择一个或多个选项，返回数据
        // The ids are those checked now, not those of an earlier cancel that failed.
        activity.selectedIds = new StringBuffer();
        // Walks row positions 0 to projects.size()-1, so map entries with keys beyond the list are
        // ignored. Rows missing from the map count as unchecked.
        for (int i = 0; i < activity.projects.size(); i++) {
            if (null != states.get(i) && states.get(i).isChecked()) {
                // The first id goes in bare and later ones get a leading comma, so checked ids 7
                // and 9 give "7,9".
                if (activity.selectedIds.toString().equals("")) {
                    activity.selectedIds.append(states.get(i).getId());
                } else {
                    activity.selectedIds.append("," + states.get(i).getId());
                }
            }
        }
        activity.cancelSelected(states, activity.selectedIds.toString());
    }
}
