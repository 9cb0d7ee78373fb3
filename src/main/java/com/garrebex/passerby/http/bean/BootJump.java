/*
 * Wraps a single jump address whose only field is a URL string.
 */
package com.garrebex.passerby.http.bean;

/**
 * 启动页面
 */
public class BootJump {
	public Address jump;
	
	public static class Address {
		public String url;
	}
}
