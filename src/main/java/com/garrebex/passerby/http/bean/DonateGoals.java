/*
 * Each fundraise entry stores its amount, paid total, ratio, dates, user count, and isend and
 * isfinish flags as strings. They need parsing before any arithmetic or comparison.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

// 募捐进度的实体类
public class DonateGoals {

    public List<DonateGoal> fundraise;

    public static class DonateGoal {
        public String amount;
        public String paytotal;
        public String ratio;
        public String startdate;
        public String enddate;
        public String brief;
        public String usercount;
        public String isend;
        public String isfinish;
        public String title;
    }
}
