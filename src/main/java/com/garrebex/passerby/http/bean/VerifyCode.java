/*
 * Verification-code check reply; isExpire and isExist are flags held as strings.
 */
package com.garrebex.passerby.http.bean;

/**
 * 验证码校验的实体
 */
public class VerifyCode {
    public String code;
    public String message;
    public String isExpire;// 是否过期
    public String isExist;// 是否存在
}
