/*
 * Sends analytics events: reportLog adds user, device, session and network fields to the caller's
 * map, passes it to MobclickAgent.onEvent, then writes a debug log line. The session id is kept in
 * preferences, so it survives restarts and is reused until a caller asks for a new session.
 * Several values share one key joined by '|', so their order is part of what the receiver parses.
 */
package com.garrebex.passerby.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.garrebex.passerby.ActivityStack;
import com.garrebex.passerby.PasserbyApplication;
import com.garrebex.passerby.util.DeviceUtils;
import com.garrebex.passerby.util.NetworkUtil;
import com.garrebex.passerby.util.PrefsUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LogReporter {

    private static final String SESSION_ID_KEY = "p_session_id";
    private static final String SESSION_PREFIX = "p_session_";


    /**
     * 生成一个sessionId并保存，以会话时间为id后缀
     */
    private static String generateSessionId() {
        // The id is the prefix plus the current epoch milliseconds; storing it is what lets later
        // getSessionId calls reuse it.
        String sessionId = SESSION_PREFIX + System.currentTimeMillis();
        PrefsUtils.putString(SESSION_ID_KEY, sessionId);
        return sessionId;
    }

    private static String getSessionId() {
        String sessionId = PrefsUtils.getString(SESSION_ID_KEY, "");
        // Nothing stored means no session was ever started, so the first report creates one.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = generateSessionId();
        }
        return sessionId;
    }

    private static String formatNow() {
        Calendar c = Calendar.getInstance();
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe,
        // across threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(c.getTime());
    }
    /**
     * A non-null map is filled in place, so the caller's map gains these keys; null is replaced by
     * a new HashMap, which the caller never sees.
     */
    private static Map<String, String> appendCommonParams(Map<String, String> data) {
        if (data == null) {
            data = new HashMap<>();
        }

        // UID
        data.put("uid", PrefsUtils.getString("uid", ""));

        String nickName = PrefsUtils.getString("nickname", "");
        // NICKNAME | UDID
        data.put("nickname&udid", nickName + "|" + ActivityStack.deviceId);

        // EVENT TIME
        data.put("event_time", formatNow());

        // EVENT SESSION | OS VERSION
        data.put("event_session&os_version", getSessionId() + "|" + DeviceUtils.getDeviceName());

        // OPERATOR | IPV4 | IPV6
        data.put("operation&ip_v4&ip_v6", NetworkUtil.getOperatorCode() + "|" + NetworkUtil.getLocalIpAddress(true) + "|" + NetworkUtil.getLocalIpAddress(false));

        // MAC | NETWORK TYPE
        data.put("mac&network_type", NetworkUtil.getWifiMacAddress() + "|" + NetworkUtil.getAccessTypeCode());
        return data;
    }

    /**
     * 上报事件日志，newSession为true时先开始一个新的会话
     */
    public static void reportLog(String event, Map<String, String> data, boolean newSession) {
        if (newSession) {
            generateSessionId();
        }
        //提交友盟统计
        MobclickAgent.onEvent(PasserbyApplication.getInstance(), event, appendCommonParams(data));

        Log.d("log_reporter", "Ready to send log: " + event + " | " + String.valueOf(data));
    }



    /**
     * 提交
     */
    public static void report(String event, Map<String, String> data) {
        reportLog(event, data, false);
    }
}
