/*
 * Each donation item carries a project id and an organisation id, plus payment method, price,
 * order id, status and count. It also has W720 and W242 logos and a PayParams. Numeric and status
 * values are all strings. PayParams is Serializable, so it can be put into an Intent extra on its
 * own.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

// 捐赠列表的实体类
public class DonateList {


    public List<DonateItem> list;

    public static class DonateItem {
        public String id;
        public String title;
        public String pid;
        public String brief;
        public String orgid;
        public Logo logo;
        public String pay_method;
        public String pay_price;
        public String addtime;
        public String pay_orderid;
        public String pay_status;
        public String pay_num;
        public String donationcount;
        public PayParams payParams;

        public static class Logo {
            public String W720;
            public String W242;
        }

    }
}
