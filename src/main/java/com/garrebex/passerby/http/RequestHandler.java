/*
 * Handles the asynchronous text reply of an ordinary request by parsing its CommonProtocol header
 * and passing the outcome to the caller's RequestManager.ResponseCallback. Success hands over only
 * the body field. Status 6 starts AuthenticationActivity instead of calling back. Other statuses,
 * and any exception while parsing, reach onFailure, which shows a toast and forwards the text.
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
 * 正常请求异步返回处理Handler。
 * 
 */
final class RequestHandler extends TextHttpResponseHandler {
	
	final RequestManager.ResponseCallback callback;
	final String requestUrl;
	
	RequestHandler(String url, RequestManager.ResponseCallback callback) {
		super();
		this.requestUrl = url;
		this.callback = callback;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		Log.w("Request Failed: " + requestUrl, "Network error: "
				+ responseString);

		ToastUtils.show("网络在旁观...");

		// The try keeps an exception thrown by the callback inside this handler instead of letting
		// it reach the HTTP library.
		try {
			if (callback != null) {
				final String response;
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
		Log.i(RequestManager.TAG, "Request Finished| " + requestUrl + " : " + responseString);

		if (!TextUtils.isEmpty(responseString)) {

			try {				
				CommonProtocol commonProtocol = GsonUtils.fromJson(
						responseString, CommonProtocol.class);
				
				if ("1".equals(commonProtocol.header.status)) {
					// A successful reply clears the shared flag, so a later status 6 can open the
					// authentication screen again.
					RequestManager.isAuthShowing = false;
					if (callback != null) {
						String body = new JSONObject(responseString).optString("body");
						callback.onSuccess(body);
					}
				} else if ("6".equals(commonProtocol.header.status)){
					// This static flag is shared with PostRequestHandler. It stops several
					// expired-session replies from each starting the activity; a status 1 reply
					// clears it again.
					if (!RequestManager.isAuthShowing) {
						// 如果没有显示授权过期页面，则显示
						AuthenticationActivity.start(PasserbyApplication.getInstance());
						RequestManager.isAuthShowing = true;
					}
				} else {
					// 服务端正常返回，表示执行了，结果不对。交由业务层处理
					if (callback != null) {
						// The whole reply, header included, is passed on here rather than just the
						// body.
						callback.onFailure(responseString);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.w(RequestManager.TAG, e.toString());
				// The throwable is passed as null; this path reports the reply text that failed to
				// process.
				onFailure(statusCode, headers, responseString, null);
			}

		}
	}
	
}
