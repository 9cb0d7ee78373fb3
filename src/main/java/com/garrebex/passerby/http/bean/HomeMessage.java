/*
 * One home message: an id and content, the btnword and btncancel labels, plus the button's jump
 * and server fields.
 */
package com.garrebex.passerby.http.bean;

/**
 * 首页的分享图标和弹出框的bean类
 * 
 */
public class HomeMessage {
    public Message message;

    public static class Message {
        public String id;
        public String content;
        public String btnword;
        public String btncancel;
        public String btnjumpto;
        public String btnserver;
        public String btnserverurl;
        public String btnjumptype;
    }
}
