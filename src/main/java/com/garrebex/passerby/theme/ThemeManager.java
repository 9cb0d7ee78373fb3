package com.garrebex.passerby.theme;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.garrebex.passerby.http.ConfigFetcher;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ThemeManager {
    private static final String TAG = "ThemeManager";

    public static final String GRAY_NAME = "gray";
    public static String activeTheme;
    /**
     * Filled by ThemeConfigLoader and keyed by color name, not by code.
     */
    static HashMap<String, String> themeColors = new HashMap<>();

    public static ConfigFetcher.ResponseCallback configListener = new ThemeConfigLoader();

    /**
     * The key is view_code_property, the view told apart by identity, so rebinding the same
     * triple replaces the entry. Entries are never removed; only the view and drawable are held
     * weakly.
     */
    private static Map<String, ThemeItem> themeItems = new HashMap<>();

    static class ThemeItem {
        String key;
        WeakReference<View> viewRef;
        WeakReference<Drawable> drawableRef;
        ThemedProperty property;

        void apply() {
            String color = themeColors.get(key);
            // Binding before the config arrives is harmless, because refreshAll reapplies every
            // binding once colors load.
            if (TextUtils.isEmpty(color)) {
                Log.d(TAG, "No theme item matched... Maybe theme configuration had not been fetched yet.");
                return;
            }

            // A collected view or drawable arrives as null; any exception that causes is caught
            // below.
            View view = viewRef != null ? viewRef.get() : null;
            Drawable drawable = drawableRef != null ? drawableRef.get() : null;
            try {
                // parseColor throws on a malformed color string; the error is logged and the item
                // is skipped.
                property.applyTheme(view, drawable, Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void bind(View view, Drawable drawable, String code, ThemedProperty property) {
        ThemeItem item = new ThemeItem();
        item.key = ThemeKeys.getColorName(code);
        item.viewRef = new WeakReference<>(view);
        item.drawableRef = new WeakReference<>(drawable);
        item.property = property;
        // Keyed by the view itself: views without an id, or sharing one, keep an entry each.
        themeItems.put(System.identityHashCode(view) + "_" + code + "_" + property.name(), item);
        item.apply();
    }

    /**
     * Reapplies every binding, including those whose view has been collected.
     */
    static void refreshAll() {
        for (ThemeItem item : themeItems.values()) {
            item.apply();
        }
    }
}
