/*
 * Maps integer keys to share items, each with title, brief, link and logo strings.
 */
package com.garrebex.passerby.http.bean;

import java.util.Map;

public class ShareContent {
    public Map<Integer, ShareItem> sharedata;

    public static class ShareItem {
        public String title;
        public String brief;
        public String link;
        public String logo;
    }
}
