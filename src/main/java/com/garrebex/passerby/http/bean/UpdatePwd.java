/*
 * Reply to a password change: code, message and token strings.
 */
package com.garrebex.passerby.http.bean;

/**
 * 修改密码(忘记密码)的实体
 */
public class UpdatePwd {
    public String code;
    public String message;
    public String token;
}
