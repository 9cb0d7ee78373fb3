/*
 * Extends Body with a userinfo profile that carries a nested head path and an inviter record.
 * Every profile value, including the birth date parts, is held as a string.
 */
package com.garrebex.passerby.http.bean;

public class CheckTokenBean extends Body {
    public UserInfo userinfo;

    public static class HeadPath {
        public String W180;
    }

    public static class InviteFrom {
        public String code;
        public String name;
    }

    public static class UserInfo {
        public String id;
        public String mobile;
        public String nickname;
        public String sex;
        public String birthyear;
        public String birthmonth;
        public String birthday;
        public String province;
        public String city;
        public String district;
        public String platid;
        public HeadPath headpath;
        public InviteFrom invitefrom;
    }
}
