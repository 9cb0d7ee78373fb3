/*
 * Login reply with a code, a message and a user profile that includes a token string. The
 * profile's head path holds lowercase winit, w300, w400 and w500 fields alongside W180. Every
 * profile value, birth date parts included, is a string.
 */
package com.garrebex.passerby.http.bean;

public class Login {
	public String code;
	public String message;
	public UserInfo userinfo;

	public static class UserInfo {
		public String nickname;
		public String mobile;
		public String sex;
		public String birthyear;
		public String birthmonth;
		public String birthday;
		public String province;
		public String city;
		public String district;
		public String id;
		public String token;
		public String platid;
		public HeadPath headpath;
		public InviteFrom invitefrom;

		public static class InviteFrom {
			public String code;
			public String name;

		}

		public static class HeadPath {
			public String winit;
			public String w300;
			public String w400;
			public String w500;
			public String W180;
		}
	}
}
