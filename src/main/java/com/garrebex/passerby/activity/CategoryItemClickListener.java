/*
 * Opens the project list for the tapped category, passing the category's id and title as extras.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garrebex.passerby.http.bean.CategoryLove;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryActivity activity;

    CategoryItemClickListener(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView position is used directly as the adapter index, so the list must have no
        // header rows shifting it.
        CategoryLove.ListBean item = activity.categoryAdapter.getBean(position);
        Intent intent = new Intent(activity, ProjectListActivity.class);
        intent.putExtra("category_id", item.id);
        intent.putExtra("title", item.title);
        activity.startActivity(intent);
    }
}
