/*
 * Holds a code and message pair, both kept as strings.
 */
package com.garrebex.passerby.http.bean;

public class CommentMsgBean {
    public String code;
    public String message;
}
