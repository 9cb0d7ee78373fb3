/*
 * Story entries with a title, source, url, publish time, and a logo of S0, S1 and S2. MovedStory
 * and Logo are non-static inner classes.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

/**
 * 经过的新故事
 * 
 */
public class MovedStoryList {
	public List<MovedStory> list;

	public class MovedStory {
		public String id;
		public String title;
		public String source;
		public String url;
		public String publish_time;
		public Logo logo;

		public class Logo {
			public String S0;
			public String S1;
			public String S2;
		}
	}

}
