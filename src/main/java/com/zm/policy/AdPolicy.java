/*
 * Decides from a map of string values whether to return a withdrawal-notice JSON string or null,
 * based on whether the ad impression total has changed since the previous call. getAdPolicyInfo
 * parses impression_total and uid, puts the user in group A or B by the uid's last digit, and
 * passes the total to that group's strategy. Both strategies share the static lastImpressionTotal,
 * so each result depends on earlier calls in the same process. Failures and changed totals send a
 * "dtzj"/"sf" event through BaseReportSDK, and each notice that is built sends one with its id and
 * type.
 */
package com.zm.policy;

import android.text.TextUtils;
import android.util.Log;

import com.android.sdk.report.BaseReportSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告策略
 * 根据广告展示量决定是否返回提现提示
 */
public class AdPolicy {
    /**
     * Read only by reportScene, which sends it as the first field of its event.
     */
    public static float ratio = 0.5f; //比例
    public static int defaultDegree = 45;
    public static String unit = "元";
    /**
     * version and group are sent as the last two fields of every "sf" event.
     */
    public static String version = "1.2.3";//策略版本信息
    public static String group = "A"; //策略分组标识
    /**
     * -1 means no total has been seen yet; the first strategy call stores the current total and
     * returns null.
     */
    public static int lastImpressionTotal = -1;

    /**
     * Returns null without reporting for a null or empty map. Any exception lands in the empty
     * catch, then falls through to reportFallback and null. Examples are a missing settings
     * BuildConfig class, a null DEBUG value, or non-numeric impression_total or uid text. The
     * DEBUG flag read by reflection is only logged.
     */
    public static String getAdPolicyInfo(Map<String, String> mValMap) {


        try {
            if (mValMap == null || mValMap.size() == 0) {
                return null;
            }
            Log.d("Heartbeat==", "getAdPolicyInfo  valMap = " + mValMap);
            Class<?> clz = Class.forName("com.zm.libSettings.BuildConfig");
            boolean isDebug = (boolean) getStaticFieldValue(clz, "DEBUG");
            Log.d("Heartbeat==", "debug = " + isDebug);

            //展示总数
            String impression_total = mValMap.get("impression_total");
            // A missing or empty impression_total counts as 0, and the strategies compare it like
            // any other total.
            int impressNum = 0;
            if (impression_total != null && !impression_total.isEmpty()) {
                impressNum = Integer.parseInt(impression_total);
            }

            String uidStr = mValMap.get("uid");

            int uid = 0;
            if (uidStr != null && !uidStr.isEmpty()) {
                uid = Integer.parseInt(uidStr);

            }

            // group is static, so the assignment persists and is read later by the report methods.
            assignGroup(uid);

            Log.d("Heartbeat==", "getAdPolicyInfo  mGroup = " + group);

            //提示广告观看的策略
            switch (group) {
                case "A":
                    return strategyA(impressNum);
                case "B":
                    return strategyB(impressNum);
            }
        } catch (Exception e) {

        }
        // Reached only after an exception, or when group holds something other than A or B,
        // because both cases return directly.
        reportFallback();

        return null;
    }

