package com.garrebex.passerby.fragment;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Categories;
import com.garrebex.passerby.util.GsonUtils;

/**
 * Applies a page of categories, replacing them on the first pages and appending after that.
 */
class HomeCategoriesCallback implements ConfigFetcher.ResponseCallback {

    final HomeFragment fragment;

    HomeCategoriesCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        fragment.pullToRefreshListView.onRefreshComplete();

        Categories categories = GsonUtils.fromJson(response, Categories.class);

        // A body that fails to parse leaves the current categories untouched.
        if(categories != null) {
            // Only pages above 1 append, so page indexes 0 and 1 both replace the whole set.
            if (fragment.pageIndex > 1) {
                fragment.categories.items.addAll(categories.items);
            } else {
                fragment.categories = categories;
            }
            fragment.adapter.setCategories(fragment.categories);
        }
    }

    @Override
    public void onFailure(String failureCause) {
        fragment.pullToRefreshListView.onRefreshComplete();

        // Undoing a failed load-more's index means the retry asks for the same page; after a
        // failed first page, load more asks for the first page again.
        if (fragment.pageIndex > 1) {
            fragment.pageIndex--;
            fragment.pullToRefreshListView.onProtocolResult(failureCause);
        } else {
            fragment.pageIndex = 0;
        }
    }

}
