/*
 * Turns the text reply of an asynchronous POST into calls on a RequestManager.ResponseCallback,
 * choosing the call by the reply's header status. Status 1 passes the body field to onSuccess,
 * status 6 opens the authentication screen, and any other status sends the raw reply to onFailure.
 * Network failures and parse errors both end in onFailure, which also shows a toast.
 */
package com.garrebex.passerby.http;

import android.text.TextUtils;
import android.util.Log;

import com.garrebex.passerby.PasserbyApplication;
import com.garrebex.passerby.activity.AuthenticationActivity;
import com.garrebex.passerby.http.bean.CommonProtocol;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ToastUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Post请求返回处理Handler。
 * 
 */
final class PostRequestHandler extends TextHttpResponseHandler {

	/**
	 * May be null; each call on it below checks for null first.
	 */
	final RequestManager.ResponseCallback callback;
	final String requestUrl;

	PostRequestHandler(String url, RequestManager.ResponseCallback callback) {
		super();
		this.requestUrl = url;
		this.callback = callback;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		Log.w("Post Request Failed: " + requestUrl, "Network error: "
				+ responseString);

		ToastUtils.show("网络在旁观...");

		try {
			if (callback != null) {
				final String response;
				// An empty or null reply is replaced with "Network error.", so the callback always
				// receives some text.
				if (TextUtils.isEmpty(responseString)) {
					response = "Network error.";
				} else {
					response = responseString;
				}
				callback.onFailure(response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(RequestManager.TAG, e.toString());
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		Log.i(RequestManager.TAG, "Post Request Finished| " + requestUrl + " : "
				+ responseString);

		// An empty reply stops here, and the callback is not called at all.
		if (!TextUtils.isEmpty(responseString)) {

			try {				
				CommonProtocol commonProtocol = GsonUtils.fromJson(
						responseString, CommonProtocol.class);

				if ("1".equals(commonProtocol.header.status)) {
					/**
					 * 成功时才解析实际内容
					 */
					RequestManager.isAuthShowing = false;
					if (callback != null) {
						// optString returns the body value as text, or an empty string when it is
						// absent. For {"header":{"status":"1"},"body":{"a":1}} the callback
						// receives {"a":1}.
						String body = new JSONObject(responseString).optString("body");
						callback.onSuccess(body);
					}
				} else if ("6".equals(commonProtocol.header.status)){
					if (!RequestManager.isAuthShowing) {
						// 如果没有显示授权过期页面，则显示
						AuthenticationActivity.start(PasserbyApplication.getInstance());
						RequestManager.isAuthShowing = true;
					}
				} else {
					/**
					 * 服务端正常返回，表示执行了，结果不对。交由业务层处理
					 */
					
					if (callback != null) {
						callback.onFailure(responseString);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.w(RequestManager.TAG, e.toString());
				// A missing header, malformed JSON or an exception from the callback lands here.
				// If callback.onSuccess was the one that threw, the callback then also gets
				// onFailure with the same reply.
				onFailure(statusCode, headers, responseString, null);
			}

		}
	}

}
