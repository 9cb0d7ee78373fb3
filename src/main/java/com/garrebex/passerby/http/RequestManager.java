/*
 * Declares a volatile static flag that any thread reads fresh, and a two-method callback that
 * receives either a request's body or its failure reply.
 */
package com.garrebex.passerby.http;

/**
 * Shared state of RequestHandler and PostRequestHandler.
 */
public class RequestManager {

	public static final String TAG = "RequestManager";

	/**
	 * Set while the authentication screen opened by a status 6 reply is showing.
	 */
	public static volatile boolean isAuthShowing;

	public interface ResponseCallback {
		void onSuccess(String body);

		void onFailure(String reply);
	}
}
