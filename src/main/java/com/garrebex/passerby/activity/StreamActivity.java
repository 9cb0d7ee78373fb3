/*
 * Shows a paged list of items of type T over a background image, leaving parsing, row binding,
 * image choice and the network request to subclasses. onCreate reads the pid, title and name
 * extras and, when the network is up, asks for page 1 through loadNextPage. The response goes to
 * StreamDataCallback, scroll events go to StreamScrollListener and taps go to
 * StreamItemClickListener, each of which is given this activity. The items list is shared state
 * that ItemAdapter reads live. setContentVisible switches between the list and the empty view, and
 * updateBackground swaps the background picture.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.garrebex.passerby.util.NetworkUtil;
import com.garrebex.passerby.util.ToastUtils;
import com.garrebex.passerby.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public abstract class StreamActivity<T> extends BaseActivity {
    private String title;
    protected String streamName;
    /**
     * ItemAdapter reads this directly in every getCount and getView, so after adding or removing
     * entries notifyDataSetChanged must be called or the ListView works from a stale count.
     */
    protected List<T> items = new ArrayList<T>();
    ItemAdapter adapter;
    private ListView listView;
    private View timeLine;
    private View emptyView;
    ImageView backgroundPic;

    String pid;

    /**
     * Holds the last page requested. It starts at 0 and loadNextPage pre-increments it, so the
     * first request asks for page 1.
     */
    protected int page;
    /**
     * Holds the index whose background was last requested; updateBackground compares against it to
     * skip repeats.
     */
    private int currentIndex;
    int lastLoadTotal;

    AdapterView.OnItemClickListener itemClickListener = new StreamItemClickListener(this);

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream);

        listView = (ListView) findViewById(R.id.stream_list);
        adapter = createAdapter();
        listView.setAdapter(adapter);

        backgroundPic = (ImageView) findViewById(R.id.background_pic);
        timeLine = findViewById(R.id.time_line);
        emptyView = findViewById(R.id.empty_view);
        emptyView.findViewById(R.id.empty_button).setOnClickListener(new MoreLoveClickListener(this));
        // get event data.
        Intent intent = getIntent();
        // Without an intent nothing is loaded, and pid, title and streamName stay null.
        if (null != intent) {
            pid = intent.getStringExtra("pid");
            title = intent.getStringExtra("title");
            streamName = intent.getStringExtra("name");
            if (!TextUtils.isEmpty(title)) {
                ((TitleBar) findViewById(R.id.event_stream_title)).setTitle(title);
            }
            // When offline, the list is hidden and no request is made; nothing here retries later.
            if (NetworkUtil.isNetworkConnected(this)) {
                loadNextPage();
            }else{
                listView.setVisibility(View.GONE);
                ToastUtils.show("网络在旁观...");
            }
        }

        listView.setOnScrollListener(new StreamScrollListener(this));

        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Subclasses can override this factory to supply their own ItemAdapter subclass. It is called
     * once, before the adapter is attached to the list.
     */
    protected ItemAdapter createAdapter() {
        return new ItemAdapter();
    }


    /**
     * A true argument hides the list, the time line and the background. The empty view then
     * appears only if isEmptyViewEnabled returns true; otherwise it stays gone in both states.
     */
    void setContentVisible(boolean hideContent) {
        listView.setVisibility(hideContent ? View.GONE : View.VISIBLE);
        timeLine.setVisibility(hideContent ? View.GONE : View.VISIBLE);
        backgroundPic.setVisibility(hideContent ? View.GONE : View.VISIBLE);
        if(isEmptyViewEnabled()) {
            emptyView.setVisibility(hideContent ? View.VISIBLE : View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * A positive index equal to the last one returns early, while 0 or a negative index always
     * reloads. For example, calls with 3 then 3 load once, but calls with 0 then 0 load twice.
     */
    void updateBackground(int index) {
        if (index > 0) {
            if (index == currentIndex) {
                return;
            }
        }
        Log.d("Blur", "index: " + index);
        currentIndex = index;
        String imageUrl = null;
        // Any exception from the subclass lookup is printed and imageUrl stays null; that null is
        // still handed to the loader.
        try {
            imageUrl = getImageUrl(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageLoadUtils.loadImageWithCallback(backgroundPic, imageUrl, new StreamImageCallback(this));
    }

    /**
     * Because of the pre-increment, page holds the number just requested; after two calls it is 2.
     */
    final void loadNextPage() {
        requestPage(pid, ++page, new StreamDataCallback(this));
    }

    protected abstract Class getItemClass();

    protected abstract String getImageUrl(int index);

    protected abstract List<T> parseItems(String data);

    protected abstract void bindItem(ViewHolder holder, T item);

    protected abstract void requestPage(String pid, int page, ConfigFetcher.ResponseCallback callback);

    protected abstract boolean isEmptyViewEnabled();

    /**
     * Row adapter over the shared items list; each item's id is simply its position.
     */
    class ItemAdapter extends BaseAdapter {

        @Override public int getCount() {
            return items.size();
        }

        @Override public T getItem(int position) {
            return items.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles convertView and keeps its ViewHolder as the view tag, so findViewById runs only
         * when a row is first inflated. bindItem runs on every reuse and must set every holder
         * field, or values from an earlier item stay visible.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(StreamActivity.this).inflate(R.layout.stream_item_layout, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            T item = getItem(position);
            bindItem(holder, item);

            return convertView;
        }
    }

    /**
     * Caches the child views of one stream_item_layout row; itemView keeps the whole row for
     * bindItem to use.
     */
    static class ViewHolder {
        TextView yearText;
        TextView dateText;
        TextView timeText;
        TextView labelText;
        TextView descriptionText;
        ImageView photo;
        View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
            yearText = (TextView) itemView.findViewById(R.id.stream_year);
            dateText = (TextView) itemView.findViewById(R.id.stream_date);
            timeText = (TextView) itemView.findViewById(R.id.stream_time);
            labelText = (TextView) itemView.findViewById(R.id.stream_label);
            descriptionText = (TextView) itemView.findViewById(R.id.stream_description);
            photo = (ImageView) itemView.findViewById(R.id.stream_photo);
        }
    }

    /**
     * Splits on each hyphen, so "a-b-c" gives ["a","b","c"]. String.split drops trailing empty
     * parts, and a null date throws NullPointerException.
     */
    protected String[] splitDate(String date){
        return date.split("-");
    }


}
