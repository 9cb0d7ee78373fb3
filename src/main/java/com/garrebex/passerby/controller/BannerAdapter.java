/*
 * Supplies the pages of an endlessly looping poster banner. With more than one poster it reports
 * Integer.MAX_VALUE pages and maps each pager position to a poster by taking it modulo the list
 * size. Each page is inflated, tagged with its pager position so destroyItem can find it again,
 * and filled with the poster's image, title, brief, counter and donate button. Clicks find their
 * poster through currentPosition, which BannerPageChangeListener keeps in step. A click either
 * jumps to a target or starts a donation: the project detail is fetched, and
 * ProjectDetailLoadCallback writes it back into projectDetail.
 */
package com.garrebex.passerby.controller;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.passerby.R;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.HomePoster;
import com.garrebex.passerby.http.bean.ProjectDetail;
import com.garrebex.passerby.analytics.LogReporter;
import com.garrebex.passerby.theme.ThemeManager;
import com.garrebex.passerby.theme.ThemedProperty;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.garrebex.passerby.util.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerAdapter extends PagerAdapter implements View.OnClickListener {

    Context context;
    /**
     * These view fields are overwritten by every createItemView call, so they point at the most
     * recently inflated page, which need not be the one on screen.
     */
    private TextView pageCountView;
    private TextView titleView;
    private ImageView pictureView;
    private Button donateButton;
    /**
     * Raw pager position, not a poster index; onClick reduces it modulo posters.size().
     */
    private int currentPosition;

    private List<HomePoster.Poster> posters = new ArrayList<>();

    /**
     * Filled in by ProjectDetailLoadCallback and read by buildDonateIds, so it is null until a
     * donate click has had a successful response.
     */
    ProjectDetail projectDetail;

    public BannerAdapter(Context context) {
        this.context = context;
    }

    /**
     * isClear false appends, which is how paged loading adds further posters behind the ones
     * already shown.
     */
    public void setPosters(List<HomePoster.Poster> posters,boolean isClear) {
        if(isClear){
            this.posters.clear();
        }
        this.posters.addAll(posters);
        this.notifyDataSetChanged();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    @Override
    public int getCount() {
        // A single poster gives a count of 1, so it does not loop; an empty list gives 0.
        return getPosterCount() > 1 ? Integer.MAX_VALUE : getPosterCount();
    }

    public int getPosterCount() {
        return posters == null ? 0 : posters.size();
    }

    public HomePoster.Poster getPoster(int position) {
        return posters == null ? null : posters.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItemView(container, position);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are matched by the Integer tag set in createItemView; children without such a tag,
        // or with another position, are left in the container.
        int childCount = container.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View subView = container.getChildAt(index);
            if (subView != null&&subView.getTag()!=null&&subView.getTag() instanceof Integer) {
                if (((int) subView.getTag()) != position) {
                    continue;
                }
            } else {
                continue;
            }
            destroyItem(subView, position, object);
            container.removeView(subView);
        }
    }

    @Override
    public void destroyItem(View subView, int position, Object object) {
        // Only clears a bitmap when the given view is itself an ImageView; any other view is left
        // unchanged.
        if (subView instanceof ImageView) {
            ((ImageView) subView).setImageBitmap(null);
        }
    }

    /**
     * Keeps the index before the slash and replaces the total, e.g. "3/5" becomes "3/10" after
     * five more posters are appended. It does nothing unless the counter is shown and its text
     * contains a slash.
     */
    public void updatePageCount() {
        if (pageCountView != null && pageCountView.isShown()) {
            String count = pageCountView.getText().toString();
            String[] parts = count.split("/");
            if (parts != null && parts.length > 1) {
                count = parts[0] + "/" + posters.size();
                pageCountView.setText(count);
            }
        }
    }

    public View createItemView(ViewGroup container,int position) {
        View item = LayoutInflater.from(context).inflate(R.layout.banner_item_layout, null);
        // The tag lets destroyItem pick this page out of the container by position.
        item.setTag(position);
        pictureView = (ImageView) item.findViewById(R.id.banner_picture);
        pageCountView = (TextView) item.findViewById(R.id.banner_page_count);
        titleView = (TextView) item.findViewById(R.id.banner_title);
        donateButton = (Button) item.findViewById(R.id.direct_donate);
        // Must run after the view lookups above, because it binds the fields they just assigned.
        applyThemes();

        if(this.posters.size()!=0){
            // E.g. pager position 7 with 5 posters gives index 2, and the counter shows 3 of 5.
            int realPosterPosition = position % posters.size();//因为做了无限轮播，所以数据的位置等于其真实位置取模集合大小
            HomePoster.Poster poster = getPoster(realPosterPosition);
            if (poster != null) {
                pictureView.setTag(poster);
                ImageLoadUtils.loadImage(pictureView, poster.logo.W720);
                titleView.setText(poster.title);
                TextView briefView = (TextView) item.findViewById(R.id.banner_brief);
                briefView.setText(poster.brief);
                pageCountView.setText(context.getString(R.string.banner_page_count, realPosterPosition + 1, posters.size()));
            }

            // Type "2" hides the donate button; every other type labels it with payPrice.
            if ("2".equals(poster.type)) {
                donateButton.setVisibility(View.GONE);//如果是自定义跳转就隐藏捐赠按钮
            } else {
                donateButton.setText(context.getResources().getString(R.string.donate_button, poster.payPrice));
            }

            item.setOnClickListener(this);
            donateButton.setOnClickListener(this);
            // The page is added to the container only when posters exist; with an empty list the
            // inflated view is returned without being added.
            container.addView(item);
        }
        return item;
    }

    @Override
    public void onClick(View view) {
        // E.g. currentPosition 12 with 5 posters resolves to the poster at index 2.
        int realPosterPosition = currentPosition % posters.size();//因为做了无限轮播，所以数据的位置等于其真实位置取模集合大小
        HomePoster.Poster poster = posters.get(realPosterPosition);
        switch (view.getId()) {
            case R.id.banner_item:
                String type = poster.type;
                String jumptype = poster.jumptype;

                // Type "2" opens jumpto, with the stored token appended when jumpcate is "1", and
                // uses jumptype, parsed as an int, to pick the JumpToAction. Type "1" opens the
                // project detail by id. Other types navigate nowhere but are still logged.
                if ("2".equals(type)) {
                    String jumpUrl = poster.jumpto;
                   if ("1".equals(poster.jumpcate)) {
                        String token = PrefsUtils.getString("token", "");
                        jumpUrl = jumpUrl + "&token=" + token;
                    }
                    JumpToAction.jumpTo(context, JumpToAction.values()[Integer.parseInt(jumptype)].ordinal(), jumpUrl);
                } else if ("1".equals(type)) {
                    JumpToAction.jumpTo(context, JumpToAction.PROJECT_DETAIL.ordinal(), poster.id);
                }
                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("poster_name", poster.title);
                eventParams.put("poster_id", poster.id);
                LogReporter.reportLog("poster_click", eventParams, true);
                break;
            case R.id.direct_donate:
                startDonate(poster);
                break;
        }
    }

    private void applyThemes() {
        ThemeManager.bind(titleView, null, "001002", ThemedProperty.FONT_COLOR);
        ThemeManager.bind(titleView, titleView.getCompoundDrawables()[0], "001002", ThemedProperty.ICON_COLOR);
        ThemeManager.bind(donateButton, donateButton.getBackground(), "001002", ThemedProperty.BACKGROUND_DRAWABLE_STROKE);
        ThemeManager.bind(donateButton, donateButton.getBackground(), "001002", ThemedProperty.BACKGROUND_DRAWABLE_SOLID);
    }

    /**
     * Joins the donate ids, each followed by a comma: ids 11 and 12 give "11,12,". It returns null
     * when org or its donate list is missing and "" for an empty list. projectDetail must already
     * be set.
     */
    final String buildDonateIds() {
        String donateIds = null;
        StringBuilder donateIdBuilder = new StringBuilder();
        if (projectDetail.org != null && projectDetail.org.donate != null) {
            int donateCount = projectDetail.org.donate.size();
            for (int i = 0; i < donateCount; i++) {
                donateIdBuilder.append(projectDetail.org.donate.get(i).id);
                donateIdBuilder.append(",");
            }
            donateIds = donateIdBuilder.toString();
        }
        return donateIds;
    }

    /**
     * The donation proceeds only after the project detail request completes in
     * ProjectDetailLoadCallback.
     */
    private void startDonate(HomePoster.Poster poster) {
        String pid = poster.id;
        HttpApi.getProjectDetail(pid, new ProjectDetailLoadCallback(this, pid));
    }
}
