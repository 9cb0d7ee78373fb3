/*
 * Voucher detail reply whose list field holds a single VoucherDetailsList object: dates, cost,
 * usage flag and logo as strings, with serial as an array next to one serialnumber string.
 */
package com.garrebex.passerby.http.bean;

/**
 * 优惠券详情实体
 */
public class VoucherDetails {
    public VoucherDetailsList list;

    public static class VoucherDetailsList {
        public String title;
        public String starttime;
        public String endtime;
        public String brief;
        public String cost;
        public String[] serial;
        public String isuse;
        public Logo logo;
        public String serialnumber;
    }

    public static class Logo {
        public String W320;
    }

}
