/*
 * Lists the projects the user follows and offers an edit mode for choosing projects to unfollow.
 * Projects load only when the network is connected. The title action button switches edit mode.
 * The cancel button asks FollowedAdapter to hand the check states to FollowedCheckCallback.
 * cancelSelected sends the chosen ids together with those states to FollowedResetCallback. The
 * empty view's button leaves for MoreLoveActivity.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.adapter.FollowedAdapter;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.CheckState;
import com.garrebex.passerby.http.bean.FollowedList;
import com.garrebex.passerby.util.NetworkUtil;
import com.garrebex.passerby.widget.CustomPullToRefreshListView;
import com.garrebex.passerby.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FollowedActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "FollowedActivity";
	CustomPullToRefreshListView refreshList;
	ListView listView;
	FollowedAdapter adapter;
	TextView actionButton;
	private View cancelButton;

	/**
	 * Page number sent to the server as a string; it starts at 1.
	 */
	int page = 1;
	List<FollowedList.Project> projects = new ArrayList<FollowedList.Project>();
	StringBuffer selectedIds = new StringBuffer();
	View emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followed);
		initViews();
		setListeners();
	}

	/**
	 * 设置监听器
	 * 
	 */
	private void setListeners() {
		cancelButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);

		emptyView.findViewById(R.id.empty_button).setOnClickListener(this);
		refreshList.setRefreshCallback(new FollowedRefreshListener(this));
	}

	private void initViews() {
		// The action button lives inside the TitleBar, so it is looked up within that widget.
		actionButton = (TextView) ((TitleBar) findViewById(R.id.followed_title)).findViewById(R.id.title_bar_action_button);
		cancelButton = findViewById(R.id.cancel_following_button);
		emptyView = findViewById(R.id.empty_view);

		refreshList = (CustomPullToRefreshListView) findViewById(R.id.refresh_list);
		listView = refreshList.getRefreshableView();
		// Offline, no request is made: the list is hidden and edit mode cannot be entered.
		if (NetworkUtil.isNetworkConnected(this)) {
			loadFollowed();
		} else {
			refreshList.setVisibility(View.GONE);
			actionButton.setEnabled(false);
		}
	}

	/**
	 * 加载当前页的已关注项目信息
	 */
	final void loadFollowed() {
		HttpApi.getFollowedProjects(null, page + "", new FollowedResponseCallback(this));
	}

	final void toggleEditMode() {
		// The mode is read from the button label: "edit" means edit mode is about to start. The
		// label and the adapter's mode must stay in step.
		boolean startEdit = getString(R.string.edit).equals(actionButton.getText().toString());
		cancelButton.setVisibility(startEdit ? View.VISIBLE : View.GONE);
		actionButton.setText(startEdit ? getString(R.string.cancel) : getString(R.string.edit));
		adapter.setEditMode(startEdit);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_action_button:
			toggleEditMode();
			break;
		case R.id.cancel_following_button:
			// FollowedCheckCallback receives this activity and the adapter's check states.
			FollowedAdapter.dispatchCheckStates(new FollowedCheckCallback(this));
			break;
		case R.id.empty_button:
			startActivity(new Intent(this, MoreLoveActivity.class));
			finish();
			break;
		}
	}
	
	/**
	 * checkStates go to the reset callback together with the ids string sent to the server.
	 */
	public void cancelSelected(Map<Integer, CheckState> checkStates, String ids) {
		HttpApi.cancelFollowing(ids, new FollowedResetCallback(this, checkStates));
	}

}
