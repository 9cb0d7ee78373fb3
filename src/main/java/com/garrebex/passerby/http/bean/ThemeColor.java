/*
 * Theme config as parsed by ThemeConfigLoader: themeNew names the active theme and maps each theme
 * name to a ThemeNode of color-name to color-string pairs.
 */
package com.garrebex.passerby.http.bean;

import java.util.Map;

public class ThemeColor {
    public Jump jump;
    public Theme theme;
    public ThemeNew themeNew;

    public static class Jump {
    }

    static class Theme {
    }

    public static class ThemeNew {
        public String active;
        public Map<String, ThemeNode> data;
    }

    public static class ThemeNode {
        public Map<String, String> theme;
    }
}