    /**
     * uid % 10 takes the last digit: uid 1234 → 4 → A, and 1237 → 7 → B. A negative uid gives a
     * negative remainder that matches no case, so group keeps its previous value.
     */
    private static void assignGroup(int uid) {
        Log.d("Heartbeat==", "doAdGroup  uid = " + uid);
        //A组对应数字：0,2,4,6,8；B组对应数字：1,3,5,7,9
        int mod = uid % 10;
        Log.d("Heartbeat==", "doAdGroup  uid尾数 = " + mod);


        switch (mod) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
                group = "A";
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
                group = "B";
                break;
        }
    }


    /**
     * Totals of 10 then 10 on consecutive calls make the second call return a notice. Totals of 10
     * then 12 return null and send a fallback event. lastImpressionTotal is updated on every path,
     * so each comparison is against the call just before.
     */
    private static String strategyA(int impression_total) {
        String info = null;
        //策略A
        // lastImpressionTotal等于-1，首次获取策略，不提示用户
        if (lastImpressionTotal == -1) {
            Log.d("Heartbeat==", "doAdStrategyA 首次获取策略 lastImpressionTotal = -1");
            lastImpressionTotal = impression_total;
            return info;
        }

        Log.d("Heartbeat==", "doAdStrategyA lastImpressionTotal = " + lastImpressionTotal + " , impression_total = " + impression_total);
        // A decrease counts as a change just like an increase; only an identical total produces
        // the notice.
        if (impression_total - lastImpressionTotal == 0) {
            //未增长，进行弹窗提示
            lastImpressionTotal = impression_total;
            info = buildWithdrawInfo(31, 0, 0, "元", 0, 1, "ad_dialog_003", "");
            return info;
        } else {
            //缓存lastImpressionTotal，不提示
            lastImpressionTotal = impression_total;
            reportFallback();
            return info;
        }
    }


    /**
     * Same flow as strategyA, differing only in notice_type. Because lastImpressionTotal is
     * shared, a uid whose group changes between calls is compared against the total stored by the
     * other strategy.
     */
    private static String strategyB(int impression_total) {
        String info = null;
        // lastImpressionTotal等于-1，首次获取策略，不提示用户
        if (lastImpressionTotal == -1) {
            Log.d("Heartbeat==", "doAdStrategyB 首次获取策略 lastImpressionTotal = -1");
            lastImpressionTotal = impression_total;
            return info;
        }

        Log.d("Heartbeat==", "doAdStrategyB lastImpressionTotal = " + lastImpressionTotal + " , impression_total = " + impression_total);
        if (impression_total - lastImpressionTotal == 0) {
            //未增长，进行弹窗提示
            lastImpressionTotal = impression_total;
            info = buildWithdrawInfo(31, 0, 0, "元", 0, 1, "ad_dialog_002", "");
            return info;
        } else {
            //缓存lastImpressionTotal，不提示
            lastImpressionTotal = impression_total;
            reportFallback();
            return info;
        }
    }

    /**
     * Reports the notice before building it, so the event is sent even if building the JSON fails;
     * in that case "" is returned rather than null. Both callers pass id 31, zero withdrawal
     * fields and notice_allow 1, and differ only in noticeType.
     */
    private static String buildWithdrawInfo(int id, int withdrawAllow, double withdrawAmount,
                                            String mUnit, int pay_channel, int noticeAllow, String noticeType, String content) {
        try {
            reportFallbackDetail(id, noticeType);
            /**
             * 提现信息返回格式为：
             * {
             * "id" : xx,
             * "withdraw_allow" : 0/1,
             * "withdraw_amount" : xx,
             * "m_unit" : "元",
             * "pay_channel" : xx,
             * "notice_allow":0/1,
             * "notice_type":提示类型
             * tongzhi:{
             * "title":"提现通知",
             * "Content":"",
             * "tips":"本次错过只能等下一次机会，每一次提现机会都要好好珍惜！",
             * "button"[
             * {"name":"去提现","url":"withdraw"},
             * {"name":"这次算了","url":"cancel"},
             * ]
             * },
             * }
             */
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("withdraw_allow", withdrawAllow);
            jsonObject.put("withdraw_amount", withdrawAmount);
            jsonObject.put("m_unit", mUnit);
            jsonObject.put("pay_channel", pay_channel);
            jsonObject.put("notice_allow", noticeAllow);
            jsonObject.put("notice_type", noticeType);

            JSONObject tongzhi = new JSONObject();
            tongzhi.put("title", "提现通知");
            tongzhi.put("Content", content);
            tongzhi.put("tips", "本次错过只能等下一次机会，每一次提现机会都要好好珍惜！");

            JSONObject button1 = new JSONObject();
            button1.put("name", "去提现");
            button1.put("url", "withdraw");

            JSONObject button2 = new JSONObject();
            button2.put("name", "这次算了");
            button2.put("url", "cancel");

            JSONArray array = new JSONArray();
            array.put(button1);
            array.put(button2);

            tongzhi.put("button", array);

            jsonObject.put("tongzhi", tongzhi);

            return jsonObject.toString();
        } catch (Exception e) {
        }
        return "";
    }


    /**
     * 从类中获取_staticValue
     * 用get获取变量
     *
     * @param staticClass  目标类
     * @param _staticValue 静态字段名
     * @return 返回获取的值
     */
    public static Object getStaticFieldValue(Class<?> staticClass, String _staticValue) {
        if (staticClass == null || TextUtils.isEmpty(_staticValue)) {
            return null;
        }
        Object returnValue = null;
        try {
            Field field = staticClass.getDeclaredField(_staticValue);
            // setAccessible lets private fields be read, and get(null) works because the field is
            // static. Any failure is logged and leaves the null result.
            field.setAccessible(true);
            returnValue = field.get(null);
        } catch (Exception e) {
            Log.d("PolicySetting===", "Exception===getStaticFieldValue" + e.getMessage());
            e.printStackTrace();
        }
        return returnValue;
    }

	/**
	 * Sends a "dtzj"/"sc" event with ratio followed by nine map values in fixed positions. Absent
	 * keys add null entries, and the map itself must not be null.
	 */
	private static void reportScene(Map<String, String> mValMap) {
		List<String> list = new ArrayList<>();
		list.add("" + ratio);
		list.add(mValMap.get("up"));
		list.add(mValMap.get("up_middle"));
		list.add(mValMap.get("up_total"));
		list.add(mValMap.get("avg_ecpm"));
		list.add(mValMap.get("withdraw_times"));
		list.add(mValMap.get("withdraw_amount"));
		list.add(mValMap.get("roi"));
		list.add(mValMap.get("pay_app_ins"));
		list.add(mValMap.get("impression_total"));
		BaseReportSDK.onOneEvent("dtzj", "sc", list);
	}

	/**
	 * Ten positional fields: "1" marks a fallback with no notice, then seven empty slots, then
	 * version and group.
	 */
	private static void reportFallback() {
		List<String> list = new ArrayList<>();
		list.add("1");
		list.add("");
		list.add("");
		list.add("");
		list.add("");
		list.add("");
		list.add("");
		list.add("");
		list.add(version);
		list.add(group);
		BaseReportSDK.onOneEvent("dtzj", "sf", list);
	}

	/**
	 * Same ten-field layout as reportFallback, but it starts with "0" and carries the notice id in
	 * the second slot and noticeType in the eighth. Both kinds share one event name and are told
	 * apart by the first field.
	 */
	private static void reportFallbackDetail(int id, String noticeType) {
		List<String> list = new ArrayList<>();
		list.add("0");
		list.add(id + "");
		list.add("");
		list.add("");
		list.add("");
		list.add("");
		list.add("");
		list.add(noticeType);
		list.add(version);
		list.add(group);
		BaseReportSDK.onOneEvent("dtzj", "sf", list);
	}




}
