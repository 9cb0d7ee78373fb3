/*
 * List of support items, each with id, logo, title, brief, payment parameters, donation count, org
 * id and add time; all except logo and payParams are strings.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

public class SupportList {
    public List<SupportItem> list;

    public static class SupportItem {
        public String id;
        public Logo logo;
        public String title;
        public String brief;
        public PayParams payParams;
        public String donationcount;
        public String orgid;
        public String addtime;

        public static class Logo {
            public String W242;
            public String W720;
        }

    }
}
