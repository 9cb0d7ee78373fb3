/*
 * Holds a code, a message and a coupon id, all kept as strings.
 */
package com.garrebex.passerby.http.bean;

public class CouponGet {
	public String code;
	public String message;
	public String couponid;
}
