/*
 * Detail reply for one project: a code string, nested Project, FundRaise and Organization holders,
 * and a list of events, all with public fields. The nested Project and FundRaise shadow the
 * top-level classes of the same names in this package, so code in this file that names them gets
 * the nested ones.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

/**
 * 项目详情 实体
 */
public class ProjectDetail {
    public String code;
    public Project project;
    public FundRaise fundraise;
    public Organization org;
    public List<EventItem> event;
    public static class Project {
        public String title;
        public String brief;
        public String remark;
        /**
         * isdonate and isattend are flags held as strings, and so are both counts below.
         */
        public String isdonate;
        public String isattend;
        public String targetpeople;
        public String commentcount;
        public String donationcount;
        public String isfundraise;// 是否是筹款类项目
        public PayParams payParams;
        public String shareurl;
        public List<PosterItem> poster;
        public static class PosterItem {
            public String title;
            public String logo;
            public String brief;
        }
    }

    public static class FundRaise {
        public String pid;
        public String title;
        public String brief;
        public String amount;// 筹款目标
        public String paytotal;//已筹款
        public String ratio;//百分比数字部分
        public String usercount;//捐款人次
        public String startdata;//筹款开始时间
        public String enddata;//筹款结束时间
    }

    public static class Organization {
        public List<ActorItem> actor;
        public List<DonateItem> donate;

        /**
         * ActorItem and DonateItem carry the same three fields but are separate types.
         */
        public static class ActorItem {
            public String id;
            public String title;
            public String type;
        }

        public static class DonateItem {
            public String id;
            public String title;
            public String type;
        }
    }

    public static class EventItem {
        public String templateid;
        public String eventid;
        public String eventtime;
        public String content;
        public Logo logo;
        /**
         * A Logo distinct from Project.Logo, with its own set of keys.
         */
        public static class Logo {
            public String W458;
            public String W720;
            public String W320;
        }
    }
}
