/*
 * Shows a swipeable gallery of Parcelable items of type T handed over in the intent, with a
 * background image and a share button. onCreate wires the views, replaces items with the intent's
 * "streams" list and jumps to the given index. Page changes go to GalleryPageChangeListener,
 * background loads report to GalleryImageCallback and further pages go to GalleryDataCallback,
 * each of which is given this activity. Subclasses supply image URLs, parsing, item images and the
 * page request. GalleryPagerAdapter reads the items field live, so any change to it must be
 * followed by notifyDataSetChanged.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.util.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class StreamGalleryActivity<T extends Parcelable> extends BaseActivity implements View.OnClickListener {
    List<T> items = new ArrayList<T>();

    protected TextView content;
    protected TextView title;
    private ViewPager pager;
    GalleryPagerAdapter adapter;
    ImageView backgroundImage;
    /**
     * Set first in onCreate; createItemView uses it, so it must exist before the pager asks for
     * pages.
     */
    LayoutInflater inflater;

    String pid;
    /**
     * Holds the page the current items came from; loadNextPage continues from it.
     */
    int page;
    int lastLoadPosition;
    /**
     * Holds the position handed to onShare; onCreate sets it from the intent.
     */
    int index;

    private ViewPager.OnPageChangeListener pageListener = new GalleryPageChangeListener(this);

    /**
     * This version has no repeat check, so every call starts a new load. An exception from
     * getImageUrl is printed and a null URL is passed on.
     */
    final void updateBackground(int currentIndex) {
        String imageUrl = null;
        try {
            imageUrl = getImageUrl(currentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageLoadUtils.loadImageWithCallback(backgroundImage, imageUrl, new GalleryImageCallback(this));
    }

    /**
     * Continues from the page given in the intent: opened with page 2, the next request asks for
     * page 3.
     */
    final void loadNextPage() {
        requestPage(pid, ++page, new GalleryDataCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_stream_gallery);
        // Makes the title bar transparent and hides its divider, so the background image shows
        // behind them.
        findViewById(R.id.stream_gallery_titlebar).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        findViewById(R.id.title_divider).setVisibility(View.GONE);
        backgroundImage = (ImageView) findViewById(R.id.stream_background);
        title = (TextView) findViewById(R.id.stream_gallery_title);
        content = (TextView) findViewById(R.id.stream_gallery_content);
        findViewById(R.id.share_button).setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.stream_pager);
        pager.setOnPageChangeListener(pageListener);
        adapter = new GalleryPagerAdapter();
        pager.setAdapter(adapter);
        //get EventStream
        Intent intent = getIntent();
        if (null != intent) {
            // The field is replaced rather than appended to, which is why the adapter is told the
            // data changed right after.
            items = intent.getParcelableArrayListExtra("streams");
            adapter.notifyDataSetChanged();
            page = intent.getIntExtra("page", 0);
            index = intent.getIntExtra("index", 0);
            pid = intent.getStringExtra("pid");
            title.setText(intent.getStringExtra("name"));
            // With an out-of-range index the pager stays on its default first page and the
            // listener is not called.
            if (index < items.size()) {
                pager.setCurrentItem(index);
                // setCurrentItem(0) on a fresh pager does not notify the listener
                if (index == 0) {
                    pageListener.onPageSelected(0);
                }
            }
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.share_button:
                // Passes the index field as it stands at click time. Whatever changes pages must
                // keep it current for the share to match the page on screen.
                onShare(index);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing by default; subclasses override it to act on the item at index.
     */
    protected void onShare(int index) {

    }


    protected abstract String getImageUrl(int index);

    protected abstract List<T> parseItems(String data);

    protected abstract void onItemSelected(T item);

    protected abstract void loadItemImage(ImageView view, T item);

    protected abstract void requestPage(String pid, int page, ConfigFetcher.ResponseCallback callback);

    protected abstract void loadDetailImage(ImageView imageView, T item);

    /**
     * Each page is one ImageView, and the view itself is the key returned by instantiateItem. That
     * is why isViewFromObject compares identity and destroyItem can remove the object directly.
     */
    class GalleryPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createItemView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The layout root must be an ImageView or the cast throws. The view is added to the
         * container here because PagerAdapter expects instantiateItem to add its own page.
         */
        public View createItemView(ViewGroup container, int position) {
            ImageView imageView = (ImageView) inflater.inflate(R.layout.stream_gallery_item_layout, container,
                    false);
            container.addView(imageView);
            T streamItem = items.get(position);
            loadItemImage(imageView, streamItem);
            return imageView;
        }
    }
}
