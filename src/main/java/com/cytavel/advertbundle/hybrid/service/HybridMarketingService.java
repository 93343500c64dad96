/*
 * Offers JavaScript three hybrid methods: writing calendar reminders, a short vibration, and
 * opening a URL from a web page. setAlarmsOfMarketing parses the alarms, asks for calendar
 * permissions, then reports one status per alarm through callbackOk. openMarketingWeb sorts the
 * URL by prefix: http links go through handleHttpUrl's host allow-list, and app or whitelisted
 * schemes go to UrlRouter. Other results are reported through callFail with a numeric stateCode.
 * The host list field is rebuilt from config on each http open and is kept between calls when the
 * config value is empty.
 */
package com.cytavel.advertbundle.hybrid.service;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.advertbundle.model.ScheduleListDataModel;
import com.cytavel.advertbundle.model.ScheduleModel;
import com.cytavel.bundlelibrary.util.calendarreminder.CalendarReminderPermissionUtils;
import com.cytavel.bundlelibrary.util.calendarreminder.CalendarReminderUtils;
import com.cytavel.bundlelibrary.util.calendarreminder.model.entity.AddCalendarEventStatusEnum;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.publicbundle.utils.JsonUtils2;
import com.cytavel.router.SchemeWhitelist;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>营销相关hybrid服务</p>
 *
 */
@HybridService(name = "business/marketing")
public class HybridMarketingService extends BaseHybridService {

    // http链接host白名单
    private List<String> webUrlWhiteHosts = null;

    /**
     * 设置日历提醒
     *
     * @param jsCallProto JS调用对象
     */
    @HybridMethod
    public void setAlarmsOfMarketing(final JsCallProto jsCallProto) {
        final Activity activity = getActivity();

        final ScheduleListDataModel scheduleListDataModel = JsonUtils2.parseObject(jsCallProto.getModel(), ScheduleListDataModel.class);

        // A null parse result and a null alarm list both fall into the fail branch below.
        final List<ScheduleModel> alarms = scheduleListDataModel == null ? null : scheduleListDataModel.getAlarms();

        // No alarms means a plain fail callback with no results array, before any permission
        // prompt is shown.
        if (alarms == null || alarms.isEmpty()) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            return;
        }

        // These are created outside the callback so that onGranted and onDenied can both fill and
        // send them.
        final JSONObject resultObject = new JSONObject();
        final JSONArray statusArray = new JSONArray();

