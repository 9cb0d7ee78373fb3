/*
 * Home banner list. Each banner has an id, a title, jumptype, jumpto and jumpcate strings, and a
 * W720 logo.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

/**
 * 首页Banner
 * 
 */
public class Banners {
	public List<Banner> list;

	public static class Banner {
		public String jumpcate;
		public String jumpto;
		public String title;
		public String id;
		public Logo logo;
		public String jumptype;
	}

	public static class Logo {
		public String W720;
	}
}
