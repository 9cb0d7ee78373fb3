/*
 * Adapter for the list of followed projects, with alternating row colours and an edit mode that
 * shows a checkbox per row. CheckChangeListener records checkbox changes in a static map keyed by
 * position. getView reads that map to restore boxes on recycled rows, and dispatchCheckStates
 * hands it to a listener. A single ItemClickListener serves all rows, toggling the box in edit
 * mode or opening the project detail otherwise.
 */
package com.garrebex.passerby.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.passerby.R;
import com.garrebex.passerby.http.bean.CheckState;
import com.garrebex.passerby.http.bean.FollowedList;
import com.garrebex.passerby.util.ImageLoadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowedAdapter extends BaseAdapter {
	
	/**
	 * Read by getView and ItemClickListener. A change affects rows only when they are next drawn.
	 */
	boolean editMode = false;
	
	List<FollowedList.Project> projects;
	/**
	 * Static, so checked positions are shared by every adapter instance and outlive any one
	 * adapter. Keys are list positions, not project ids.
	 */
	static Map<Integer, CheckState> checkStates = new HashMap<Integer, CheckState>();
	
	Context context;
	private int colorEven;
    private int colorOdd;

	public FollowedAdapter(List<FollowedList.Project> projects, Context context) {
		this.projects = projects;
		this.context = context;
		colorEven = context.getResources().getColor(R.color.home_list_item_background1);
        colorOdd = context.getResources().getColor(R.color.home_list_item_background2);
	}
	
	@Override
	public int getCount() {
		return projects.size();
	}

	public FollowedList.Project getProject(int position) {
		return projects.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getProject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder ;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_followed_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Position 0 gets colorEven, position 1 gets colorOdd, and so on.
		if(position % 2 == 0) {
			convertView.setBackgroundColor(colorEven);
		} else {
			convertView.setBackgroundColor(colorOdd);
		}
		
		FollowedList.Project project = getProject(position);
		ImageLoadUtils.loadImage(holder.image, project.logo.W242);
        holder.title.setText(project.title);
        holder.desc.setText(project.brief);
        // The project id is kept in the title view's tag. ItemClickListener reads it back to open
        // the detail page.
        holder.title.setTag(project.id);
        
        if ( editMode ) {
        	holder.checkBox.setVisibility(View.VISIBLE);
        	// The listener is attached before setChecked. Restoring a box whose state differs
        	// therefore fires it, which adds or rewrites this position's entry to match the box.
        	holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, position));
        	if ( null != checkStates.get(position) && checkStates.get(position).isChecked()) { 
        		holder.checkBox.setChecked(true);
        	} else {
        		holder.checkBox.setChecked(false);
        	}
        } else {
        	holder.checkBox.setVisibility(View.GONE);
        }
        
        // One shared listener serves every row. It identifies the row through the ViewHolder in
        // the view's tag.
        convertView.setOnClickListener(itemClickListener);
       
		return convertView;
	} 
	
	private View.OnClickListener itemClickListener = new ItemClickListener(this);
	
	/**
	 * Passes the live static map itself, so the listener sees, and can alter, the adapter's state.
	 */
	public static void dispatchCheckStates(CheckStateListener listener) {
		listener.onCheckStatesChanged(checkStates);
	}
	
	/**
	 * Does not redraw. Rows show the new mode only on their next getView.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}
	
	class ViewHolder{
        ImageView image;
        TextView title,desc;
        CheckBox  checkBox;

        public ViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.item_followed_imag);
            title = (TextView) convertView.findViewById(R.id.item_followed_title);
            desc  = (TextView) convertView.findViewById(R.id.item_followed_desc);
            checkBox = (CheckBox)convertView.findViewById(R.id.item_followed_check);
        }
    }
	
	/**
	 * Receiver for the map of checked positions handed over by dispatchCheckStates.
	 */
	public interface CheckStateListener {
		void onCheckStatesChanged(Map<Integer, CheckState> checkStates);
	}
	
}
