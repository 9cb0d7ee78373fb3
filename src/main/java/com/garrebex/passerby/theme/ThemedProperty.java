/*
 * Each constant applies a parsed color to a bound view or drawable in its own way. ThemeManager's
 * items call applyTheme with whatever view and drawable are still reachable, and either may be
 * null. FONT_COLOR acts only on a TextView and STATE_ICON_COLOR only on a TabIconDrawable. The
 * other constants use their arguments directly, and ThemeItem.apply catches and prints any
 * exception they raise.
 */
package com.garrebex.passerby.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import com.garrebex.passerby.widget.viewpagerindicator.FixedTabPageIndicator.TabIconDrawable;

public enum ThemedProperty {
    FONT_COLOR {
        @Override
        public void applyTheme(View view, Drawable drawable, int color) {
            if (view instanceof TextView) {
                TextView textView = (TextView)view;
                // A stateful color list becomes two states, with enabled taking the theme color
                // and disabled taking Color.GRAY; otherwise one flat color is set.
                if (textView.getTextColors().isStateful()) {
                    int[] colors = new int[] {color, Color.GRAY};
                    // A negated attribute means not enabled; the list is matched in order, so
                    // enabled views hit the first entry.
                    int[][] states = new int[][] {new int[] {android.R.attr.state_enabled}, new int[] {-android.R.attr.state_enabled}};
                    textView.setTextColor(new ColorStateList(states, colors));
                } else {
                    textView.setTextColor(color);
                }
            }
        }
    },
    /**
     * Change the state color of TabIconDrawable object according to the theme config.
     */
    STATE_ICON_COLOR {
        @Override
        public void applyTheme(View view, Drawable drawable, int color) {
            if (drawable instanceof TabIconDrawable) {
                ((TabIconDrawable)drawable).setStateColor(color);
                // Invalidates the view so the new state color gets drawn.
                view.invalidate();
            }
        }
    },
    /**
     * Change the color of Drawable object according to the theme config.
     */
    ICON_COLOR {
        @Override
        public void applyTheme(View view, Drawable drawable, int color) {
            // For a state list on an enabled or selected view, only the child shown now is tinted;
            // otherwise the filter goes on the drawable as given.
            if (drawable instanceof StateListDrawable
                    && (view.isEnabled() || view.isSelected())) {
                drawable = ((StateListDrawable)drawable).getCurrent();
            }
            // SRC_IN keeps the drawable's alpha and replaces its colors with the theme color.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    },
    /**
     * Change the background color of the view according to the theme config.
     */
    BACKGROUND_COLOR {
        @Override
        public void applyTheme(View view, Drawable drawable, int color) {
            view.setBackgroundColor(color);
        }
    },
    /**
     * Change the stroke color of GradientDrawable drawable resource.
     */
    BACKGROUND_DRAWABLE_STROKE {
        @Override
        public void applyTheme(View view, Drawable drawable, int color) {
            if (drawable instanceof StateListDrawable
                    && view.isEnabled()) {
                drawable = ((StateListDrawable)drawable).getCurrent();
            }
            // The drawable reached here must be a GradientDrawable, or the cast throws.
            GradientDrawable gdDefault = (GradientDrawable)drawable;
            gdDefault.setStroke(ThemeStyle.STROKE_WIDTH, color);
            gdDefault.setCornerRadius(ThemeStyle.CORNER_RADIUS);
        }
    },
    /**
     * Change the color of GradientDrawable drawable resource.
     */
    BACKGROUND_DRAWABLE_SOLID {
        @Override
        public void applyTheme(View view, Drawable drawable, int color) {
            if (drawable instanceof StateListDrawable
                    && view.isEnabled()) {
                drawable = ((StateListDrawable)drawable).getCurrent();
            }
            GradientDrawable gdDefault = (GradientDrawable)drawable;
            gdDefault.setColor(color);
        }
    }
    ;

    /**
     * setStroke and setCornerRadius take these as raw pixels, so they are not scaled by screen
     * density.
     */
    interface ThemeStyle {
        int STROKE_WIDTH = 3;
        int CORNER_RADIUS = 16;
    }

    public abstract void applyTheme(View view, Drawable drawable, int color);
}
