/*
 * Pager adapter for an endlessly scrolling banner carousel. Pager positions are mapped by modulo
 * onto a private copy of the banner list, so the same banners repeat. Each page shows a banner
 * image. A tap resolves the banner again from the stored position and opens its jump target,
 * optionally with the saved token appended.
 */
package com.garrebex.passerby.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrebex.passerby.R;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.http.bean.Banners;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.garrebex.passerby.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter implements View.OnClickListener, Sized{
    private List<Banners.Banner> banners;

    public BannerAdapter(List<Banners.Banner> banners) {
        // Copies the list, so later changes to the caller's list do not affect paging.
        this.banners = new ArrayList<>();
        this.banners.addAll(banners);
    }

    private Banners.Banner getBanner(int position) {
        // Wraps any pager position onto the list. With 3 banners, position 7 gives 7 % 3 = 1, the
        // second banner.
        return banners.get(position % banners.size());
    }

    @Override
    public int size() {
        return banners.size();
    }

    @Override
    public int getCount() {
        // With more than one banner the count is Integer.MAX_VALUE, so the pager can keep
        // scrolling. A single banner gets one page and no wrapping.
        return size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createBannerView(container, position);
    }

    public View createBannerView(ViewGroup container, int position) {
        View convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.coupon_banner_item, container, false);
        if (!banners.isEmpty()) {
            container.addView(convertView);
            ImageLoadUtils.loadImage((ImageView) convertView.findViewById(R.id.coupon_banner_pic), getBanner(position).logo.W720);
            // The raw pager position is stored, not the list index, so onClick maps it through
            // getBanner again.
            convertView.setTag(position);
            convertView.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object item) {
        container.removeView((View) item);
    }

    @Override
    public boolean isViewFromObject(View view, Object item) {
        return view == item;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();

        Banners.Banner banner = getBanner(index);
        String jump = banner.jumpto;
        if ("1".equals(banner.jumpcate)) {
            // A jumpcate of "1" appends the token stored in preferences, or an empty value if none
            // is stored.
            jump += "&token=" + PrefsUtils.getString("token", "");
        }
        // values()[n].ordinal() equals n, so this passes the parsed jumptype unchanged. An n
        // outside the enum's range throws.
        JumpToAction.jumpTo(v.getContext(), JumpToAction.values()[Integer.parseInt(banner.jumptype)].ordinal(), jump);
    }

}
