/*
 * Sends clicks from home list rows to the right screen, but shows a toast and does nothing else
 * while there is no network. It dispatches on the clicked view's id: a category header opens that
 * category by the index in its tag, a project row logs the click and opens the project by the id
 * in its tag, and an ad image goes back to the adapter's handleItemClick.
 */
package com.garrebex.passerby.adapter;

import android.os.Bundle;
import android.view.View;

import com.garrebex.passerby.R;
import com.garrebex.passerby.analytics.LogReporter;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.http.bean.Categories;
import com.garrebex.passerby.util.NetworkUtil;
import com.garrebex.passerby.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

class HomeListClickListener implements View.OnClickListener {

	final HomeListAdapter adapter;

	HomeListClickListener(HomeListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		
		if (!NetworkUtil.isNetworkConnected(adapter.context)){
			ToastUtils.show("网络在旁观...");
		} else {
			switch (v.getId()) {
			case R.id.category_header:
				if (v.getTag() != null) {
					// The tag is the category index set in getView; it indexes adapter.categories
					// as it stands at click time.
					int categoryIndex = (Integer)v.getTag();
					Categories.Category category = adapter.categories.items.get(categoryIndex);
					Bundle bundle = new Bundle();
					bundle.putString("title", category.title);
					JumpToAction.jumpTo(adapter.context, JumpToAction.SPECIAL.ordinal(), category.id, bundle);
				}
				break;				
			case R.id.content_view:
				if (v.getTag() != null) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("source", "home_item");
					map.put("projectId", v.getTag().toString());
					// The click is logged before the jump, with the project id as it was stored in
					// the row's tag.
					LogReporter.reportLog("home_item_click", map, true);
					JumpToAction.jumpTo(adapter.context, JumpToAction.PROJECT_DETAIL.ordinal(), v.getTag().toString());
				}
				break;
			case R.id.project_ad_image:
				adapter.handleItemClick(v);
				break;

			default:
				break;
			}
		}
	}
}
