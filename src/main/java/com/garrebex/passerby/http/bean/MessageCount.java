/*
 * Per-category counts for donate, attend, coupon, story and postcard, each kept as a string.
 */
package com.garrebex.passerby.http.bean;

/**
 * 消息未读数量
 * 
 */
public class MessageCount {
	public Message list;

	public static class Message {
		public String donate;
		public String attend;
		public String coupon;
		public String story;
		public String postcard;
	}
}
