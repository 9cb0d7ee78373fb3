/*
 * WeChat pay order reply: code and message, plus title, mch_id, prepay_id, key, out_trade_no and
 * total_fee strings.
 */
package com.garrebex.passerby.http.bean;

/**
 * 微信支付的实体
 */
public class WeixinInfo {
    public String code;
    public String message;
    public String title;
    public String mch_id;
    public String prepay_id;
    public String key;
    public String out_trade_no;
    public String total_fee;
}
