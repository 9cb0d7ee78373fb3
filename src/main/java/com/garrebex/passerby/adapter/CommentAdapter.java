/*
 * List adapter that renders comments. Each row shows the author's nickname and avatar, the comment
 * text, and the part of the add time before the first space. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.garrebex.passerby.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrebex.passerby.R;
import com.garrebex.passerby.http.bean.CommentListBean;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.garrebex.passerby.widget.imageview.RoundedImageView;

public class CommentAdapter extends BaseAdapter {

    /**
     * Shared field, reassigned on every getView call before the row is filled.
     */
    private ViewHolder holder;

    private Context context;
    private CommentListBean comments;

    private LayoutInflater inflater;

    public CommentAdapter(Context context, CommentListBean comments) {
        this.context = context;
        this.comments = comments;
        this.inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        // A null comment bean yields an empty list.
        return comments == null ? 0 : comments.list.size();
    }

    public CommentListBean.CommentItemBean getComment(int position) {
        return comments.list.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.item_comment_list, parent, false);
            holder = new ViewHolder();
            // Lookups happen only when a row is first inflated; recycled rows reuse these
            // references.
            holder.headImage = (RoundedImageView) convertView.findViewById(R.id.ivHead);
            holder.content = (TextView) convertView.findViewById(R.id.tvContent);
            holder.name = (TextView) convertView.findViewById(R.id.tvName);
            holder.time = (TextView)convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentListBean.CommentItemBean bean = getComment(position);        
    	holder.name.setText(bean.userinfo.nickname);
    	holder.time.setText(formatTime(bean.addtime));
    	holder.content.setText(bean.content);
        // The avatar is loaded only when W180 is non-empty; otherwise no load starts for this row.
        if (!TextUtils.isEmpty(bean.userinfo.headpath.W180)) {
            ImageLoadUtils.loadImage(holder.headImage, bean.userinfo.headpath.W180);
        }
        return convertView;
    }
    
    /**
     * Keeps the part before the first space, so "day time" becomes "day". A value with no space is
     * returned whole.
     */
    private String formatTime(String time) {
    	if (time.contains(" ")) {
    		return time.split(" ")[0];
		} else {
	    	return time;
		}
    }

    class ViewHolder {
        RoundedImageView headImage;
		TextView name;
		TextView time;
		TextView content;
    }
}
