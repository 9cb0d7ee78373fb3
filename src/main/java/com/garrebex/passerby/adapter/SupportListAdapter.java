/*
 * Turns a list of support items into rows with alternating backgrounds, a cover image, a title, a
 * brief and a donate button. getView stores each row's position on its donate button and makes
 * this adapter the click listener for both the row and the button. onClick tells the two apart by
 * view id: a row tap opens the project detail, and a donate tap opens PaymentActivity. Every bind
 * reports a donate_view event, and every donate tap reports a donate_click event.
 */
package com.garrebex.passerby.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.passerby.R;
import com.garrebex.passerby.activity.PaymentActivity;
import com.garrebex.passerby.analytics.LogReporter;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.http.bean.SupportList;
import com.garrebex.passerby.util.ImageLoadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 再次支持列表——用作listview的适配器
 * */
public class SupportListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * The list passed to the constructor is kept as it is; getCount and getView read it directly.
	 */
	private List<SupportList.SupportItem> supports;
	private Context context;
	private int evenBackgroundColor;
	private int oddBackgroundColor;
	@Override
	public Object getItem(int position) {
		return getSupport(position);
	}

	public SupportListAdapter(List<SupportList.SupportItem> supports, Context context) {
		this.supports = supports;
		this.context = context;
        evenBackgroundColor = context.getResources().getColor(R.color.home_list_item_background1);
        oddBackgroundColor = context.getResources().getColor(R.color.home_list_item_background2);
	}

	@Override
	public int getCount() {
		return supports.size();
	}

	public SupportList.SupportItem getSupport(int position) {
		return supports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SupportViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_support_list, null);
			holder = new SupportViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SupportViewHolder) convertView.getTag();
		}
		if (position % 2 == 0) {
			convertView.setBackgroundColor(evenBackgroundColor);
		} else {
			convertView.setBackgroundColor(oddBackgroundColor);
		}
		SupportList.SupportItem support = supports.get(position);
		ImageLoadUtils.loadImage(holder.cover, support.logo.W242);
		holder.title.setText(support.title);
		holder.desc.setText(support.brief);

		// The position lives on the button, because the row's own tag already holds the holder; a
		// row click reads the position through holder.donateButton.
		holder.donateButton.setTag(position);
		holder.donateButton.setOnClickListener(this);
		convertView.setOnClickListener(this);
		// Runs on every bind, so a row that scrolls back into view is reported again.
		reportDonateView(support.id);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_colleact_item_rl:
			// Only the row root and the button get this listener, so this case expects the clicked
			// root to carry the holder as its tag.
			SupportViewHolder holder = (SupportViewHolder) v.getTag();
			int position = (Integer) holder.donateButton.getTag();
			SupportList.SupportItem support =  getSupport(position);
			JumpToAction.jumpTo(context, JumpToAction.PROJECT_DETAIL.ordinal(), support.id);
			break;
		case R.id.bt_upDonate:
			int pos = (Integer) v.getTag();
			SupportList.SupportItem item = getSupport(pos);
			// The last argument is always an empty string here.
			PaymentActivity.start(context, item.id, item.title, item.brief, item.logo.W242, item.orgid,item.payParams, "");
			reportDonateClick(item.id, item.title);
			break;
		}
	}

	static class SupportViewHolder {
		ImageView cover;
		TextView title;
		TextView desc;
		View donateButton;

		SupportViewHolder(View view) {
			cover = (ImageView) view.findViewById(R.id.iv_donate);
			title = (TextView) view.findViewById(R.id.tv_donateTitle);
			desc = (TextView) view.findViewById(R.id.tv_donateDesc);
			donateButton = view.findViewById(R.id.bt_upDonate);
		}
	}
	
	private void reportDonateView(String pid) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("source", "project_support_again");
		p.put("pid", pid);
		LogReporter.reportLog("donate_view", p, true);
	}

	private void reportDonateClick(String pid, String projectName) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("pid", pid);
		p.put("projectName", projectName);
		p.put("source", "project_support_again");
		// Unlike reportDonateView, this uses LogReporter.report and passes no flag argument.
		LogReporter.report("donate_click", p);
	}

}
