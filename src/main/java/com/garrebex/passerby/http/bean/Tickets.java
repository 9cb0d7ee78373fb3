/*
 * Ticket list: each ticket has id, title, a Logo with a W320 string, icon, tag, and a
 * displaystatus flag held as a string.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

public class Tickets {
    public List<Ticket> list;

    public static class Ticket {
        public String id;
        public String title;
        public Logo logo;
        public String icon;//显示用的图标
        public String tag;
        public String displaystatus; // 是否显示等待叠加层
    }
    public static class Logo {
        public String W320;
    }
}
