/*
 * Turns each app action into one call: it picks an ApiUrls constant or an API + "ctl&act=..." url,
 * packs the form fields with params, and hands both to ConfigFetcher.get or post with the caller's
 * callback. Calls that pass null as callback send without reading the answer. The methods
 * returning strings (getProjectUrl, getPayUrl, buildUrl and so on) send nothing; they build urls
 * or bodies for pages the app loads itself.
 */
package com.garrebex.passerby.http;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.garrebex.passerby.ActivityStack;
import com.garrebex.passerby.share.ShareType;
import com.garrebex.passerby.share2.ShareManager;
import com.garrebex.passerby.util.PrefsUtils;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * Every request of the app: GET through RequestHandler, POST through PostRequestHandler.
 * ConfigFetcher adds the common parameters (devid, pcode, version, token) to each url.
 * The urls ApiUrls has no constant for keep its scheme (ctl=..&act=..).
 */
public class HttpApi {

	/**
	 * Callers append the ctl name and act: API + "user&act=register" gives baseUrl +
	 * "mobile/dynamic.php?mod=mob&ctl=user&act=register".
	 */
	private static final String API = ApiUrls.baseUrl + "mobile/dynamic.php?mod=mob&ctl=";

	private static RequestParams params(String... keysAndValues) {
		RequestParams params = new RequestParams();
		// Reads key-value pairs; i + 1 < length drops an odd last key. Example: ("a", "1", "b")
		// puts only a=1, and no arguments give empty params.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	private static String token() {
		return PrefsUtils.getString("token", "");
	}

	private static RequestParams platformParams(SHARE_MEDIA media, Bundle auth, Map<String, Object> info) {
		// openid comes from the auth bundle's "uid"; nickname and headpath go through
		// String.valueOf, so a map without the key sends the text "null", while a null map sends
		// null.
		return params("platid", String.valueOf(ShareManager.getPlatformCode(media)), "openid", auth == null ? null : auth.getString("uid"),
				"nickname", info == null ? null : String.valueOf(info.get("screen_name")),
				"headpath", info == null ? null : String.valueOf(info.get("profile_image_url")));
	}

	private static void upload(String url, String name, File file, ConfigFetcher.ResponseCallback cb) {
		RequestParams params = new RequestParams();
		try {
			// A missing file fails the callback at once with "Network error." and sends nothing.
			params.put(name, file);
		} catch (FileNotFoundException e) {
			cb.onFailure("Network error.");
			return;
		}
		ConfigFetcher.post(url, params, cb);
	}

	// ---- start, config, account

	/** Re-reads the stored login and registers the device with its push id. */
	public static void init() {
		// The client is rebuilt first, so this device post already uses the current user agent.
		ConfigFetcher.init();
		ConfigFetcher.post(ApiUrls.deviceUrl, params("regid", PrefsUtils.getString("regid", ""),
				"model", ActivityStack.model, "os", Build.VERSION.RELEASE), null);
	}

	public static void init(Activity activity) {
		// BootJumpCallback gets the activity, to act on it when the answer arrives.
		ConfigFetcher.get(ApiUrls.initialUrl, new BootJumpCallback(activity));
	}

