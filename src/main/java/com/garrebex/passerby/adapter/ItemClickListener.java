/*
 * Row click handler for the followed list. In edit mode it flips the row's checkbox, which lets
 * CheckChangeListener record the change. Otherwise it opens the project detail using the id stored
 * in the title's tag.
 */
package com.garrebex.passerby.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.garrebex.passerby.controller.JumpToAction;

class ItemClickListener implements View.OnClickListener {
            final FollowedAdapter adapter;
            ItemClickListener(FollowedAdapter adapter) {this.adapter = adapter;}
        @Override
        public void onClick(View v) {
        	
        	// v is the row view, whose tag FollowedAdapter set to its ViewHolder.
        	FollowedAdapter.ViewHolder holder = (FollowedAdapter.ViewHolder)v.getTag();
        	
        	if ( adapter.editMode ) {
        		CheckBox checkBox = holder.checkBox;
        		checkBox.setChecked(!checkBox.isChecked());
        	} else {
        		JumpToAction.jumpTo(adapter.context, JumpToAction.PROJECT_DETAIL.ordinal(), holder.title.getTag().toString());
        	}
        }
    }
