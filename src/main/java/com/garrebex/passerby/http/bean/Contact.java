/*
 * One contact entry: its type, a title and the contact value.
 */
package com.garrebex.passerby.http.bean;

/**
 * 客服热线
 * 
 */
public class Contact {
	public String type;
	public String title;
	public String contact;
}
