/*
 * Holds markid and status strings; the handlers compare status as text, such as "1".
 */
package com.garrebex.passerby.http.bean;

public class Header {
	public String markid;
	public String status;
	
	@Override
	public String toString() {
		return "Header [markid=" + markid + ", status=" + status + "]";
	}

}
