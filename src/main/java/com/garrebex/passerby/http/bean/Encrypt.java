/*
 * Holds a domain list, a nested code and key pair, and a time string.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

/**
 * 加解密方法、密钥，可信域
 * 
 */
public class Encrypt {
	public List<String> validDomain;
	public P p;
	public String time;

	public static class P {
		public String code;
		public String key;
	}
}
