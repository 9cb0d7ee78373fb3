/*
 * Fills MeFragment's profile views from the following-info response. Formatted counts go into the
 * count labels, and up to two cover images are shown each for supported projects and for coupons.
 * The raw coupon count is saved to preferences. Each image block switches between a prompt text
 * and a picture row depending on whether covers came back. Failure leaves every view as it was.
 */
package com.garrebex.passerby.fragment;

import android.view.View;

import com.garrebex.passerby.R;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.MyFollowingInfo;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.garrebex.passerby.util.PrefsUtils;

class MeFollowingCallback implements ConfigFetcher.ResponseCallback {

    final MeFragment fragment;

    MeFollowingCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String json) {
        MyFollowingInfo myFollowingInfo = GsonUtils.fromJson(json, MyFollowingInfo.class);

        // attendCount holds formatted text here, but MessageCountCallback writes the raw count
        // into the same field, so whichever response arrives last wins.
        fragment.attendCount = fragment.formatNumber(myFollowingInfo.list.attend);
        fragment.followedCount.setText(fragment.formatNumber(myFollowingInfo.list.attend));
        fragment.supportCount.setText(fragment.formatNumber(myFollowingInfo.list.donate));
        String coupon = myFollowingInfo.list.coupon;
        fragment.couponCount.setText(fragment.formatNumber(coupon));
        fragment.albumCount.setText(fragment.formatNumber(myFollowingInfo.list.postCard));

        MyFollowingInfo.Cover[] donateCoverArray = myFollowingInfo.list.donateCover;
        if (donateCoverArray != null && donateCoverArray.length > 0) {
            fragment.supportingPrompt.setVisibility(View.GONE);
            fragment.supportedPics.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(fragment.supportPic1, donateCoverArray[0].logo.W242);
            // With a single cover, the second slot is hidden with INVISIBLE rather than GONE, so
            // it keeps its layout space and the first picture does not shift.
            if (donateCoverArray.length > 1) {
                fragment.supportPic2.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadImage(fragment.supportPic2, donateCoverArray[1].logo.W242);
            } else {
                fragment.supportPic2.setVisibility(View.INVISIBLE);
            }
        } else {
            fragment.supportingPrompt.setVisibility(View.VISIBLE);
            fragment.supportingPrompt.setText(R.string.no_support_project);
            fragment.supportedPics.setVisibility(View.GONE);
        }

        MyFollowingInfo.Cover[] couponCoverArray = myFollowingInfo.list.couponCover;
        // Stored unformatted, unlike the label text set above.
        PrefsUtils.putString("exchangedCouponCount", coupon);
        // A missing ticketCount fails this "0" test and is treated like a nonzero count. For
        // example, ticketCount "3" with coupon "0" shows the not-yet-redeemed prompt, while
        // ticketCount "0" shows the not-yet-obtained prompt whatever coupon holds.
        if (!"0".equals(myFollowingInfo.list.ticketCount)) {
            if ("0".equals(myFollowingInfo.list.coupon)) {
                // In both "0" cases only the prompt text changes; the visibility of couponPrompt
                // and couponPics stays as an earlier call left it.
                fragment.couponPrompt.setText("您还没有兑换答谢券");
            } else {
                if (couponCoverArray != null && couponCoverArray.length > 0) {
                    fragment.couponPrompt.setVisibility(View.GONE);
                    fragment.couponPics.setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadImage(fragment.couponPic1, couponCoverArray[0].logo.W320);
                    if (couponCoverArray.length > 1) {
                        fragment.couponPic2.setVisibility(View.VISIBLE);
                        ImageLoadUtils.loadImage(fragment.couponPic2, couponCoverArray[1].logo.W320);
                    } else {
                        fragment.couponPic2.setVisibility(View.INVISIBLE);
                    }
                } else {
                    fragment.couponPrompt.setVisibility(View.VISIBLE);
                    fragment.couponPics.setVisibility(View.GONE);
                }
            }
        } else {
            fragment.couponPrompt.setText("您还没有获得答谢券");
        }
    }

    @Override
    public void onFailure(String msg) {
    }

}
