/*
 * Backs a list of organizations. setOrganizations replaces the rows, and getView fills recycled
 * row views through a holder kept in each view's tag, binding title, brief, logo and an optional
 * WeChat line. One long-click listener, created with the adapter, is attached to every row's
 * WeChat line.
 */
package com.garrebex.passerby.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.passerby.R;
import com.garrebex.passerby.http.bean.Organizations;
import com.garrebex.passerby.http.bean.Organizations.Organization;
import com.garrebex.passerby.util.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class OrganizationAdapter extends BaseAdapter {
	/**
	 * Only the holder of the row last bound; each getView call overwrites it.
	 */
	private OrganizationHolder holder;
	private List<Organization> organizations = new ArrayList<Organization>();
	private LayoutInflater inflater;
	private Resources resources;
	
	private View.OnLongClickListener longClickListener = new WeixinLongClickListener(this);

	public OrganizationAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		resources = context.getResources();
	}
	
	/**
	 * Copies data.org into its own list; a null org leaves the list empty. The list view redraws
	 * only after notifyDataSetChanged, which this does not call.
	 */
	public void setOrganizations(Organizations data) {
		organizations.clear();
		if (data.org != null) {
			organizations.addAll(data.org);
		}
	}

	@Override
	public int getCount() {
		return organizations.size();
	}

	@Override
	public Object getItem(int position) {
		return getOrganization(position);
	}
	
	public Organization getOrganization(int position) {
		return organizations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is given; its holder goes in the tag, so
		// later binds skip the findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.organization_list_item_layout, parent, false);
			holder = new OrganizationHolder(convertView, longClickListener);
			convertView.setTag(holder);
		} else {
			holder = (OrganizationHolder) convertView.getTag();
		}
		Organizations.Organization organization = getOrganization(position);
		holder.titleView.setText(organization.title);
		// Recycled rows keep their last visibility, so the line is set to VISIBLE or GONE on every
		// bind; an empty or null account hides it.
		if (!TextUtils.isEmpty(organization.weixin)) {
			holder.weixinView.setVisibility(View.VISIBLE);
			holder.weixinView.setText(resources.getString(R.string.weixin_account, organization.weixin));
			// The account is also stored as the view's tag, where code that is handed only the
			// view can find it.
			holder.weixinView.setTag(organization.weixin);
		} else {
			holder.weixinView.setVisibility(View.GONE);
		}
		
		holder.descView.setText(organization.brief);
		ImageLoadUtils.loadImage(holder.logoView, organization.logo);
		
		return convertView;
	}
	
	static class OrganizationHolder {
		ImageView logoView;
		TextView titleView;
		TextView descView;
		TextView weixinView;
		
		OrganizationHolder(View convertView, View.OnLongClickListener listener) {
			logoView = (ImageView) convertView.findViewById(R.id.org_logo);
			titleView = (TextView) convertView.findViewById(R.id.org_title);
			descView = (TextView) convertView.findViewById(R.id.org_desc);
			weixinView = (TextView) convertView.findViewById(R.id.org_weixin);
			// The listener is attached once, when the row is inflated, not on each bind.
			weixinView.setOnLongClickListener(listener);
		}
	}
}