	public static void getEncryptKey(ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.startUrl, cb);
	}

	public static void getAdImage(ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(API + "start&act=ad", cb);
	}

	public static void checkToken(ConfigFetcher.ResponseCallback cb) {
		// An empty form; only the common parameters, token among them, are sent.
		ConfigFetcher.post(ApiUrls.checkTokenUrl, params(), cb);
	}

	public static void login(String phone, String password, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(ApiUrls.loginUrl, params("phone", phone, "password", password), cb);
	}

	public static void verifyPassword(String password, ConfigFetcher.ResponseCallback cb) {
		// Checks the password by logging in again with the stored phone number.
		login(PrefsUtils.getString("phoneNumber", ""), password, cb);
	}

	public static void platformLogin(SHARE_MEDIA media, Bundle auth, Map<String, Object> info, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(ApiUrls.openPlatformLoginUrl, platformParams(media, auth, info), cb);
	}

	public static void bindAccount(SHARE_MEDIA media, Bundle auth, Map<String, Object> info, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(ApiUrls.bindOpenPlatformUrl, platformParams(media, auth, info), cb);
	}

	public static void getBindStatus(ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.openPlatformListUrl, cb);
	}

	public static void requestBindCode(String phone, ConfigFetcher.ResponseCallback cb) {
		// The three bind-mobile calls share bindMobileUrl and differ only in the appended step
		// name.
		ConfigFetcher.post(ApiUrls.bindMobileUrl + "sendCode", params("phone", phone), cb);
	}

	public static void verifyBindCode(String code, String phone, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(ApiUrls.bindMobileUrl + "checkCode", params("code", code, "phone", phone), cb);
	}

	public static void bindPassword(String phone, String password, String repassword, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(ApiUrls.bindMobileUrl + "setPassword",
				params("phone", phone, "password", password, "repassword", repassword), cb);
	}

	public static void requestModifyCode(String phone, ConfigFetcher.ResponseCallback cb) {
		// The same three steps as the bind calls, selected by the category parameter instead.
		ConfigFetcher.post(API + "user&act=modifyMobile&category=sendCode", params("phone", phone), cb);
	}

	public static void verifyModifyCode(String code, String phone, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(API + "user&act=modifyMobile&category=checkCode", params("code", code, "phone", phone), cb);
	}

	public static void modifyPassword(String phone, String password, String repassword, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(API + "user&act=modifyMobile&category=setPassword",
				params("phone", phone, "password", password, "repassword", repassword), cb);
	}

	public static void register(String phone, String password, String repassword, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(API + "user&act=register",
				params("phone", phone, "password", password, "repassword", repassword), cb);
	}

	public static void requestFindPassword(String phone, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(API + "user&act=checkMobile", params("phone", phone), cb);
	}

	/** type names what the code is for: "find" (password), "register". */
	public static void requestFindPasswordCode(String phone, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(API + "user&act=sendCode", params("phone", phone, "type", "find"), cb);
	}

	public static void requestRegisterCode(String phone, ConfigFetcher.ResponseCallback cb) {
		// Same endpoint as the find-password code, told apart only by type.
		ConfigFetcher.post(API + "user&act=sendCode", params("phone", phone, "type", "register"), cb);
	}

	public static void checkVerifyCode(String code, String phone, ConfigFetcher.ResponseCallback cb) {
		// Used for both the register and the find-password flows; only the code and phone are
		// sent.
		ConfigFetcher.post(API + "user&act=checkCode", params("code", code, "phone", phone), cb);
	}

	public static void resetPassword(String phone, String password, String repassword, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(API + "user&act=resetPassword",
				params("phone", phone, "password", password, "repassword", repassword), cb);
	}

	/** Changes the password of the logged-in user. */
	public static void changePassword(String oldPassword, String password, String repassword, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(API + "user&act=updatePassword",
				params("oldpassword", oldPassword, "password", password, "repassword", repassword), cb);
	}

	public static void bindInvite(String code, ConfigFetcher.ResponseCallback cb) {
		// On success SettingActivity shows the inviter's name for the current token.
		ConfigFetcher.post(ApiUrls.bindInviteUrl, params("code", code), cb);
	}

	public static void checkUpdate(ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.updateIndexUrl, cb);
	}

	// ---- profile

	public static void saveNickname(String nickname, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(ApiUrls.updateNicknameUrl, params("nickname", nickname), cb);
	}

	public static void updatePayNickname(String pid, String title, String brief, String postcard, String nickname,
			ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(ApiUrls.changeNicknameUrl, params("pid", pid, "title", title, "brief", brief,
				"postcard", postcard, "nickname", nickname), cb);
	}

	/** Only the values given (not null) are changed. */
	public static void updateProfile(String sex, String birthyear, String birthmonth, String birthday,
			ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(ApiUrls.updateUserInfoUrl, params("sex", sex, "birthyear", birthyear,
				"birthmonth", birthmonth, "birthday", birthday), cb);
	}

	public static void updateAddress(String province, String city, String district, ConfigFetcher.ResponseCallback cb) {
		// Same url as updateProfile, with the address fields instead.
		ConfigFetcher.post(ApiUrls.updateUserInfoUrl, params("province", province, "city", city, "district", district), cb);
	}

	public static void uploadAvatar(File file, ConfigFetcher.ResponseCallback cb) {
		// The server tells the uploads apart by field name: "head" here, "image" in uploadImage.
		upload(ApiUrls.uploadHeadUrl, "head", file, cb);
	}

	public static void uploadImage(File file, String url, ConfigFetcher.ResponseCallback cb) {
		upload(url, "image", file, cb);
	}

	public static void sendFeedback(String content, String email, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(API + "feedback&act=add", params("content", content, "email", email), cb);
	}

	public static void getMessageCount(ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.cacheNumberUrl, cb);
	}

	public static void hideMessage(String type, ConfigFetcher.ResponseCallback cb) {
		// type is appended to the url as is, without encoding.
		ConfigFetcher.get(ApiUrls.clearCacheNumberUrl + type, cb);
	}

	public static void getMyInfo(ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.profileNumberUrl, cb);
	}

	// ---- projects

	public static void getHomePoster(int page, ConfigFetcher.ResponseCallback cb) {
		// The page number is appended as the last query value.
		ConfigFetcher.get(ApiUrls.indexUrl + page, cb);
	}

	public static void getCategories(int page, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.indexCategoryUrl + page, cb);
	}

	public static void getCategoryList(ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.categoryUrl, cb);
	}

	public static void loadMoreLoves(ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.mbIndexUrl, cb);
	}

	public static void getCategoryProjects(String cateId, int page, ConfigFetcher.ResponseCallback cb) {
		// The argument order must match the placeholders of ApiUrls.categoryItemUrl: category id,
		// then page.
		ConfigFetcher.get(String.format(ApiUrls.categoryItemUrl, cateId, page), cb);
	}

	public static void getTagProjects(String tagId, int page, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(String.format(ApiUrls.tagItemUrl, tagId, page), cb);
	}

	public static void getSpecialProjects(String cateId, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.cateListUrl + cateId, cb);
	}

	public static void getSpecialProjectsPage(String cateId, int page, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.cateListUrl + cateId + "&page=" + page, cb);
	}

	public static void searchProjects(String title, int page, ConfigFetcher.ResponseCallback cb) {
		// The search text is encoded, so spaces, & and Chinese characters stay one query value.
		ConfigFetcher.get(String.format(ApiUrls.searchUrl, Uri.encode(title), page), cb);
	}

	public static void getProjectDetail(String pid, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(String.format(ApiUrls.projectDetailUrl, pid), cb);
	}

	public static String getProjectUrl(String pid) {
		// Returns the url with common parameters, for a page to load; nothing is sent.
		return ConfigFetcher.buildUrl(String.format(ApiUrls.projectIndexUrl, pid));
	}

	public static void attendProject(String pid, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(ApiUrls.attendAddUrl, params("pid", pid), cb);
	}

	/** The first argument is unused (its callers pass null). */
	public static void getFollowedProjects(String unused, String page, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.attendListUrl + page, cb);
	}

	/** ids: project ids joined with commas. */
	public static void cancelFollowing(String ids, ConfigFetcher.ResponseCallback cb) {
		// The comma-joined ids are appended without encoding.
		ConfigFetcher.get(ApiUrls.attendCancelUrl + ids, cb);
	}

	public static void getOrganizations(String orgId, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(String.format(ApiUrls.projectOrgUrl, orgId), cb);
	}

	public static void getProjectEvents(String pid, int page, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(String.format(ApiUrls.projectEventUrl, pid, page), cb);
	}

	public static void fetchPage(int page, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.postcardListUrl + page, cb);
	}

	public static void loadMovedStories(String lastId, String direction, ConfigFetcher.ResponseCallback cb) {
		// lastId and direction fill energyListUrl in that order.
		ConfigFetcher.get(String.format(ApiUrls.energyListUrl, lastId, direction), cb);
	}

	public static void getCommentList(String pid, int page, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(String.format(ApiUrls.commentListUrl, pid, page), cb);
	}

	public static void postComment(String pid, String content, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(ApiUrls.commentAddUrl, params("pid", pid, "content", content), cb);
	}

	public static void getDonateGoals(String pid, int page, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(String.format(ApiUrls.fundraiseUrl, pid, page), cb);
	}

	// ---- donations

	/** pay: "wait" or "success". */
	public static void getDonateList(String pay, String page, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(String.format(ApiUrls.donateRecordUrl, pay, page), cb);
	}

	/** The number of supported projects and the total given. */
	public static void getSupportCount(ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.donateNumUrl, cb);
	}

	/** The number of unpaid donations. */
	public static void getUnpaidDonateCount(ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.donateNumFailUrl, cb);
	}

	/** A page of the supported projects. */
	public static void getSupportedProjects(String page, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.donateListUrl + page, cb);
	}

	public static void createOrder(String pid, String paytype, String paynum, ConfigFetcher.ResponseCallback cb) {
		// Creates the order whose id fetchPayInfo and getOrderPayUrl take.
		ConfigFetcher.post(ApiUrls.weixinAddUrl, params("pid", pid, "paytype", paytype, "paynum", paynum), cb);
	}

	public static void fetchPayInfo(String orderId, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(ApiUrls.weixinPayUrl, params("orderid", orderId), cb);
	}

	public static void queryPayStatus(String pid, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.donateCheckUrl + pid, cb);
	}

	public static void getPaySuccess(String pid, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.showPartnerUrl + pid, cb);
	}

	public static void getPayComplete(String pid, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.cardUrl + pid, cb);
	}

	/** The web payment page of a project; the amount goes in the POST body (getPayPostData). */
	public static String getPayUrl(String pid, int method, int paynum) {
		// Only host is applied: devid, pcode and version are filled in by the format itself, and
		// the token is left for the POST body from getPayPostData. pid is appended after
		// formatting.
		return ConfigFetcher.host(String.format(ApiUrls.donateAddUrl, Uri.encode(String.valueOf(ActivityStack.deviceId)),
				ApiUrls.clientVersionCode, ActivityStack.versionName, paynum, method)) + "&pid=" + pid;
	}

	public static String getPayPostData(int paynum) {
		// The token is appended without encoding here, unlike in buildUrl.
		return "paynum=" + paynum + "&token=" + token();
	}

	/** The web payment page of an existing order (DonatePayClient.launchWithBundle loads it as the url). */
	public static String getOrderPayUrl(String orderId) {
		// Unlike getPayUrl, the token goes in the url itself.
		return ConfigFetcher.host(String.format(ApiUrls.donatePayUrl, orderId, token()));
	}

	public static String getPaymentProtocolUrl(String orgIds) {
		return ConfigFetcher.buildUrl(ApiUrls.orgProtocolUrl + orgIds);
	}

	/**
	 * The page shown after a donation: a page url (or an h5 ctl name) given by the page, for the
	 * project; the order id and pay type are filled in later with String.format.
	 */
	public static String buildUrl(String page, String pid) {
		// A page starting with "http" is used as is; any other is an h5 ctl name. Example:
		// "result" gives ApiUrls.baseUrl + "mobile/h5.php?mod=h5&ctl=result".
		String url = page.startsWith("http") ? page : ApiUrls.baseUrl + "mobile/h5.php?mod=h5&ctl=" + page;
		// Every % in the url is doubled so the later String.format leaves percent-encoded values
		// alone and fills only the two trailing %s.
		return ConfigFetcher.buildUrl(url + "&pid=" + pid).replace("%", "%%") + "&orderid=%s&paytype=%s";
	}

	/** The form body a page opened by the app is posted with. */
	public static byte[] buildRequestBody() {
		// Built from an empty url: host("") stays "", buildUrl adds
		// "?devid=...&pcode=...&version=...&token=...", and substring(1) drops the "?", leaving a
		// plain form body.
		return ConfigFetcher.buildUrl("").substring(1).getBytes();
	}

	// ---- coupons

	public static void fetchTickets(ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.couponFindListUrl, cb);
	}

	public static void getHotBanner(ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.couponAdListUrl, cb);
	}

	public static void getHotCoupons(int page, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.couponHotListUrl + page, cb);
	}

	public static void getAllCoupons(int page, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.couponAllListUrl + page, cb);
	}

	/** type: 1 valid, 2 overdue, 3 used. */
	public static void getCoupons(int page, int type, ConfigFetcher.ResponseCallback cb) {
		// page comes before type in the format.
		ConfigFetcher.get(String.format(ApiUrls.userCouponCateUrl, page, type), cb);
	}

	public static void getCouponCount(ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(ApiUrls.ticketCountUrl, cb);
	}

	public static void getCouponInfo(String itemId, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(String.format(ApiUrls.couponDetailUrl, itemId), cb);
	}

	public static void takeCoupon(String itemId, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(ApiUrls.receiveCouponUrl, params("itemid", itemId), cb);
	}

	public static void getCouponDetail(String couponId, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.get(String.format(ApiUrls.userCouponDetailUrl, couponId), cb);
	}

	/** couponIds: one id or ids joined with commas. */
	public static void useCoupon(String couponIds, ConfigFetcher.ResponseCallback cb) {
		ConfigFetcher.post(ApiUrls.setCouponUsedMoreUrl, params("couponids", couponIds), cb);
	}

	// ---- share, home message

	public static void getShareContent(int type, int platid, String pid, String eventId, String cardId, String urlId,
			ConfigFetcher.ResponseCallback cb) {
		// Six values fill shareUrl in this order: type, platid, pid, eventId, cardId, urlId.
		ConfigFetcher.get(String.format(ApiUrls.shareUrl, type, platid, pid, eventId, cardId, urlId), cb);
	}

	/** status: 1 shared, 2 failed. */
	public static void reportShareResult(String shareId, ShareType type, int platid, int status) {
		// The ordinal of ShareType is sent, so reordering its constants changes the number the
		// server gets.
		ConfigFetcher.post(ApiUrls.addShareUrl, params("shareid", shareId, "type", String.valueOf(type.ordinal()),
				"platid", String.valueOf(platid), "status", String.valueOf(status)), null);
	}

	public static void requestButtonServerUrl(String id, String url, ConfigFetcher.ResponseCallback cb) {
		// Example: "a.php" gets "?id=5" and "a.php?x=1" gets "&id=5"; the id is not encoded.
		ConfigFetcher.get(url + (url.contains("?") ? "&" : "?") + "id=" + id, cb);
	}
}
