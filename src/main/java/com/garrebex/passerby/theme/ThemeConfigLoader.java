/*
 * Handles the fetched theme config: parses it into ThemeColor, records the active theme name,
 * merges that theme's color-name map into ThemeManager.themeColors, and reapplies every bound
 * item.
 */
package com.garrebex.passerby.theme;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.ThemeColor;
import com.garrebex.passerby.util.GsonUtils;

final class ThemeConfigLoader implements ConfigFetcher.ResponseCallback {
    @Override
    public void onSuccess(String result) {
       ThemeColor themeColor = GsonUtils.fromJson(result, ThemeColor.class);
        ThemeManager.activeTheme = themeColor.themeNew.active;
        ThemeColor.ThemeNode theme = themeColor.themeNew.data.get(ThemeManager.activeTheme);
        // putAll merges, so color names missing from this theme keep their earlier values.
        ThemeManager.themeColors.putAll(theme.theme);
        ThemeManager.refreshAll();
    }

    @Override
    public void onFailure(String result) {

    }
}
