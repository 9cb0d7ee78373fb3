/*
 * Shows one coupon and lets the user exchange it for a ticket. onCreate reads the id, type and
 * title from the launching intent and builds the views with the exchange button disabled. It then
 * either closes the page, when no id was found, or requests the coupon info. The response and
 * exchange callbacks both receive this activity. bindCoupon copies couponList into the views, so
 * couponList must be set before it runs. openCouponDetail sends the user either to a web page or
 * to the coupon detail page.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.CouponGet;
import com.garrebex.passerby.http.bean.CouponList;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;
import com.garrebex.passerby.widget.TitleBar;

import org.apache.http.util.EncodingUtils;

public class CouponTakingActivity extends BaseActivity{
	private static final String TAG = "CouponTakingActivity";
	// title_bar
	private TitleBar titleBar;
	private TextView validityText;
	private TextView smallTitleView;

	private TextView briefView;
	private TextView costView;
	private ImageView couponImage;
	private TextView exchangeButton;
	String itemId;
	String title;

	private String displayStatus;
	private String type;
	
	CouponList couponList;
	CouponGet couponGet;
	/**
	 * Starts false and becomes true only in bindCoupon; initViews passes it to setExchangeEnabled,
	 * so the button starts disabled.
	 */
	private boolean dataLoaded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_taking);
		readIntent();
		initViews();
		// Order matters: readIntent fills title and itemId, which initViews and the request need,
		// and the views must exist before a response can bind them.
		checkIdAndLoad();
	}

	/**
	 * 读取页面的跳转信息
	 */
	private void readIntent() {
		Intent intent = getIntent();
		itemId = intent.getStringExtra("item_id");
		type = intent.getStringExtra("type");
		// An intent without item_id, for example one built by the jump mechanism, still yields an
		// id from its jump target.
		if(TextUtils.isEmpty(itemId)){
			// 没有item_id时从跳转信息中取id
			itemId = JumpToAction.getJumpToTarget(intent);
		}
		title = intent.getStringExtra("title");
	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle(title);
		validityText = (TextView) findViewById(R.id.tvTime);
		smallTitleView = (TextView) findViewById(R.id.tvSmallTitle);
		smallTitleView.setText(title);
		briefView = (TextView) findViewById(R.id.tvBrief);
		couponImage = (ImageView) findViewById(R.id.coupon_img);
		
		exchangeButton = (TextView) findViewById(R.id.exchange_coupon_button);
		costView = (TextView) findViewById(R.id.tvNumQuanCost);
		setExchangeEnabled(dataLoaded);
	}
	
	void setExchangeEnabled(boolean enabled) {
		exchangeButton.setEnabled(enabled);
	}
	
	/**
	 * 点击兑换优惠券
	 */
	public void clickToExchangeCoupon(View view) {
		// Disabling before the request stops repeated taps from sending duplicate takeCoupon
		// calls.
		setExchangeEnabled(false);
		HttpApi.takeCoupon(itemId, new CouponTakeCallback(this));

	}
	
	/**
	 * 检测id后加载数据
	 */
	private void checkIdAndLoad() {
		// A null or empty id shows a toast and closes the page without any request.
		if (TextUtils.isEmpty(itemId)) {
			ToastUtils.show("无id");
			finish();
		} else {
			loadCoupon();
		}
	}
	
	/**
	 * 用itemId加载优惠券信息
	 */
	private void loadCoupon() {
		HttpApi.getCouponInfo(itemId, new CouponTakingListCallback(this));
	}
	
	/**
	 * 以couponList数据绑定页面控件
	 */
	final void bindCoupon() {
		ImageLoadUtils.loadImage(couponImage, couponList.list.logo.W320);
		costView.setText(couponList.list.ticketcost);
		briefView.setText("使用说明:" + "\n" + couponList.list.brief);
		String starttime = couponList.list.starttime;
		String endtime = couponList.list.endtime;
		displayStatus = couponList.list.displaystatus;
		String text = "";
		// Three cases. Both dates give a range; a missing end gives the long-term wording plus an
		// optional start; a missing start with an end gives the "until" wording. Every branch sets
		// a non-empty string.
		if (!TextUtils.isEmpty(starttime) && !TextUtils.isEmpty(endtime)) {
			text = "有效期: " + formatDate(starttime) + " - " + formatDate(endtime);
		} else if (TextUtils.isEmpty(endtime)) {
			text = "有效期: 长期有效";
			if (!TextUtils.isEmpty(starttime)) {
				text += ", 开始自 " + formatDate(starttime);
			}

		} else {
			text = "有效期: 截止至 " + formatDate(endtime);
		}
		
		if (!TextUtils.isEmpty(text)) {
			validityText.setText(text);
		}
		// The server title replaces the intent title, so openCouponDetail later forwards the
		// server's title.
		title = couponList.list.title;
		titleBar.setTitle(title);
		smallTitleView.setText(title);
		// 耗尽后处理
		dataLoaded = true;
		// A displaystatus of "1" marks the coupon as used up: the button turns grey, shows the
		// exchange_over text and stops taking clicks.
		if ("1".equals(displayStatus)) {
			exchangeButton.setTextColor(Color.GRAY);
			exchangeButton.setText(getString(R.string.exchange_over));
			exchangeButton.setBackgroundResource(R.drawable.get_code_later);
			exchangeButton.setClickable(false);
		}
	}

	/**
	 * 让日期字符串变成xxxx年xx月xx日
	 * 
	 * @param originDate
	 *            原始日期字符串
	 * 
	 */
	private String formatDate(String originDate) {
		// Splits on '-' and suffixes the first three pieces with 年, 月 and 日. "A-B-C" gives
		// "A年B月C日" and "A-B" gives "A年B月"; pieces past the third are dropped. Empty input, or
		// input with no '-', returns "".
		StringBuilder dateBuilder = new StringBuilder();
		if (!TextUtils.isEmpty(originDate) && originDate.contains("-")) {
			String[] dates = originDate.split("-");
			for (int i = 0; i < dates.length; i++) {
				if (i == 0) {
					dateBuilder.append(dates[i] + "年");
				} else if (i == 1) {
					dateBuilder.append(dates[i] + "月");
				} else if (i == 2) {
					dateBuilder.append(dates[i] + "日");
				}
			}

		}
		return dateBuilder.toString();
	}

	/**
	 * tickettype为1且有ticketurl时打开网页，否则打开券详情页并关闭当前页面
	 */
	final void openCouponDetail(String couponId) {
		if (couponList != null && couponList.list != null) {
			CouponList.CouponDetail detail = couponList.list;
			// This path opens the web page and posts "token=<saved token>" as UTF-8 bytes, falling
			// back to "" when no token is saved. It returns without finishing, so this page stays
			// on the back stack.
			if (detail != null && "1".equals(detail.tickettype) && !TextUtils.isEmpty(detail.ticketurl)) {
				WebViewActivity.start(CouponTakingActivity.this, null, detail.ticketurl, EncodingUtils.getBytes(String.format("token=%s", PrefsUtils.getString("token", "")), "UTF-8"), null);
				return;
			}
		}
		
		// Any other coupon goes to CouponDetailActivity, and this page is finished.
		Intent intent = new Intent(getApplicationContext(), CouponDetailActivity.class);
		intent.putExtra("id", couponId);
		intent.putExtra("title", title);
		startActivity(intent);
		finish();
	}
}
