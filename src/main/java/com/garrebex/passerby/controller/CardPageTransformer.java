/*
 * Makes banner pages overlap in place instead of sliding: each page is shifted back by its own
 * offset, and its picture fades with distance from the centre. Its description part moves out at
 * the pager's normal speed. Pages a full step or more away are hidden.
 */
package com.garrebex.passerby.controller;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.garrebex.passerby.R;

class CardPageTransformer implements ViewPager.PageTransformer {

    final HomeBannerController owner;

    CardPageTransformer(HomeBannerController controller) {
        owner = controller;
    }

    @Override
    public void transformPage(View view, float position) {
        if (position > 2 || position < -2) {
            // Don't care about pages that aren't at position -2, -1, 0, 1, 2
            return;
        }
        view.setVisibility(View.VISIBLE);
        // This cancels the pager's own movement: with a width of 400 and position 0.5, the page is
        // shifted by -200.
        view.setTranslationX(view.getWidth() * -position);

        //一旦滑过的页，就设置看不见
        View picturePart = view.findViewById(R.id.picture_part);

        if (position <= -1.0f || position >= 1) {
            view.setVisibility(View.GONE);
        } else if (position == 0) {
            picturePart.setAlpha(1.0f);
        } else {
            // E.g. position -0.25 leaves the picture at alpha 0.75.
            picturePart.setAlpha(1.0f - Math.abs(position));
        }
        View descriptionPart = view.findViewById(R.id.description_part);
        // Adding back width * position on top of the page's shift makes the description move with
        // the pager as usual.
        descriptionPart.setTranslationX(view.getWidth() * position);
    }
}
