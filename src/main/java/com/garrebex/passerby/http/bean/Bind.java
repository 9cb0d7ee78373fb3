/*
 * Holds a code and message pair, both kept as strings.
 */
package com.garrebex.passerby.http.bean;

/**
 * 绑定手机号
 *
 */
public class Bind {
    public String code;
    public String message;
}
