/*
 * Registration or third-party login reply: code and message, plus the user's id, nickname and
 * token.
 */
package com.garrebex.passerby.http.bean;

/**
 * 注册/第三方登录的实体
 */
public class Register {
    public String message;
    public String code;
    public UserInfo userinfo;

    public static class UserInfo {
        public String id;
        public String nickname;
        public String token;
    }
}
