/*
 * The list field holds one CouponDetail, not a collection. That detail carries start and end
 * times, cost and ticket fields, a display status and a W320 logo, plus a serial array alongside
 * the single serialnumber.
 */
package com.garrebex.passerby.http.bean;

public class CouponList {
    public static class CouponDetail {
        public String brief;
        public String title;
        public String endtime;
        public String cost;
        public String serialnumber;// 券号
        public Logo logo;
        public String ticketcost;
        public String tickettype;
        public String ticketurl;//链接
        public String starttime;
        public String displaystatus;
        public String[] serial;//兑换券号

        public static class Logo {
            public String W320;
        }
    }

    public CouponDetail list;
}
