/*
 * Status holds counts as strings, plus coupon and donation cover arrays whose logos have W720,
 * W320 and W242 values. Both postCard and postcard are declared as separate fields.
 */
package com.garrebex.passerby.http.bean;

// “我”里面的三个勤勉信息
public class MyFollowingInfo {
	public Status list;

	public static class Status {
		public String donate;
		public String attend;
		public String coupon;
		public String story;
		public String postCard;
		public String postcard;
		public String ticketCount;
		public Cover[] couponCover;
		public Cover[] donateCover;

	}

	public static class Cover {
		public Logo logo;

	}

	public static class Logo {

		public String W720;
		public String W320;
		public String W242;

	}
}
