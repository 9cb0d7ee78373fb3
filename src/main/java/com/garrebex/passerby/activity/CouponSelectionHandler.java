/*
 * Builds a comma-separated id string in the activity's buffer from the fragment's checked states,
 * then submits it together with the map. Nothing is submitted when no entry is checked.
 */
package com.garrebex.passerby.activity;

import android.text.TextUtils;

import com.garrebex.passerby.fragment.CouponListFragment;
import com.garrebex.passerby.http.bean.CheckState;

import java.util.Map;

class CouponSelectionHandler implements CouponListFragment.CheckStateReceiver {
    final CouponActivity activity;

    CouponSelectionHandler(CouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void receive(Map<String, CheckState> map) {
        for (CheckState state : map.values()) {
            if (state.isChecked()) {
                // A comma goes only before the second and later ids, so checked ids 3 and 7 give
                // "3,7". The order follows the map's value iteration.
                if (TextUtils.isEmpty(activity.selectedIds)) {
                    activity.selectedIds.append(state.getId());
                } else {
                    activity.selectedIds.append("," + state.getId());
                }
            }
        }
        if (!TextUtils.isEmpty(activity.selectedIds)) {
            activity.submitCheckedCoupons(map, activity.selectedIds.toString());
        }
    }
}
