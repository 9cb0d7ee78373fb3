package com.garrebex.passerby.http.bean;

import com.garrebex.passerby.util.GsonUtils;

/**
 * Only header is mapped; the handlers read body separately with org.json.
 */
public class CommonProtocol {
	public Header header;

	/** True for the server's reply that a page is past the end (header status 2). */
	public static boolean isPastEnd(String reply) {
		CommonProtocol protocol = GsonUtils.fromJson(reply, CommonProtocol.class);
		return protocol != null && protocol.header != null && "2".equals(protocol.header.status);
	}
}
