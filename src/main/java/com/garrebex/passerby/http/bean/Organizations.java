/*
 * Organisation list; each entry has a title, a brief, a logo string and weixin.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

public class Organizations {
	public List<Organization> org;

	public static class Organization {
		public String title;
		public String brief;
		public String logo;
		public String weixin;
	}
}
