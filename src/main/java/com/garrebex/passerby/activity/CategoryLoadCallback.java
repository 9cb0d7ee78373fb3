/*
 * Stores the parsed category reply on the activity and has it redraw the list; an empty failure
 * handler leaves the earlier data in place.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.CategoryLove;
import com.garrebex.passerby.util.GsonUtils;

class CategoryLoadCallback implements ConfigFetcher.ResponseCallback {
    final CategoryActivity activity;

    CategoryLoadCallback(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        // The whole category object is replaced on each successful load, not merged with the old
        // one.
        activity.category = GsonUtils.fromJson(content, CategoryLove.class);
        activity.refreshList();
    }

    @Override
    public void onFailure(String content) {

    }
}
