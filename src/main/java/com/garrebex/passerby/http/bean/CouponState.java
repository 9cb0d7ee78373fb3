/*
 * Holds a code and message pair for a coupon state.
 */
package com.garrebex.passerby.http.bean;

public class CouponState {
	public String code;
	public String message;
}
