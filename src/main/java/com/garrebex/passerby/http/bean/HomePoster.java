/*
 * Home posters, each with jump type, jump target, jump category and a payPrice string.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

/**
 * 首页海报bean对象
 * 
 */
public class HomePoster {
	public List<Poster> list;

	public static class Poster {
		public String id;
		public String title;
		public String brief;
		public Logo logo;
		public String type;
		public String jumptype;
		public String jumpto;
		public String jumpcate;
		public String payPrice;

		/**
		 * The output omits payPrice and prints logo through Logo.toString, or as null when no logo
		 * is set. The label reads ListPoster rather than the class name.
		 */
		@Override
		public String toString() {
			return "ListPoster [id=" + id + ", title=" + title + ", brief="
					+ brief + ", logo=" + logo + ", type=" + type
					+ ", jumptype=" + jumptype + ", jumpto=" + jumpto
					+ ",jumpcate=" + jumpcate + "]";
		}
	}

	public static class Logo {
		public String W720;
		public String W242;

		/**
		 * The output shows both the W720 and W242 values.
		 */
		@Override
		public String toString() {
			return "LogoBean [W720=" + W720 + ", W242=" + W242 + "]";
		}
	}
}
