/*
 * Public-field holder for one project summary, with nested Logo and FundRaise holders; flags such
 * as isfundraise and all amounts stay strings, not booleans or numbers.
 */
package com.garrebex.passerby.http.bean;

/**
 * 项目列表的实体
 */
public class Project {
    public String title;
    public String id;
    public String brief;
    public String jumptype;
    public String jumpto;
    public String jumpcate;// 项目分类参数
    public String type;
    public String isfundraise;// 是否是筹款类项目
    public Logo logo;
    public FundRaise fundraise;
    public String tag; // 状态标签
    public static class Logo {
        public String W242;
        public String W720;
    }
    public static class FundRaise {
        public String amount;
        public String paytotal;
    }
}
