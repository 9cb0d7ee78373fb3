/*
 * Exposes native actions to page JavaScript under the name PasserBy: donation payment, sharing,
 * navigation to app screens, app info and avatar image picking. Most entry points first call
 * rejectUntrustedPage, which answers the page through LRJ.error and stops the call unless both the
 * bind-time host of ApiUrls.webPageUrl and the current page host are listed in ApiUrls.imageUrls.
 * Results go back to the page through runnables posted to a static Handler. The WebView, error
 * object, handler and payment context are all static, so the latest binding and the latest payment
 * call win. Each JavaScript method takes its action from the first string argument, parsed as an
 * integer.
 */
package com.garrebex.passerby.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garrebex.passerby.ActivityStack;
import com.garrebex.passerby.R;
import com.garrebex.passerby.activity.CouponDetailActivity;
import com.garrebex.passerby.activity.CouponTakingActivity;
import com.garrebex.passerby.activity.MainActivity;
import com.garrebex.passerby.activity.WebViewActivity;
import com.garrebex.passerby.controller.CouponDelegate;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.pay.DonateLauncher;
import com.garrebex.passerby.http.ApiUrls;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.ProjectDetail;
import com.garrebex.passerby.share.ShareType;
import com.garrebex.passerby.share2.ShareManager;
import com.garrebex.passerby.util.AvatarUtils;
import com.garrebex.passerby.util.BitmapUtils;
import com.garrebex.passerby.util.DialogHelper;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;
import com.garrebex.passerby.alipay.DonatePayClient;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PasserByJsInterface implements DonatePayClient.Finishable{

	/**
	 * Static so that ErrorScriptRunner can read it when it later runs on the handler; each
	 * rejection replaces it.
	 */
	static JSONObject errorObject;
	JSONObject infoObject;
	static WebView webView;

	/**
	 * Bound to the looper of the thread that first loads this class; isPageHostAllowed and all
	 * page callbacks run there.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * Set by the payment paths and read by finish(), so a finish from the payment client closes
	 * the context of the latest payment call.
	 */
	private static Context mContext;

	private String url;
	ProjectDetail projectDetail;
	String completeUrl;
	Context context;
	
	private static boolean isExcute;
	private static boolean isBind=false;

	/**
	 * Registers a new instance tied to the WebView's context as the global PasserBy object. isBind
	 * is reset first and set again only when the host of ApiUrls.webPageUrl is in
	 * ApiUrls.imageUrls; a malformed URL leaves it false, so every gated call is rejected.
	 */
	public static void bindJavaScriptInterface(final WebView webView){	
		PasserByJsInterface.webView=webView;
		webView.addJavascriptInterface(new PasserByJsInterface(webView.getContext()), "PasserBy");
		//验证接口安全性
		isBind=false;
		try {
			URL verifyUrl=new URL(ApiUrls.webPageUrl);
			Log.d("verifyUrl", "||"+verifyUrl.toString());
			if(ApiUrls.imageUrls!=null&&ApiUrls.imageUrls.contains(verifyUrl.getHost())){
				isBind=true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Leaves context null; only the private constructor used by bindJavaScriptInterface sets it.
	 */
	public PasserByJsInterface() {
	}

	private PasserByJsInterface(Context context) {
		this.context = context;
	}

	/**
	 * Reads the URL currently loaded in the bound WebView. JavaScript interface calls arrive on a
	 * background thread, but WebView methods belong to the WebView's own thread, so the read is
	 * posted to mHandler and waited on. When the caller is already on that looper, it reads
	 * directly, because waiting there on its own queue would never finish. Any exception, an empty
	 * URL or an empty host returns false.
	 */
	private static boolean isPageHostAllowed() {
		final WebView view = webView;
		if (view == null) {
			return false;
		}
		String pageUrl;
		try {
			if (Looper.myLooper() == mHandler.getLooper()) {
				pageUrl = view.getUrl();
			} else {
				FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
					@Override
					public String call() {
						return view.getUrl();
					}
				});
				mHandler.post(task);
				pageUrl = task.get();
			}
			if (TextUtils.isEmpty(pageUrl)) {
				return false;
			}
			String host = new URL(pageUrl).getHost();
			return !TextUtils.isEmpty(host) && ApiUrls.imageUrls != null
					&& ApiUrls.imageUrls.contains(host);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * When either check fails, this queues an error callback to the page and returns true; callers
	 * must return at once on true.
	 */
	private boolean rejectUntrustedPage(){
		if(!isBind || !isPageHostAllowed()){
			//JSON转换
			errorObject = new JSONObject();
			try {
				errorObject.put("code", "-99");
				errorObject.put("message", "成功");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mHandler.post(new ErrorScriptRunner(PasserByJsInterface.this));
			//失败回调
			return true;
		}else{
			return false;
		}
	}



	/**
	 * 网页获取该功能调用的入口函数
	 */

	@JavascriptInterface
	public void donate(String... strs) {
		if (rejectUntrustedPage()) {
			return;
		}
		if (TextUtils.isEmpty(strs[0])) {
			return;
		}
		
		// parseInt throws on non-numeric text; keys other than 1 and 2 do nothing.
		switch (Integer.parseInt(strs[0])) {
		case 1:
			// Exactly three arguments means a pcode follows the project id; otherwise pcode is
			// null.
			if(strs.length==3){
				openPaymentPage(strs[1],strs[2]);
			}else{
				openPaymentPage(strs[1]);
			}
			break;
		case 2:
			if(strs.length==5){
				payWithWeChat(strs[1], strs[2], strs[3], strs[4]);
			}else{
				payWithWeChat(strs[1], strs[2], strs[3]);
			}
			break;
		}
	}




	/**
	 * completeUrl is cleared before prepareCompleteUrl so a value from an earlier call is not
	 * reused. Price and type must parse as integers, and the cast requires context to be an
	 * Activity.
	 */
	private void payWithWeChat(String projectId, String price, String type, String pcode) {
		mContext = context;
		completeUrl = null;
		// 获取捐赠地址
		prepareCompleteUrl(projectId,pcode);
		new DonateLauncher().launch((Activity) context, projectId, "",
				Integer.parseInt(price), Integer.parseInt(type), completeUrl);
	}
	private void payWithWeChat(String projectId, String price, String type) {
		payWithWeChat(projectId, price, type, null);
	}

	/**
	 * A non-empty pcode gives completeUrl from HttpApi.buildUrl; with none, completeUrl stays null
	 * and the close_donate preference is set to true.
	 */
	final void prepareCompleteUrl(String projectId, String pcode) {
		if(!TextUtils.isEmpty(pcode)){
			completeUrl = HttpApi.buildUrl(pcode, projectId);
		} else {
			PrefsUtils.putBoolean("close_donate", true);
		}
	}

	/**
	 * 给定捐赠参数
	 */
	private void openPaymentPage(String projectId) {
		openPaymentPage(projectId,null);
	}

	/**
	 * Shows the loading HUD, which LoadingHelper closes after 20 seconds if nothing else does
	 * first, then fetches the project detail. ProjectDetailCallback receives this instance
	 * together with the id and pcode.
	 */
	private void openPaymentPage(String projectId, String pcode) {
		mContext = context;
		completeUrl = null;
		LoadingHelper.show(context, "");
		HttpApi.getProjectDetail(projectId, new ProjectDetailCallback(this, projectId, pcode));
	}

	/**
	 * Joins the ids in projectDetail.org.donate with a trailing comma, so ids 3 and 7 give "3,7,",
	 * and returns null when that list is null. projectDetail must be set before this is called.
	 */
	final String getDonateOrganizationId() {
		StringBuilder stringBuilder = new StringBuilder();
		String range = null;
		if (projectDetail.org.donate != null) {
			int size = projectDetail.org.donate.size();
			for (int i = 0; i < size; i++) {
				stringBuilder.append(projectDetail.org.donate.get(i).id).append(
						",");
			}
			range = stringBuilder.toString();
		}
		return range;
	}

	@JavascriptInterface
	public void showToast(String str) {
		ToastUtils.show(str);
	}

	@JavascriptInterface
	public void closeWebView() {

		if (rejectUntrustedPage()) {
			return;
		}
		// Closes the page only when the WebView's context is an Activity.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void closeView(){
		if(rejectUntrustedPage()){
			return;
		}
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	@JavascriptInterface
	public void showProgressDialog(String str) {
		LoadingHelper.show(context, str);
	}

	@JavascriptInterface
	public void dissmissProgressDialog() {
		LoadingHelper.dismiss();
	}

	@JavascriptInterface
	public void share(String...strs){
		if (rejectUntrustedPage()) {
			return;
		}

		// The first argument is both the ShareType ordinal and the switch key, so "2" selects
		// values()[2] and case 2.
		ShareType shareType =ShareType.values()[Integer.parseInt(strs[0])];
		String[] platforms = null;
		if (!TextUtils.isEmpty(strs[1])) {
			// The second argument is a comma-separated platform list; when it is empty, null is
			// passed on.
			platforms = strs[1].split(",");
		}
		if (!TextUtils.isEmpty(strs[0])) {
			// The cases place strs[2] and strs[3] in different positional slots of
			// ShareManager.share, and case 7 uses the overload with one extra argument; keys
			// without a case, such as 6, share nothing.
			switch (Integer.parseInt(strs[0])) {
			case 1:
				ShareManager.share(context, shareType, null, strs[2], null, null, platforms);
				break;
			case 2:
				ShareManager.share(context, shareType, null, strs[2], strs[3], null, platforms);
				break;
			case 3:
				ShareManager.share(context, shareType, null, strs[2], null, null, platforms);
				break;
			case 4:
				ShareManager.share(context, shareType, null, strs[2], null, strs[3], platforms);
				break;
			case 5:
				ShareManager.share(context, shareType, null, null, null, null, platforms);
				break;
			case 7:
				ShareManager.share(context, shareType, null, null, null, null, strs[2], platforms);
				break;
			}
		}
	}

	/**
	 * redirect to home page
	 */
	public void gotoHome() {
		// Not exposed to JavaScript and reached only through goTo key 7. It starts MainActivity
		// and then finishes the current one, which requires context to be an Activity.
		Intent intent =  new Intent(context, MainActivity.class);
		context.startActivity(intent);
		((Activity)context).finish();
	}


	@JavascriptInterface
	public void goTo(String... strings) {
		if (rejectUntrustedPage()) {
			return;
		}
		if (TextUtils.isEmpty(strings[0])) {
			return;
		}

		// Keys 5 and 6 both open the coupon center; the second argument is passed on unchanged to
		// each target.
		switch (Integer.parseInt(strings[0])) {
		case 1:
			gotoProjectDetail(strings[1]);
			break;
		case 2:
			gotoCategory(strings[1]);
			break;
		case 3:
			gotoCouponDetailExchange(strings[1]);
			break;
		case 4:
			gotoCouponDetail(strings[1]);
			break;
		case 5:
			gotoCouponCenter(strings[1]);
			break;
		case 6:
			gotoCouponCenter(strings[1]);
			break;
		case 7:
			gotoHome();
			break;
		}
	}

	/**
	 * 跳转到项目详情 详情页
	 */
	public void gotoProjectDetail(String data) {
		JumpToAction.jumpTo(context, JumpToAction.PROJECT_DETAIL.ordinal(), data);
	}


	/**
	 * 跳转到优惠券详情页
	 * @param data
	 *            此参数需要的数据是优惠券的id
	 */
	public void gotoCouponDetail(String data) {
		Intent intent = new Intent(context, CouponDetailActivity.class);
		intent.putExtra("id", data);
		context.startActivity(intent);
	}

	/**
	 * 跳转到优惠券兑换页面
	 */
	public void gotoCouponDetailExchange(String data) {
		Intent intent = new Intent(context, CouponTakingActivity.class);
		intent.putExtra("item_id", data);
		context.startActivity(intent);
	}

	/**
	 * 跳转到优惠券中心 
	 */
	public void gotoCouponCenter(String data){
		// The page sends a 1-based tab number, so "2" opens index 1.
		CouponDelegate.launchAtIndex(context, CouponDelegate.Page.DISCOVER, Integer.parseInt(data)-1);
	}

	/**
	 * 跳转到分类页面
	 */
	public void gotoCategory(String data){
		JumpToAction.jumpTo(context, JumpToAction.SPECIAL.ordinal(), data);
	}



	/**
	 * The payment client calls this through Finishable. It closes the context stored in mContext
	 * by the latest payment call, which must be an Activity.
	 */
	@Override
	public void finish() {
		((Activity) mContext).finish();
	}

	/**
	 * js get app info
	 */
	@JavascriptInterface
	public void getInfo(){
		if(rejectUntrustedPage()){
			return;
		}
		//JSON转换
		infoObject = new JSONObject();
		try {
			infoObject.put("code", "1");
			infoObject.put("message", "成功");
			//信息相关
			JSONObject infoData=new JSONObject();
			infoData.put("pcode", ApiUrls.clientVersionCode);
			infoData.put("version", ActivityStack.versionName);	
			//整合
			infoObject.put("data", infoData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//成功回调
		mHandler.post(new InfoCallbackTask(PasserByJsInterface.this));
	}

	/**
	 * 提供头像获取接口的相关方法。
	 */
	@JavascriptInterface
	public void photo(String...strings){
		if (rejectUntrustedPage()) {
			return;
		}

		//		参数1 ：类型 1:相册 2:相机 3:拍照或相册选择
		//		参数2 ：图片上传地址
		//		参数3 :图片压缩尺寸
		//		参数4 ：缓存目录

		if(!TextUtils.isEmpty(strings[1])){
			strings[1] = ConfigFetcher.normalizeUrl(strings[1]);
			WebViewActivity.uploadUrl = strings[1];
			AvatarUtils.compressThreshold = strings[2];
			AvatarUtils.cacheDir = strings[3];

		}

		switch (Integer.parseInt(strings[0])) {
		case 1:
			if (!pickImage((Activity) context)) {
				ToastUtils.show("头像上传失败!");
			}
			break;
		case 2:
			getPhotoFromCamera();
			break;
		case 3:
			// Offers take-picture and pick-from-gallery choices through DialogHelper, and
			// PhotoChoiceListener handles the pick.
			DialogHelper.show(context, new PhotoChoiceListener(this),
					context.getString(R.string.take_picture),
					context.getString(R.string.pick_from_gallery));
			break;
		}
	}


	//select local pic
	final boolean pickImage(Activity activity) {

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");

		try {

			// A cacheDir of "0" uses request code 1 instead of Crop.REQUEST_PICK, so the result
			// comes back under a different code.
			if("0".equals(AvatarUtils.cacheDir)){
				activity.startActivityForResult(intent, 1);

			}else{
				activity.startActivityForResult(intent, Crop.REQUEST_PICK);
				
			}
			return true;
			
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();

			// Returns false when no app handles the image picker intent, and photo turns that into
			// a failure toast.
			return false;

		}
	}

	//start camera
	final void getPhotoFromCamera() {
		if (!AvatarUtils.hasPermission(context, Manifest.permission.CAMERA)) {
			ToastUtils.show("摄像头打开失败，请检查设备并开放权限");
			return;
		}

		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			//拍照,将结果输出至temp file
			File temp = BitmapUtils.createAvatarTempFile(context);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(temp));
			AvatarUtils.avatarUrl = temp.getPath();
			// Uses request code 3 when cacheDir is "0" and 2 otherwise. Any exception before the
			// launch, including from the temp file, is printed, and the camera is not started.
			if("0".equals(AvatarUtils.cacheDir)){
				((Activity) context).startActivityForResult(intentFromCapture,
						3);

			}else{
				((Activity) context).startActivityForResult(intentFromCapture,
						2);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
