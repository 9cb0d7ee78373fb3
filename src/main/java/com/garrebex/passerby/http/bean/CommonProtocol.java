package com.garrebex.passerby.http.bean;

/**
 * Only header is mapped; the handlers read body separately with org.json.
 */
public class CommonProtocol {
	public Header header;
	
}
