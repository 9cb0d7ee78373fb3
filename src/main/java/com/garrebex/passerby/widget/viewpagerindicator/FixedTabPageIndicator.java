/*
 * setViewPager builds one tab per pager page. Each tab is a FrameLayout holding a titled TextView
 * whose top drawable is a TabIconDrawable, plus a hidden badge dot kept in badges at the tab's
 * index. Selection flows one way: a tab click or a page change calls setCurrentItem, which marks
 * the matching tab selected. The selected state then reaches the icon's drawable state, and
 * TabIconDrawable recolours itself in onStateChange. showBadge and hideBadge only toggle the
 * stored dots.
 */
package com.garrebex.passerby.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.LinearLayout;

import com.garrebex.passerby.theme.ThemeKeys;
import com.garrebex.passerby.theme.ThemeManager;
import com.garrebex.passerby.theme.ThemedProperty;

/**
 * Tab bar of equal-width icon tabs under a ViewPager. Each tab shows the pager adapter's icon
 * (IconAdapter) above its page title, the icon tinted gray, or in the state colour when
 * selected, and a red badge dot.
 */
public class FixedTabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public interface IconAdapter {
        int getIconResId(int index);
    }

    private static final int NORMAL_COLOR = Color.GRAY;
    private static final int DEFAULT_STATE_COLOR = 0xFFFE6829;
    private static final int BADGE_COLOR = Color.RED;

    private ViewPager viewPager;
    private final java.util.List<View> badges = new java.util.ArrayList<>();

    public FixedTabPageIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public FixedTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The pager must already have an adapter that implements IconAdapter: a null adapter fails at
     * getCount, and any other adapter makes the cast throw ClassCastException. A repeat call
     * clears the old tabs and badges before rebuilding.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        removeAllViews();
        badges.clear();
        PagerAdapter adapter = pager.getAdapter();
        IconAdapter icons = (IconAdapter) adapter;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < adapter.getCount(); i++) {
            FrameLayout tab = new FrameLayout(getContext());
            tab.setOnClickListener(new TabClickListener(i));
            TextView icon = new TextView(getContext());
            // ThemeManager keys its bindings by view id: each tab's icon needs its own
            icon.setId(View.generateViewId());
            TabIconDrawable drawable = new TabIconDrawable(
                    getResources().getDrawable(icons.getIconResId(i)));
            icon.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            icon.setText(adapter.getPageTitle(i));
            icon.setTextSize(10);
            icon.setGravity(Gravity.CENTER);
            tab.addView(icon, new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ThemeManager.bind(icon, drawable, ThemeKeys.KEY_001001, ThemedProperty.STATE_ICON_COLOR);

            View badge = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(BADGE_COLOR);
            badge.setBackground(dot);
            badge.setVisibility(GONE);
            // The badge is 8 dp wide. With centre gravity, FrameLayout adds leftMargin and
            // subtracts bottomMargin, so the dot lands 18 dp right of and 14 dp above the tab's
            // centre.
            int size = (int) (8 * density);
            FrameLayout.LayoutParams badgeParams =
                    new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
            badgeParams.leftMargin = (int) (18 * density);
            badgeParams.bottomMargin = (int) (14 * density);
            tab.addView(badge, badgeParams);
            badges.add(badge);

            // Zero width with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Matches the highlight to the page the pager is already on.
        setCurrentItem(pager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        // The check stops onPageSelected, which calls back in with the pager's own position, from
        // setting the pager again.
        if (viewPager != null && viewPager.getCurrentItem() != item) {
            viewPager.setCurrentItem(item);
        }
        for (int i = 0; i < getChildCount(); i++) {
            // setSelected on the tab passes down to its TextView, whose compound drawables then
            // receive state_selected.
            getChildAt(i).setSelected(i == item);
        }
    }

    public void showBadge(int index) {
        // Indexes outside the tabs built by the last setViewPager are ignored.
        if (index >= 0 && index < badges.size()) {
            badges.get(index).setVisibility(VISIBLE);
        }
    }

    public void hideBadge(int index) {
        if (index >= 0 && index < badges.size()) {
            badges.get(index).setVisibility(GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class TabClickListener implements OnClickListener {
        private final int index;

        TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            setCurrentItem(index);
        }
    }

    /**
     * Tab icon that is gray, and takes the state colour while its tab is selected.
     */
    public static class TabIconDrawable extends Drawable {
        private final Drawable icon;
        /**
         * Used until setStateColor supplies another colour.
         */
        private int stateColor = DEFAULT_STATE_COLOR;
        private boolean selected;

        public TabIconDrawable(Drawable icon) {
            // mutate gives this icon its own state, so the colour filter does not spread to other
            // drawables loaded from the same resource; applyColor then starts the icon gray.
            this.icon = icon.mutate();
            applyColor();
        }

        public void setStateColor(int color) {
            stateColor = color;
            applyColor();
            invalidateSelf();
        }

        private void applyColor() {
            // SRC_IN keeps the icon's alpha shape and replaces its colours with the single tint.
            icon.setColorFilter(selected ? stateColor : NORMAL_COLOR, PorterDuff.Mode.SRC_IN);
        }

        @Override
        public boolean isStateful() {
            // Must report itself stateful, or the TextView never passes selection changes into
            // onStateChange.
            return true;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            boolean now = false;
            for (int s : state) {
                if (s == android.R.attr.state_selected) {
                    now = true;
                }
            }
            // Returns true only on a real change, which tells the caller a redraw is needed; an
            // unchanged state costs nothing.
            if (now != selected) {
                selected = now;
                applyColor();
                return true;
            }
            return false;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // The wrapped icon draws into whatever bounds the TextView assigns, and those bounds
            // are sized from the icon's intrinsic width and height.
            icon.setBounds(bounds);
        }

        @Override
        public int getIntrinsicWidth() {
            return icon.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return icon.getIntrinsicHeight();
        }

        @Override
        public void draw(Canvas canvas) {
            icon.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
            icon.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
