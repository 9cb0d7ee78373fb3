/*
 * Followed projects, each with an id, title, brief, W720 and W242 logos, and isAttend and
 * donationcount strings.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

/**
 * 我的勤勉列表
 * 
 */
public class FollowedList {
	public List<Project> list;

	public static class Project {
		public String id;
		public String title;
		public String brief;
		public Logo logo;
		public String isAttend;
		public String donationcount;

		public static class Logo {
			public String W720;
			public String W242;
		}
	}
}
