/*
 * Shows server-provided categories in a grid. onCreate starts the request with a callback that
 * holds this activity. refreshList builds the adapter from category the first time it runs and
 * only notifies the adapter after that.
 */
package com.garrebex.passerby.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.adapter.CategoryAdapter;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.CategoryLove;

public class CategoryActivity extends BaseActivity {

	private static final String TAG = CategoryActivity.class.getSimpleName();

	private GridView categoryGrid;
	CategoryAdapter categoryAdapter;
	CategoryLove category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		categoryGrid = (GridView) findViewById(R.id.category_list);
		loadCategories();
	}

	/**
	 * 加载分类
	 */
	private void loadCategories() {
		HttpApi.getCategoryList(new CategoryLoadCallback(this));
	}


	/**
	 * category is read only when the adapter is first built. Later calls just notify the existing
	 * adapter, so that adapter keeps whatever object it was given.
	 */
	final void refreshList() {
		if (categoryAdapter == null) {
			categoryAdapter = new CategoryAdapter(this, category);
			categoryGrid.setAdapter(categoryAdapter);
		} else {
			categoryAdapter.notifyDataSetChanged();
		}

		// Each call installs a new click listener, which replaces the previous one.
		categoryGrid.setOnItemClickListener(new CategoryItemClickListener(this));
	}
}
