/*
 * Turns a map of reported user figures into a withdrawal-notice JSON string, or into null when no
 * tier applies. getPolicyInfo parses the figures and picks group A or B from the last digit of the
 * uid, storing it in the shared static group. It then reports the raw figures and passes the
 * parsed values to that group's builder. Each builder checks its tiers in order and either calls
 * buildNoticeJson, which reports a notice event and serialises the dialog, or reports a fallback
 * event. Both kinds of event carry version and the current group, so assignGroup must run before
 * them.
 */
package com.zm.policy;

import android.text.TextUtils;
import android.util.Log;

import com.android.sdk.report.BaseReportSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawPolicy {

    public static float unitRatio = 0.5f;
    public static int defaultLimit = 10;
    public static String unit = "元";
    public static String version = "1.2.3";
    public static List<String> adPlacementKeys = new ArrayList<>(Arrays.asList(
            "in_lq_video",
            "in_lq2_video",
            "in_lq3_video",
            "in_lq4_video",
            "in_lq5_video",
            "in_lq6_video",
            "in_lq7_video",
            "in_lq8_video",
            "in_lq9_video",
            "in_lq10_video",
            "in_lq11_video",
            "in_lq12_video",
            "in_lq13_video",
            "in_lq14_video",
            "in_lq15_video",
            "in_fb_video",
            "in_fb2_video",
            "in_fb3_video",
            "in_fb4_video",
            "in_fb5_video",
            "in_fb6_video",
            "in_fb7_video",
            "in_fb8_video",
            "in_fb9_video",
            "in_fb10_video",
            "in_fb11_video",
            "in_fb12_video",
            "in_fb13_video",
            "in_fb14_video",
            "in_fb15_video",
            "in_recycle_video",
            "in_kspznl_video",
            "in_addialog001_dialog",
            "in_addialog001_video",
            "in_addialog001_chaping",
            "in_addialog002_dialog",
            "in_addialog002_video",
            "in_addialog002_chaping",
            "in_addialog003_dialog",
            "in_addialog003_video",
            "in_addialog003_chaping",
            "in_wllq_video"));

    public static List<String> channelCodes = new ArrayList<>(Arrays.asList("l", "lc"));
    /**
     * Starts as "A" and is overwritten by each assignGroup call. It keeps its last value between
     * calls, and the report events read it.
     */
    public static String group = "A";

    /**
     * 根据上报参数生成提现通知 JSON，不满足条件时返回 null
     */
    public static String getPolicyInfo(Map<String, String> valMap) {
        try {
            if (valMap == null || valMap.size() == 0) {
                return null;
            }
            Log.d("Heartbeat==", "getPolicyInfo  valMap = " + valMap);
            Class<?> clz = null;


            boolean debug = false;

            // Reads DEBUG from another module's BuildConfig by reflection. If the class is absent,
            // or the field lookup returns null and the unboxing cast throws, the catch below
            // swallows the exception and the method ends in the fallback report and null.
            clz = Class.forName("com.zm.libSettings.BuildConfig");
            debug = (boolean) getStaticFieldValue(clz, "DEBUG");
            Log.d("Heartbeat==", "debug = " + debug);

            double ecpm = 0;
            String ecpmStr = valMap.get("avg_ecpm");
            if (ecpmStr != null && !ecpmStr.isEmpty()) {
                ecpm = Float.parseFloat(ecpmStr);
            }


            int impressionTotal = 0;
            String impressionTotalStr = valMap.get("impression_total");
            if (impressionTotalStr != null && !impressionTotalStr.isEmpty()) {
                impressionTotal = Integer.parseInt(impressionTotalStr);
            }

            // pay_app_ins has no empty check, so a missing or non-numeric value throws
            // NumberFormatException and takes the same fallback-and-null exit.
            int payApp = Integer.parseInt(valMap.get("pay_app_ins"));
            // -1 marks an absent count. It matches neither withdrawTimes == 0 nor withdrawTimes >
            // 0, so every tier is skipped.
            int withdrawTimes = -1;
            String withdrawTimesStr = valMap.get("withdraw_times");
            if (withdrawTimesStr != null && !withdrawTimesStr.isEmpty()) {
                withdrawTimes = Integer.parseInt(withdrawTimesStr);
            }

            double up = 0;
            String upStr = valMap.get("up");
            // Parsed as a double, so the text "0.12" comes out exactly 0.12 and fails the
            // "> 0.12" tests.
            if (upStr != null && !upStr.isEmpty()) {
                up = Double.parseDouble(upStr);
                if (debug) {
                    Log.d("Heartbeat==", "getPolicyInfo  up = " + up);
                    // In debug builds up is scaled by 20: for example 0.02 becomes 0.4, which
                    // clears the 0.36 tier.
                    up = up * 20;
                    Log.d("Heartbeat==", "getPolicyInfo  up * 20 = " + up);
                }
            }

            int uid =0;
            String uidStr = valMap.get("uid");
            if(uidStr != null && !uidStr.isEmpty()){
                uid = Integer.parseInt(uidStr);
            }
            // Must run before the builders, because their notice and fallback events report group.
            assignGroup(uid);
            Log.d("Heartbeat==", "getPolicyInfo  mGroup = " + group);
            reportPolicyStats(valMap);
            switch (group) {
                case "A":
                    return buildNoticeForGroupA(ecpm, up, impressionTotal, withdrawTimes);
                case "B":
                    return buildNoticeForGroupB(ecpm, up, impressionTotal, withdrawTimes);
            }
        } catch (Exception ex) {
        }
        // Reached when an exception was caught or group matched neither case. A builder that
        // returns null has already reported its own fallback and returned directly, so the
        // fallback is not reported twice.
        reportFallbackEvent();
        return null;
    }

    private static void assignGroup(int uid) {
        Log.d("Heartbeat==", "doGroup  uid = " + uid);
        // Java's remainder keeps the sign, so a negative uid such as -13 gives -3, matches no
        // case, and group keeps its previous value. A missing uid stays 0 and lands in group A.
        int uidTail = uid % 10;
        Log.d("Heartbeat==", "doGroup  uid尾数 = " + uidTail);
        switch (uidTail) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
                // A
                group = "A";
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
                // B
                group = "B";
                break;
        }
    }

    /**
     * Tiers are tried top to bottom and the first match wins. A user with no prior withdrawals
     * gets id 11 whatever their impression count; otherwise the highest threshold passed wins.
     * Example: up 0.30, impressionTotal 2 and withdrawTimes 1 fails 0.36 but passes 0.24, giving
     * id 7 and 0.2. ecpm is not consulted.
     */
    private static String buildNoticeForGroupA(double ecpm, double up, int impressionTotal, int withdrawTimes) {
        if (up > 0.12 && withdrawTimes == 0) {
            return buildNoticeJson(11, 1, 0.1, "元", 1, 1, "withdraw_dialog_003",
                    "恭喜您看的视频已满足提现要求，获取0.1元奖励，现在就去提现吧！！");
        } else if (up > 0.36 && impressionTotal >= 1 && withdrawTimes > 0) {
            return buildNoticeJson(6, 1, 0.3, "元", 1, 1, "withdraw_dialog_003",
                    "恭喜您看的视频已满足提现要求，获取0.3元奖励，现在就去提现吧！！");
        } else if (up > 0.24 && impressionTotal >= 1 && withdrawTimes > 0) {
            return buildNoticeJson(7, 1, 0.2, "元", 1, 1, "withdraw_dialog_003",
                    "恭喜您看的视频已满足提现要求，获取0.2元奖励，现在就去提现吧！！");

        } else if (up > 0.12 && impressionTotal >= 1 && withdrawTimes > 0) {
            return buildNoticeJson(8, 1, 0.1, "元", 1, 1, "withdraw_dialog_003",
                    "恭喜您看的视频已满足提现要求，获取0.1元奖励，现在就去提现吧！！");
        } else {
            reportFallbackEvent();
            return null;
        }
    }

    /**
     * Applies the same thresholds, ids and amounts as group A, so a change meant for both groups
     * has to be made in both methods.
     */
    private static String buildNoticeForGroupB(double ecpm, double up, int impressionTotal, int withdrawTimes) {
        if (up > 0.12 && withdrawTimes == 0) {
            return buildNoticeJson(11, 1, 0.1, "元", 1, 1, "withdraw_dialog_003",
                    "恭喜您看的视频已满足提现要求，获取0.1元奖励，现在就去提现吧！！");
        } else if (up > 0.36 && impressionTotal >= 1 && withdrawTimes > 0) {
            return buildNoticeJson(6, 1, 0.3, "元", 1, 1, "withdraw_dialog_003",
                    "恭喜您看的视频已满足提现要求，获取0.3元奖励，现在就去提现吧！！");
        } else if (up > 0.24 && impressionTotal >= 1 && withdrawTimes > 0) {
            return buildNoticeJson(7, 1, 0.2, "元", 1, 1, "withdraw_dialog_003",
                    "恭喜您看的视频已满足提现要求，获取0.2元奖励，现在就去提现吧！！");
        } else if (up > 0.12 && impressionTotal >= 1 && withdrawTimes > 0) {
            return buildNoticeJson(8, 1, 0.1, "元", 1, 1, "withdraw_dialog_003",
                    "恭喜您看的视频已满足提现要求，获取0.1元奖励，现在就去提现吧！！");
        } else {
            reportFallbackEvent();
            return null;
        }
    }

    // 上报通知事件并构建提现通知 JSON，出错时返回空串
    private static String buildNoticeJson(int id, int withdraw_allow, double withdraw_amount,
                                          String m_unit, int pay_channel, int notice_allow,
                                          String notice_type, String content) {
        try {
            // The notice event is sent before the JSON is built. It is therefore reported even if
            // building then fails and the method returns an empty string instead of null.
            reportNoticeEvent(id, withdraw_allow, withdraw_amount, m_unit, pay_channel, notice_allow, notice_type);

            JSONObject root = new JSONObject();
            root.put("id", id);
            root.put("withdraw_allow", withdraw_allow);
            root.put("withdraw_amount", withdraw_amount);
            root.put("m_unit", m_unit);
            root.put("pay_channel", pay_channel);
            root.put("notice_allow", notice_allow);
            root.put("notice_type", notice_type);

            JSONObject tianniu = new JSONObject();
            tianniu.put("title", "提现通知");
            tianniu.put("Content", content);
            tianniu.put("tips", "本次错过只能等下一次机会，每一次提现机会都要好好珍惜！");

            JSONObject duqu = new JSONObject();
            duqu.put("name", "去提现");
            duqu.put("url", "withdraw");

            JSONObject querenbook = new JSONObject();
            querenbook.put("name", "这次算了");
            querenbook.put("url", "cancel");

            JSONArray button = new JSONArray();
            button.put(duqu);
            button.put(querenbook);

            tianniu.put("button", button);

            // The dialog text and its two buttons are nested under tongzhi. The buttons carry the
            // url actions withdraw and then cancel, in that order.
            root.put("tongzhi", tianniu);

            String result = root.toString();
            return result;
        } catch (Exception ex) {
        }
        return "";
    }

    public static Object getStaticFieldValue(Class<?> clazz, String fieldName) {
        if (clazz == null || TextUtils.isEmpty(fieldName)) {
            return null;
        }

        try {
            // getDeclaredField finds only fields declared on clazz itself, not inherited ones, and
            // get(null) works only for static fields. Any failure is logged and becomes a null
            // return.
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);

            return field.get(null);

        } catch (Exception ex) {
            Log.d("PolicySetting===", "Exception===getStaticFieldValue" + ex.getMessage());
            ex.printStackTrace();
        }

        return null;

    }

    private static void reportPolicyStats(Map<String, String> valMap) {
        // Values are positional: unitRatio as text, then nine map entries in a fixed order. A
        // missing key adds a null entry rather than shifting the list.
        List<String> eventData = new ArrayList<>();
        eventData.add("" + unitRatio);
        eventData.add(valMap.get("up"));
        eventData.add(valMap.get("up_middle"));
        eventData.add(valMap.get("up_total"));
        eventData.add(valMap.get("avg_ecpm"));
        eventData.add(valMap.get("withdraw_times"));
        eventData.add(valMap.get("withdraw_amount"));
        eventData.add(valMap.get("roi"));
        eventData.add(valMap.get("pay_app_ins"));
        eventData.add(valMap.get("impression_total"));
        BaseReportSDK.onOneEvent("dtzj", "sc", eventData);
    }

    private static void reportFallbackEvent() {
        // Uses the same ten-slot layout and event name as reportNoticeEvent. Slot 0 is "1" here
        // versus "0" there. unit, version and group fill the slots that m_unit, version and group
        // fill there, and the notice-only slots are left empty.
        List<String> eventData = new ArrayList<>();
        eventData.add("1");
        eventData.add("");
        eventData.add("");
        eventData.add("");
        eventData.add(unit);
        eventData.add("");
        eventData.add("");
        eventData.add("");
        eventData.add(version);
        eventData.add(group);

        BaseReportSDK.onOneEvent("dtzj", "sf", eventData);
    }

    private static void reportNoticeEvent(int msgId, int withdrawAllow, double withdrawAmount,
                                          String m_unit, int payChannel, int noticeAllow,
                                          String noticeType) {
        List<String> eventData = new ArrayList<>();
        eventData.add("" + 0);
        eventData.add("" + msgId);
        eventData.add("" + withdrawAllow);
        // Doubles are converted with Java's default formatting, so 0.1 is sent as "0.1".
        eventData.add("" + withdrawAmount);
        eventData.add(m_unit);
        eventData.add("" + payChannel);
        eventData.add("" + noticeAllow);
        eventData.add("" + noticeType);
        eventData.add(version);
        eventData.add(group);

        BaseReportSDK.onOneEvent("dtzj", "sf", eventData);
    }


}
