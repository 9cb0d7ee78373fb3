/*
 * Payload made of key, value, message, title and image strings.
 */
package com.garrebex.passerby.http.bean;

/**
 * 广播
 * 
 */
public class JPush {
	public String key;
	public String value;
	public String message;
	public String title;
	public String image;
}
