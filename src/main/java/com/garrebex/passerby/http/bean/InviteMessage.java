/*
 * Holds a code, a message, and the inviter's code and name.
 */
package com.garrebex.passerby.http.bean;

public class InviteMessage {
	public String code;
	public String message;
	public InviteFrom invitefrom;// 邀请者

	public static class InviteFrom {
		public String code;
		public String name;

	}
}
