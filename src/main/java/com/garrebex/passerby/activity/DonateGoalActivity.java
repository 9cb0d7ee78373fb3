/*
 * Lists the donation goals of the project named by the pid extra in a pull-to-refresh list.
 * loadGoals asks for the next page and hands this activity to DonateGoalCallback. The refresh
 * listener also receives this activity. The adapter reads the shared goals list directly, so
 * whatever adds to goals must call notifyDataSetChanged for rows to appear. Each row is drawn from
 * string fields of a goal, which are parsed as numbers while binding.
 */
package com.garrebex.passerby.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.DonateGoals;
import com.garrebex.passerby.widget.CustomPullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DonateGoalActivity extends BaseActivity {
	CustomPullToRefreshListView refreshList;
	private ListView listView;
	private String pid;
	DonateGoalAdapter adapter;
	private DonateGoals.DonateGoal currentGoal;
	private float amount;
	private float paytotal;
	/**
	 * Starts at 0; loadGoals pre-increments it, so the first request asks for page 1.
	 */
	int page;
	/**
	 * Backing list shared with the adapter; getCount and getItem read it directly.
	 */
	List<DonateGoals.DonateGoal> goals = new ArrayList<DonateGoals.DonateGoal>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donate_goal);
		// readIntent must run before loadGoals, because the request uses pid.
		readIntent();
		refreshList = (CustomPullToRefreshListView) findViewById(R.id.refresh_list);
		listView = refreshList.getRefreshableView();
		refreshList.setRefreshCallback(new DonateGoalRefreshListener(this));
		adapter = new DonateGoalAdapter(this);
		listView.setAdapter(adapter);
		loadGoals();
	}

	/**
	 * 加载下一页的捐赠目标
	 */
	final void loadGoals() {
		// page advances when the call is made, before any response arrives, so each call asks for
		// a new page.
		HttpApi.getDonateGoals(pid, ++page, new DonateGoalCallback(this));
	}

	public void readIntent(){
		Intent intent = getIntent();
		pid = intent.getStringExtra("pid");
	}
	
	class DonateGoalAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private DecimalFormat decimalFormat = new DecimalFormat("#.00");
		public DonateGoalAdapter(Context context) {
			this.context= context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return goals.size();
		}

		@Override
		public Object getItem(int position) {
			return goals.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			GoalViewHolder viewHolder;
			// Standard holder reuse: a new row is inflated and tagged only when no recycled view
			// is passed in.
			if (contentView == null) {
				contentView = inflater.inflate(R.layout.item_donate_goal,parent, false);
				viewHolder = new GoalViewHolder(contentView);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (GoalViewHolder) contentView.getTag();
			}
			// currentGoal, amount and paytotal are activity fields overwritten by each row bound.
			// Float.parseFloat throws on a null or non-numeric amount, paytotal or ratio.
			currentGoal = (DonateGoals.DonateGoal) getItem(position);
			amount = Float.parseFloat(currentGoal.amount);
			paytotal = Float.parseFloat(currentGoal.paytotal);
			float ratio = Float.parseFloat(currentGoal.ratio);
			// Colours are reset to orange on every bind, because a recycled row may have been
			// greyed by the unfinished branch.
			viewHolder.stateText.setTextColor(getResources().getColor(R.color.base_color_orange));
			viewHolder.ratioText.setTextColor(getResources().getColor(R.color.base_color_orange));
			// isend "0" means running: no icon, the orange bar shown, and the ratio truncated for
			// the bar, so 45.8 becomes 45.
			if ("0".equals(currentGoal.isend)) {
				viewHolder.stateText.setText("进行中");
				viewHolder.stateIcon.setImageResource(0);
				viewHolder.grayProgressBar.setVisibility(View.GONE);
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.progressBar.setProgress((int) ratio);
			} else if ("1".equals(currentGoal.isend)) {
				viewHolder.stateText.setText("已结束");
				// 判断是否完成
				if ("1".equals(currentGoal.isfinish)) {
					// 正常进度条
					viewHolder.stateIcon.setImageResource(R.drawable.goal_complete);
					viewHolder.grayProgressBar.setVisibility(View.GONE);
					viewHolder.progressBar.setVisibility(View.VISIBLE);
					viewHolder.progressBar.setProgress((int) ratio);
				} // 未完成时进度条切换为灰色
				else if ("0".equals(currentGoal.isfinish)) {
					viewHolder.stateIcon.setImageResource(R.drawable.goal_failure);
					viewHolder.stateText.setTextColor(getResources().getColor(R.color.font_light_color));
					viewHolder.ratioText.setTextColor(getResources().getColor(R.color.font_light_color));
					viewHolder.grayProgressBar.setVisibility(View.VISIBLE);
					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.grayProgressBar.setProgress((int) ratio);
					
				} else {
					viewHolder.stateIcon.setImageResource(0);
				}
			} else {
				// Any other isend value leaves the state text blank.
				viewHolder.stateText.setText("");
			}
			viewHolder.goalText.setText(currentGoal.amount + "元");
			// Rounds the collected amount down to tens: 1234.56 becomes 1234, then 123, then 1230,
			// shown as "1230.00元".
			int paytotalInt = (int) Float.parseFloat(currentGoal.paytotal);
			// 向下取整到十位
			paytotalInt = paytotalInt / 10;
			paytotalInt = paytotalInt * 10;
			viewHolder.completeMoneyText.setText(paytotalInt + ".00元");
			// Four cases of the time text: neither date, only an end, only a start, or both as a
			// range.
			if (TextUtils.isEmpty(currentGoal.startdate)) {
				if (TextUtils.isEmpty(currentGoal.enddate)) {
					viewHolder.activityTimeText.setText("长期有效");
				} else {
					viewHolder.activityTimeText.setText("至 " + currentGoal.enddate + " 结束");
				}
			}else {
				if (TextUtils .isEmpty(currentGoal.enddate)) {
					viewHolder.activityTimeText.setText("从 " + currentGoal.startdate + " 开始");
				}else {
					viewHolder.activityTimeText.setText(currentGoal.startdate + " - " + currentGoal.enddate);
				}
			}
			// ratio is shown as the raw server string with a percent sign, not the truncated bar
			// value.
			viewHolder.ratioText.setText(currentGoal.ratio + "%");
			viewHolder.participantsText.setText(currentGoal.usercount+"人");
			viewHolder.titleText.setText(currentGoal.title);
			return contentView;
		}
		
	}
	
	class GoalViewHolder {
		public ProgressBar progressBar;
		public ProgressBar grayProgressBar;
		public TextView goalText;
		public TextView completeMoneyText;
		public TextView activityTimeText;
		public TextView participantsText;
		public TextView ratioText;
		public TextView titleText;
		public ImageView stateIcon;
		public TextView stateText;
		public GoalViewHolder(View itemView) {
			progressBar = (ProgressBar) itemView.findViewById(R.id.donate_progress);
			grayProgressBar = (ProgressBar) itemView.findViewById(R.id.donate_progress_gray);
			goalText = (TextView) itemView.findViewById(R.id.current_goal);
			completeMoneyText = (TextView) itemView.findViewById(R.id.complete_money);
			activityTimeText = (TextView) itemView.findViewById(R.id.activity_time);
			participantsText = (TextView) itemView.findViewById(R.id.participate_people);
			ratioText = (TextView) itemView.findViewById(R.id.donate_ratio);
			titleText = (TextView) itemView.findViewById(R.id.title);
			stateIcon = (ImageView) itemView.findViewById(R.id.goal_state_icon);
			stateText = (TextView) itemView.findViewById(R.id.donate_state);
		}
	}
}
