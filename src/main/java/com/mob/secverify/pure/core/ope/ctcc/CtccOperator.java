/*
 * Obtains a phone number and an operator token through the CtAuth SDK, with one pre-verify
 * response kept for reuse in the static PRE_VERIFY_CACHE. init sets up CtAuth. preVerify and
 * verify both ask loadCachedResult for a usable entry first. On a miss they empty the cache, call
 * WifiSwitcher if the device reports Wi‑Fi, and pass a c_2 callback to the a_2 entry point, whose
 * string result is parsed as JSON. preVerify stores the parsed response for later use; verify
 * turns it straight into a token and also records access type and expiry in PreVerifyCache.
 */
package com.mob.secverify.pure.core.ope.ctcc;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.Helper;
import cn.com.chinatelecom.account.api.c_2;
import cn.com.chinatelecom.account.sdk.CtAuth;

import com.mob.AppContext;
import com.mob.base.device.DeviceHelper;
import com.mob.secverify.base.SecLogger;
import com.mob.secverify.base.VerifyConfig;
import com.mob.secverify.common.callback.ResultCallback;
import com.mob.secverify.common.exception.VerifyErr;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.pure.core.ope.Operator;
import com.mob.secverify.pure.core.ope.common.net.NetworkUtils;
import com.mob.secverify.pure.entity.PreVerifyResult;
import com.mob.secverify.pure.entity.VerifyResult;
import com.mob.secverify.pure.support.PreVerifyCache;
import com.mob.secverify.pure.support.WifiSwitcher;
import com.mob.secverify.report.OperationReport;
import com.mob.secverify.util.TelephonyUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class CtccOperator extends Operator {
    /**
     * Holds one pre-verify entry as a JSON string: the response's data object, an absolute
     * expiredTime in ms, the appId and the subId. Null or empty means no entry. preVerify writes
     * it from its callback, verify empties it after using it, and a miss in either method empties
     * it before the a_2 call.
     */
    public static final AtomicReference<String> PRE_VERIFY_CACHE = new AtomicReference<String>();

    /**
     * Returns a map with phone, optoken and expired when the cached entry passes the checks below,
     * else null. Any parse or helper failure is caught and treated as a miss, which is reported as
     * no_upc.
     */
    @Override
    public HashMap<String, Object> loadCachedResult() {
        try {
            String upcCache = PRE_VERIFY_CACHE.get();
            if (!TextUtils.isEmpty(upcCache)) {
                JSONObject cacheInfo = new JSONObject(upcCache);
                String appId = cacheInfo.optString("appId");
                // expiredTime was stored as an absolute millisecond time, so it is compared
                // directly with the clock: a stored 4,600,000 against a clock of 4,000,000 is
                // still valid. A missing key reads as 0 and always fails that check.
                long expiredTime = cacheInfo.optLong("expiredTime");
                String accessCode = cacheInfo.optString("accessCode");
                // subId is the default data subscription captured when preVerify made its call, so
                // changing the data SIM since then makes the entry unusable.
                int subId = cacheInfo.optInt("subId");

                // 缓存只对同一应用、未过期且同一数据卡有效
                if (this.appId.equals(appId) && expiredTime > System.currentTimeMillis()
                        && TelephonyUtils.getDefaultDataSubId() == subId) {
                    String phoneNumber = cacheInfo.optString("number");
                    String gwAuth = cacheInfo.optString("gwAuth");
                    // The token is accessCode, a colon, then the lowercased gscret of the
                    // sgwret-processed gwAuth; verify builds its fresh token the same way, so the
                    // two must change together.
                    gwAuth = Helper.sgwret(gwAuth);
                    String gscret = Helper.gscret(AppContext.getContext(), gwAuth).toLowerCase();

                    String ctccOpToken = accessCode + ":" + gscret;

                    // preVerify and verify read these keys back, and their casts rely on expired
                    // holding a Long.
                    HashMap<String, Object> result = new HashMap<>();
                    result.put("phone", phoneNumber);
                    result.put("optoken", ctccOpToken);
                    result.put("expired", expiredTime);
                    SecLogger.getInstance().info("[SecPure] ==>%s", "use preverify cache");
                    if (report != null) {
                        report.recordWithValue(operator, appId, "upc", String.valueOf(expiredTime));
                    }
                    return result;
                }
            }
        } catch (Throwable e) {
        }
        if (report != null) {
            report.record(operator, appId, "no_upc");
        }
        return null;
    }

    /**
     * Runs the base setup first, then initializes CtAuth with the application context and the
     * instance's appId and appKey.
     */
    @Override
    public void init(String appId, String appKey, String appClientSecret, VerifyConfig verifyConfig) {
        super.init(appId, appKey, appClientSecret, verifyConfig);
        CtAuth.getInstance().init(context, this.appId, this.appKey, true);
    }

    /**
     * Reports a phone number and an expiry through callback, either from a valid cache entry or
     * from a fresh response that is then cached. Unlike verify, a cache hit here leaves the entry
     * in place, so a later verify can still use it.
     */
    @Override
    public void preVerify(final ResultCallback<PreVerifyResult> callback) {
        // Refreshed before any early return, so the inherited flag reflects this call even on a
        // cache hit.
        mobileDataEnabled = TelephonyUtils.isMobileDataEnabled(context);

        // 检查缓存
        HashMap<String, Object> cacheResult = loadCachedResult();
        if (cacheResult != null) {
            // A hit always carries expired and phone, so the 0 and empty defaults only guard
            // against a missing key.
            long expiredTime = 0;
            if (cacheResult.containsKey("expired")) {
                expiredTime = (Long) cacheResult.get("expired");
            }
            String phoneNumber = "";
            if (cacheResult.containsKey("phone")) {
                phoneNumber = (String) cacheResult.get("phone");
            }
            callback.onSuccess(new PreVerifyResult(phoneNumber, "CTCC", expiredTime, "CTCC"));
            return;
        }

        // Drops an expired or mismatched entry, so nothing stale is left if the call below fails.
        PRE_VERIFY_CACHE.set("");

        // 检查一键登录使用wifi的情况
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && "WIFI".equalsIgnoreCase(
                DeviceHelper.getInstance(AppContext.getContext()).getNetworkType())) {
            // A failed switch is only reported as switch_e with its code and message; the flow
            // still goes on to the a_2 call.
            try {
                if (report != null) {
                    report.record("CTCC", appId, "switch_s");
                }
                new WifiSwitcher().switchNetwork(null);
                if (report != null) {
                    report.record("CTCC", appId, "switch_e");
                }
            } catch (VerifyException e) {
                if (report != null) {
                    OperationReport reportBean = report.createRecord("switch_e");
                    reportBean.setOperator("CTCC");
                    reportBean.setAppId(appId);
                    reportBean.setCode(e.getCode());
                    reportBean.setMessage(e.getMessage());
                    report.submit(reportBean);
                }
            }
        }

        // elapsedRealtime is monotonic, so the duration reported with request_end is unaffected by
        // wall-clock changes.
        final long requestStart = SystemClock.elapsedRealtime();
        // 发送请求
        if (report != null) {
            report.record(operator, appId, "request_start");
        }
        SecLogger.getInstance().log("ct preverify");
        // Captured before the callback is handed off, so the cached entry records the data SIM in
        // use at that moment.
        final int subId = TelephonyUtils.getDefaultDataSubId();
        cn.com.chinatelecom.account.api.a_2.a().a((CtSetting) null, new c_2() {
            @Override
            public void a(String result) {
                try {
                    SecLogger.getInstance().log("ct response");
                    if (report != null) {
                        report.recordWithValue(operator, appId, "request_end",
                                String.valueOf(SystemClock.elapsedRealtime() - requestStart));
                    }
                    // A result of 0 is success. Any other code goes to onFailure with the raw
                    // response text as the message. A missing data object makes the reads below
                    // throw, which the catch turns into INNER_OTHER_EXCEPTION_ERR carrying the
                    // stack trace.
                    JSONObject obj = new JSONObject(result);
                    int resultCode = obj.optInt("result");
                    if (resultCode == 0) {
                        JSONObject data = obj.optJSONObject("data");
                        // accessCode and gwAuth are not turned into a token here; they stay in
                        // data, and loadCachedResult derives the token when the entry is used.
                        String accessCode = data.optString("accessCode");
                        long expiredTime = data.optLong("expiredTime");
                        String phoneNumber = data.optString("number");
                        String gwAuth = data.optString("gwAuth");

                        // 保存信息
                        expiredTime = expiredTime * 1000 + System.currentTimeMillis();
                        // expiredTime arrived as seconds relative to now: 3600 with a clock of
                        // 1,000,000 ms becomes 4,600,000. Writing it back together with appId and
                        // subId gives the entry the keys that loadCachedResult checks.
                        data.put("expiredTime", expiredTime);
                        data.put("appId", appId);
                        data.put("subId", subId);
                        PRE_VERIFY_CACHE.set(data.toString());

                        // The callback receives the same absolute expiry that was cached.
                        PreVerifyResult ret = new PreVerifyResult(phoneNumber, "CTCC", expiredTime, "CTCC");
                        callback.onSuccess(ret);
                    } else {
                        VerifyException e = new VerifyException(resultCode, result);
                        callback.onFailure(e);
                    }
                } catch (Throwable t) {
                    SecLogger.getInstance().error(t);
                    callback.onFailure(new VerifyException(VerifyErr.INNER_OTHER_EXCEPTION_ERR.getCode(),
                            TelephonyUtils.stackTraceToString(t)));
                }
            }
        });
    }

    /**
     * Produces a phone number and an operator token, and records access type and expiry in
     * PreVerifyCache. A cache hit is used only once, because the entry is emptied right after
     * onSuccess.
     */
    @Override
    public void verify(final ResultCallback<VerifyResult> callback) {
        mobileDataEnabled = TelephonyUtils.isMobileDataEnabled(context);

        // 检查缓存
        HashMap<String, Object> cacheResult = loadCachedResult();
        if (cacheResult != null) {
            long expiredTime = 0;
            if (cacheResult.containsKey("expired")) {
                expiredTime = (Long) cacheResult.get("expired");
            }
            String phoneNumber = "";
            if (cacheResult.containsKey("phone")) {
                phoneNumber = (String) cacheResult.get("phone");
            }
            String opToken = "";
            if (cacheResult.containsKey("optoken")) {
                opToken = (String) cacheResult.get("optoken");
            }

            // Access type 2 marks the cached path, while a fresh response sets 0. expiredTime is
            // already absolute here.
            PreVerifyCache.getInstance().setAccessType(2);
            PreVerifyCache.getInstance().setExpireTime(expiredTime);
            callback.onSuccess(new VerifyResult(phoneNumber, opToken, "CTCC"));
            PRE_VERIFY_CACHE.set("");
            return;
        }

        PRE_VERIFY_CACHE.set("");

        // 检查一键登录使用wifi的情况
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && "WIFI".equalsIgnoreCase(
                NetworkUtils.getNetworkType(AppContext.getContext()))) {
            // Here the network type comes from NetworkUtils, nothing is recorded when the switch
            // succeeds, and a failure is logged as a warning as well as reported.
            try {
                new WifiSwitcher().switchNetwork(null);
            } catch (VerifyException e) {
                SecLogger.getInstance().warn("[SecPure] ==>%s", e.getMessage());
                if (report != null) {
                    OperationReport reportBean = report.createRecord("switch_e");
                    reportBean.setOperator("CTCC");
                    reportBean.setAppId(appId);
                    reportBean.setCode(e.getCode());
                    reportBean.setMessage(e.getMessage());
                    report.submit(reportBean);
                }
            }
        }

        // 发送请求
        SecLogger.getInstance().log("ct verify");
        // Parses the response as preVerify does, but builds the token at once and leaves
        // PRE_VERIFY_CACHE untouched.
        cn.com.chinatelecom.account.api.a_2.a().a((CtSetting) null, new c_2() {
            @Override
            public void a(String result) {
                try {
                    SecLogger.getInstance().log("ct response");
                    JSONObject obj = new JSONObject(result);
                    int resultCode = obj.optInt("result");
                    if (resultCode == 0) {
                        JSONObject data = obj.optJSONObject("data");
                        String accessCode = data.optString("accessCode");
                        long expiredTime = data.optLong("expiredTime");
                        String phoneNumber = data.optString("number");
                        String gwAuth = data.optString("gwAuth");
                        // Same token formula as in loadCachedResult.
                        gwAuth = Helper.sgwret(gwAuth);
                        String gscret = Helper.gscret(AppContext.getContext(), gwAuth).toLowerCase();

                        String ctccOpToken = accessCode + ":" + gscret;

                        VerifyResult ret = new VerifyResult(phoneNumber, ctccOpToken, "CTCC");
                        PreVerifyCache.getInstance().setAccessType(0);
                        // The expiry is stored as an absolute time in ms, as in pre-verify.
                        PreVerifyCache.getInstance().setExpireTime(expiredTime * 1000 + System.currentTimeMillis());
                        callback.onSuccess(ret);
                    } else {
                        VerifyException e = new VerifyException(resultCode, result);
                        callback.onFailure(e);
                    }
                } catch (Throwable t) {
                    SecLogger.getInstance().error(t);
                    callback.onFailure(new VerifyException(VerifyErr.INNER_OTHER_EXCEPTION_ERR.getCode(),
                            TelephonyUtils.stackTraceToString(t)));
                }
            }
        });
    }
}