        CalendarReminderPermissionUtils.INSTANCE.requestPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, "速行App需要\"日历\"的访问权限才能继续，请在\"设置>隐私>速行App\"中允许访问", new CalendarReminderPermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                AddCalendarEventStatusEnum result;
                try {
                    for (ScheduleModel scheduleModel : alarms) {
                        // Times must be numeric strings; timeStrToLong gives -1 for anything else,
                        // so "12a" becomes a PARAMS_ERROR entry.
                        long start = timeStrToLong(scheduleModel.getStartTime());
                        long end = timeStrToLong(scheduleModel.getEndTime());
                        JSONObject statusJsonObject = new JSONObject();
                        // The loop continues after an error entry, so results keep one entry per
                        // alarm, in the same order as the request.
                        if (start == -1 || end == -1) {
                            statusJsonObject.put("stateCode", AddCalendarEventStatusEnum.PARAMS_ERROR.getStateCode());
                            statusJsonObject.put("stateMsg", AddCalendarEventStatusEnum.PARAMS_ERROR.getEventStatusName());
                            statusArray.put(statusJsonObject);
                            continue;
                        }

                        // If an event with the same title and time range already exists, the alarm
                        // is reported as SUCCESS without adding a second copy.
                        if (CalendarReminderUtils.INSTANCE.hasEvent(activity, CollectionUtils2.toSafeString(scheduleModel.getTitle()), "", start, end)) {
                            result = AddCalendarEventStatusEnum.SUCCESS;
                        } else {
                            result = CalendarReminderUtils.INSTANCE.addEventWithResult(activity, scheduleModel.getTitle(), "", start, end, scheduleModel.getPreviousMinutes());
                        }

                        statusJsonObject.put("stateCode", result.getStateCode());
                        statusJsonObject.put("stateMsg", result.getEventStatusName());

                        statusArray.put(statusJsonObject);
                    }
                    // Example: three alarms where the second has a bad endTime give results of
                    // [status, PARAMS_ERROR, status].
                    resultObject.put("results", statusArray);
                    getJsCallbackHandler().callbackOk(resultObject.toString(), jsCallProto.getCallbackId());
                } catch (Exception e) {
                    // Any exception marks every alarm PARAMS_ERROR. Entries written before the
                    // exception are dropped, so results hold one entry per alarm.
                    callbackBySameStatus(alarms, AddCalendarEventStatusEnum.PARAMS_ERROR, new JSONArray(), resultObject, jsCallProto);
                }


            }

            @Override
            public void onDenied() {
                // statusArray is still empty here because onGranted never ran, so every alarm gets
                // exactly one NO_PERMISSION entry.
                callbackBySameStatus(alarms, AddCalendarEventStatusEnum.NO_PERMISSION, statusArray, resultObject, jsCallProto);
            }
        });


    }

    /**
     * Appends one identical status entry per model to the given array and sends it as "results".
     * The caller supplies the array, so passing a non-empty one would mix in earlier entries. If
     * anything throws, no callback reaches JS.
     */
    private void callbackBySameStatus(List<ScheduleModel> modelList, AddCalendarEventStatusEnum status, JSONArray array, JSONObject jsonObject, JsCallProto proto) {
        try {
            for (ScheduleModel scheduleModel : modelList) {
                JSONObject statusJsonObject = new JSONObject();
                statusJsonObject.put("stateCode", status.getStateCode());
                statusJsonObject.put("stateMsg", status.getEventStatusName());
                array.put(statusJsonObject);
            }

            jsonObject.put("results", array);
            getJsCallbackHandler().callbackOk(jsonObject.toString(), proto.getCallbackId());
        } catch (Exception e) {
        }
    }

    /**
     * Returns -1 for null or non-numeric input. An input of "-1" is also -1, so callers treat it
     * as invalid.
     */
    private long timeStrToLong(String time) {
        long result = -1;
        try {
            result = Long.parseLong(time);
        } catch (Exception e) {
        }

        return result;
    }

    @HybridMethod
    public void marketingShake(JsCallProto jsCallProto) {
        Activity activity = getActivity();
        // A missing or closing activity returns with no callback at all.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        try {
            //震动一次
            final int second = 200;
            // A null vibrator throws NullPointerException, which the Throwable catch turns into
            // callbackFail.
            Vibrator vibrator = (Vibrator) activity.getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(second);

            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Throwable e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    /**
     * 打开营销网页
     *
     * @param proto js回调对象
     */
    @HybridMethod
    public void openMarketingWeb(final JsCallProto proto) {
        try {
            JSONObject jsonObject = new JSONObject(proto.getModel());
            // A missing "url" key throws JSONException, which the outer catch reports as 1004.
            String url = jsonObject.getString("url");
            if (TextUtils.isEmpty(url)) {
                callFail(proto, 1004, "无法识别该url");
                return;
            }

            String encode = null;
            try {
                // The encode query parameter selects decoding. Parse errors and an absent
                // parameter both end up as "" below.
                encode = Uri.parse(url).getQueryParameter("encode");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (encode == null) {
                encode = "";
            }

            Log.d("HybridMarketingService", "openMarketingWeb >> encode=" + encode);

            String webUrl;
            // With encode=2 the whole string is decoded once here, and the nested webUrl below is
            // not decoded again. Without it, only the nested webUrl is decoded. Either way
            // decoding happens once.
            if ("2".equals(encode)) {
                webUrl = URLDecoder.decode(url, "UTF-8");
            } else {
                webUrl = url;
            }

            final Activity activity = getActivity();
            // Strips every space, including inner ones, before the prefix checks.
            webUrl = webUrl.trim().replaceAll(" ", "");

            // Any string starting with "http" goes to the host check. A string that is not a valid
            // URL then fails there with 1004.
            if (webUrl.startsWith("http") || webUrl.startsWith("https")) {
                handleHttpUrl(activity, proto, webUrl);
            } else if (webUrl.startsWith("rideapp://")) {
                if (webUrl.contains("openWeb?webUrl=")) {
                    String[] parts = webUrl.split("webUrl=");
                    if (parts.length <= 1) {
                        callFail(proto, 1004, "无法识别该url");
                        return;
                    }
                    webUrl = parts[1];
                    if (TextUtils.isEmpty(webUrl)) {
                        callFail(proto, 1004, "无法识别该url");
                        return;
                    }

                    String decodeWebUrl;
                    if ("2".equals(encode)) {
                        decodeWebUrl = webUrl;
                    } else {
                        decodeWebUrl = URLDecoder.decode(webUrl, "UTF-8").trim().replaceAll(" ", "");
                    }
                    handleHttpUrl(activity, proto, decodeWebUrl);
                    return;
                }
                // Other rideapp links open in-app, and the page still gets callbackFail, with
                // stateCode 1002, instead of an ok callback.
                UrlRouter.with(activity).url(webUrl).
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start();

                callFail(proto, 1002, "已经跳转速行对应scheme页面");
            } else if (SchemeWhitelist.INSTANCE.isExtraScheme(webUrl)) {
                UrlRouter.with(activity).url(webUrl).
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start();

                callFail(proto, 1003, "已外部跳转");
            } else {
                callFail(proto, 1004, "无法识别该url");
            }
        } catch (Exception e) {
            callFail(proto, 1004, "无法识别该url");
        }
    }

    /**
     * 处理http链接
     *
     * @param activity activity
     * @param proto    proto
     * @param webUrl   web url
     */
    private void handleHttpUrl(Activity activity, JsCallProto proto, String webUrl) {
        // The config value is parsed as a JSON list of host suffixes after spaces are removed. An
        // empty value leaves the list from an earlier call in place.
        String urlWhiteHostString = ConfigCenterManager.getInstance().getConfigItem("Platform").getString("MarketingWebUrlWhiteHost", "");
        if (!TextUtils.isEmpty(urlWhiteHostString)) {
            urlWhiteHostString = urlWhiteHostString.replaceAll(" ", "");
            webUrlWhiteHosts = JsonUtils2.parseList(urlWhiteHostString, String.class);
        }
        // The built-in suffixes are used when no list has been parsed yet or when parsing returns
        // null.
        if (webUrlWhiteHosts == null) {
            webUrlWhiteHosts = new ArrayList<>();
            webUrlWhiteHosts.add(".cycleapp-one.example");
            webUrlWhiteHosts.add(".rideapp-cn.example");
            webUrlWhiteHosts.add(".rideapp.example");
            webUrlWhiteHosts.add(".shortlink.example");
        }


        boolean isSuccess = false;
        String host = "";
        try {
            // A malformed URL throws, which leaves host as "" and leads to 1004 below.
            URL url = new URL(webUrl);
            host = url.getHost();
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(host)) {
            callFail(proto, 1004, "无法识别该url");
            return;
        }


        for (String urlWhiteHost : webUrlWhiteHosts) {
            // Matching is by suffix: "m.rideapp.example" ends with ".rideapp.example" and opens,
            // while the bare "rideapp.example" lacks the leading dot and gets 1001.
            if (host.endsWith(urlWhiteHost)) {
                isSuccess = true;
                UrlRouter.with(activity).url(webUrl).
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                getJsCallbackHandler().callbackOk("", proto.getCallbackId());
                // Breaking on the first match ensures a single navigation and a single ok
                // callback.
                break;
            }
        }

        if (!isSuccess) {
            // 提示暂不支持打开该域名url
            callFail(proto, 1001, "暂不支持打开该域名url");
        }
    }

    private void callFail(JsCallProto proto, int stateCode, String errMsg) {
        // The stateCode goes back as a JSON object string, with the message separately. Codes used
        // are 1001 (host not allowed), 1002 (app scheme opened), 1003 (external scheme opened) and
        // 1004 (unrecognized URL).
        getJsCallbackHandler().callbackFail("{\"stateCode\":" + stateCode + "}", errMsg, proto.getCallbackId());
    }
}
