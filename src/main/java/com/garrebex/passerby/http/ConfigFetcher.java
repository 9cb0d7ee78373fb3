/*
 * get and post add the common parameters through buildUrl and attach a RequestHandler or
 * PostRequestHandler holding the caller's url and callback; download goes only through host and
 * adds no parameters. All of them use one AsyncHttpClient in a lazily built singleton, whose
 * timeout and user agent are set when it is built. init rebuilds it, and host maps known roots to
 * the passerby.server property when that is set.
 */
package com.garrebex.passerby.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.garrebex.passerby.ActivityStack;
import com.garrebex.passerby.util.PrefsUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The one place that sends: holds the http client, adds the common parameters and, when the
 * system property passerby.server is set (e.g. http://127.0.0.1:PORT/), sends what goes to
 * ApiUrls' hosts (and opens TestActivity's pages) there instead.
 */
public class ConfigFetcher {

	public interface ResponseCallback extends RequestManager.ResponseCallback {
	}

	/** Key and time handed out by the server at start (EncryptCallback stores them). */
	public static String key = PrefsUtils.getString("p", null);
	/**
	 * Both are read from preferences once, when the class is loaded.
	 */
	public static String time = PrefsUtils.getString("time", null);

	private static ConfigFetcher instance;

	/**
	 * Requests run at once on the client's threads; the client hands each the one context it
	 * shares, where each request sets its connection, so one request could read another's
	 * connection, already released ("Connection has been shut down"). Each request gets its own
	 * context over the shared one.
	 */
	private final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
				Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	private ConfigFetcher() {
		// 20 seconds, for connecting and for reading.
		client.setTimeout(20 * 1000);
		// The user agent is read only here, so a later change needs init to take effect.
		if (!TextUtils.isEmpty(ActivityStack.userAgent)) {
			client.setUserAgent(ActivityStack.userAgent);
		}
	}

	public static synchronized ConfigFetcher getInstance() {
		if (instance == null) {
			instance = new ConfigFetcher();
		}
		return instance;
	}

	/**
	 * Rebuilds the client, so that it takes the current user agent.
	 */
	public static synchronized void init() {
		// Drops the old client and builds a new one at once.
		instance = null;
		getInstance();
	}

	/** The host roots sent to passerby.server: TestActivity's bridge pages, then ApiUrls' hosts. */
	private static final String[] MAPPED_ROOTS = {"http://203.0.113.10/", ApiUrls.baseUrl, ApiUrls.mobileBaseUrl};

	public static String host(String url) {
		String server = System.getProperty("passerby.server");
		// With no property set, or an empty url, the url is returned unchanged.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(server)) {
			return url;
		}
		for (String root : MAPPED_ROOTS) {
			if (url.startsWith(root)) {
				return server + url.substring(root.length());
			}
		}
		return url;
	}

	/**
	 * The url with the common parameters devid, pcode, version and token appended.
	 */
	public static String buildUrl(String url) {
		StringBuilder sb = new StringBuilder(host(url));
		// "a.php" gets "?devid=..." and "a.php?x=1" gets "&devid=...", so existing parameters are
		// kept.
		sb.append(sb.indexOf("?") < 0 ? "?" : "&");
		sb.append("devid=").append(Uri.encode(String.valueOf(ActivityStack.deviceId)));
		// pcode is appended without encoding; the other values go through Uri.encode.
		sb.append("&pcode=").append(ApiUrls.clientVersionCode);
		sb.append("&version=").append(Uri.encode(String.valueOf(ActivityStack.versionName)));
		sb.append("&token=").append(Uri.encode(PrefsUtils.getString("token", "")));
		return sb.toString();
	}

	/**
	 * Makes a url handed over by a page usable: absolute against ApiUrls.baseUrl, with the common
	 * parameters.
	 */
	public static String normalizeUrl(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = ApiUrls.baseUrl + (url.startsWith("/") ? url.substring(1) : url);
		}
		return buildUrl(url);
	}

	public void download(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// Only host is applied, so download urls carry no devid, version or token.
		client.get(host(url), params, handler);
	}

	static void get(String url, ResponseCallback callback) {
		// The handler gets the url without the common parameters, not the one actually sent.
		getInstance().client.get(buildUrl(url), new RequestHandler(url, callback));
	}

	static void post(String url, RequestParams params, ResponseCallback callback) {
		getInstance().client.post(buildUrl(url), params, new PostRequestHandler(url, callback));
	}
}
