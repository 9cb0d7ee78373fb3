/*
 * Each bundle pairs a templateid with its items. Each item has a type, a title, W720 and W330
 * logos, and jump type, jump target and jump category fields.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

// 其他分类
public class MoreLoves {
	public List<LoveProjectBundle> list;

	public static class LoveProjectBundle {
		public String templateid;
		public List<LoveProject> data;
	}

	public static class LoveProject {
		public String id;
		public String type;
		public String title;
		public Logo logo;
		public String jumptype;
		public String jumpto;
		public String jumpcate;
	}

	public static class Logo {
		public String W720;
		public String W330;
	}
}
