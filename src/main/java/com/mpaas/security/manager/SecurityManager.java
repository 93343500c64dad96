/*
 * Chooses, on every call, which security backend signs or encrypts data for the app, and
 * implements SecurityProvider around that choice. detectSecurityMode reads mpaas_security_mode
 * from manifest metadata ("alibaba" gives 1, "antGroup" gives 2). Otherwise it probes by
 * reflection for the Security Guard SDK (1) or the TrustedTerminal SDK (2), falling back to client
 * signing (3). sign goes through signWithStrategy, which fills a missing appkey from metadata and
 * then calls signWithSecurityGuard, signWithLandun or ClientSignUtil.sign. Mode-based encryption
 * and decryption work only in modes 1 and 2, and auth codes are read from metadata once and kept
 * in static fields shared by all calls.
 */
package com.mpaas.security.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alipay.android.phone.mobilesdk.storage.encryption.TaobaoSecurityEncryptor;
import com.alipay.blueshield.ISafeSignatureModule;
import com.alipay.blueshield.IStaticCryptoModule;
import com.alipay.blueshield.TrustedTerminalManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;
import com.mpaas.security.clientsign.ClientSignUtil;
import com.mpaas.security.core.clientsign.CustomSignUtil;
import com.mpaas.security.core.manager.env.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

public class SecurityManager implements SecurityProvider {
    private static final String TAG = "SecurityManager";
    private static final String SECURITY_GUARD_AUTH_CODE_KEY = "security_guard_auth_code";
    private static final String ANT_GUARD_AUTH_CODE_KEY = "ant_guard_auth_code";
    private static final String NO_CHANNEL_ERROR_CODE = "4012";
    /**
     * A null cache means not loaded yet; the getters store an empty string on a miss or error, so
     * each key is looked up once and later metadata changes are not seen.
     */
    private static String cachedAuthCode = null;
    private static String cachedAntGuardAuthCode = null;
    private static String cachedToken = null;
    /**
     * Assigned once, by getInstance, under the class lock.
     */
    private static SecurityManager instance = null;

    /**
     * Signs through the TrustedTerminal safe-signature module. The auth code comes from the
     * request, then the cached ant_guard_auth_code metadata, then a fixed default, and the chosen
     * value is written back into the request.
     */
    public static SignResult signWithLandun(Context context, SignRequest request) {
        if (TextUtils.isEmpty(request.bsAuthCode)){
            request.bsAuthCode = getAntGuardAuthCode();
        }
        if (TextUtils.isEmpty(request.bsAuthCode)){
            request.bsAuthCode = "abs_1222";
        }

        // Exceptions thrown here or by signString are not caught in this method; when it is
        // reached through sign, they become an empty sign result.
        TrustedTerminalManager trustedTerminalManager = TrustedTerminalManager.getInstance(context, request.bsAuthCode);
        ISafeSignatureModule module = (ISafeSignatureModule)trustedTerminalManager.getModule(ISafeSignatureModule.class);
        SignResult result = new SignResult();
        result.signType = request.signType;
        int algorithm;
        // Maps the request's signType to the module's algorithm id; unknown types use the same id
        // as type 2. The result keeps the request's original signType.
        switch (request.signType) {
            case 1:
                algorithm = 34;
                break;
            case 2:
                algorithm = 97;
                break;
            case 3:
                algorithm = 35;
                break;
            case 4:
                algorithm = 99;
                break;
            case 5:
                algorithm = 96;
                break;
            default:
                algorithm = 97;
        }

        // Both appkey and content come from the request; via signWithStrategy, appkey has already
        // been filled from metadata if it was empty.
        String sign = module.signString(algorithm, request.appkey, request.content );
        // An empty or null signature counts as failure and is reported with a descriptive text
        // error code rather than a numeric one.
        if (TextUtils.isEmpty(sign)) {
            result.setSuccess(false);
            result.setErrorCode("landun sign failed");
            return result;
        } else {
            result.sign = sign;
            result.setSuccess(true);
            return result;
        }

    }

    /**
     * Double-checked locking: the unsynchronised check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from each creating one.
     */
    public static SecurityProvider getInstance() {
        if (instance == null) {
            synchronized (SecurityManager.class) {
                if (instance == null) {
                    instance = new SecurityManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the appkey manifest entry as a string, or an empty string when it is absent or
     * empty, or when the lookup throws for any reason, including missing metadata.
     */
    private static String getAppKeyFromMetaData(Context context) {
        String appkey = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
            Bundle bundle = appInfo.metaData;
            Object appKeyObj = bundle.get("appkey");
            if (appKeyObj != null) {
                appkey = appKeyObj.toString();
            }

            if (!TextUtils.isEmpty(appkey)) {
                LoggerFactory.getTraceLogger().info("SecurityManager", "getAppKeyFromMetaData. appkey=[" + appkey + "]");
                return appkey;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("SecurityManager", "getAppKeyFromMetaData get appkey fail", e);
        }

        return "";
    }


    /**
     * Matching is exact and case-sensitive: only "alibaba" gives 1 and only "antGroup" gives 2.
     * Any other value, a missing entry or an error gives -1, which tells detectSecurityMode to
     * probe the SDKs; this method never returns 3.
     */
    private static int  getSecurityModeFromMetaData(Context context) {
        String mode = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
            Bundle bundle = appInfo.metaData;
            Object modeObj = bundle.get("mpaas_security_mode");
            if (modeObj != null) {
                mode = modeObj.toString();
            }

            if (TextUtils.equals("alibaba", mode)){
                return 1;
            }
            if (TextUtils.equals("antGroup", mode)){
                return 2;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("SecurityManager", "getAppKeyFromMetaData get appkey fail", e);
        }

        return -1;
    }

    /**
     * Lazily loads security_guard_auth_code using the logging context's application context rather
     * than AppContextHolder. A found value is cached and returned; a miss or exception caches an
     * empty string, and later calls return the cache without retrying.
     */
    public static String getSecurityGuardAuthCode() {
        if (cachedAuthCode == null) {
            try {
                Context context = LoggerFactory.getLogContext().getApplicationContext();
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
                Bundle bundle = appInfo.metaData;
                Object authCodeObj = bundle.get("security_guard_auth_code");
                if (authCodeObj != null) {
                    cachedAuthCode = authCodeObj.toString();
                }

                if (!TextUtils.isEmpty(cachedAuthCode)) {
                    return cachedAuthCode;
                }

                cachedAuthCode = "";
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("SecurityManager", e);
                cachedAuthCode = "";
            }
        }

        return cachedAuthCode;
    }


    private SignResult signWithStrategy(SignRequest request) throws SecException {
        // The mode is resolved before the appkey fill, and the fill is written into the request,
        // so both the Security Guard and TrustedTerminal paths receive it.
        int mode = detectSecurityMode();
        if (TextUtils.isEmpty(request.appkey)) {
            request.appkey = getAppKeyFromMetaData(AppContextHolder.getContext());
        }

        if (mode == 1) {
            LoggerFactory.getTraceLogger().info(TAG, "use wireless sign");
            return signWithSecurityGuard(request);
        } else if (mode == 2) {
            LoggerFactory.getTraceLogger().info(TAG, "use landun sign");
            return signWithLandun(AppContextHolder.getContext(), request);
        } else if (mode == 3){
            LoggerFactory.getTraceLogger().info(TAG, "use client sign");
            return ClientSignUtil.sign(request);
        } else {
            SignResult result = new SignResult();
            result.setErrorCode(NO_CHANNEL_ERROR_CODE);
            return result;
        }
    }

    /**
     * Same caching pattern as getSecurityGuardAuthCode, applied to ant_guard_auth_code; used by
     * signWithLandun and getAuthCodeOrDefault.
     */
    public static String getAntGuardAuthCode() {
        if (cachedAntGuardAuthCode == null) {
            try {
                Context context = LoggerFactory.getLogContext().getApplicationContext();
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
                Bundle bundle = appInfo.metaData;
                Object authCodeObj = bundle.get(ANT_GUARD_AUTH_CODE_KEY);
                if (authCodeObj != null) {
                    cachedAntGuardAuthCode = authCodeObj.toString();
                }

                if (!TextUtils.isEmpty(cachedAntGuardAuthCode)) {
                    return cachedAntGuardAuthCode;
                }

                cachedAntGuardAuthCode = "";
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("SecurityManager", e);
                cachedAntGuardAuthCode = "";
            }
        }

        return cachedAntGuardAuthCode;
    }

    /**
     * A missing manager or signature component yields empty sign data instead of an exception. The
     * content reaches the component as the INPUT entry of the parameter map, together with the
     * request appkey.
     */
    private static SignResult signWithSecurityGuard(SignRequest request) throws SecException {
        SecurityGuardManager sgMng = SecurityGuardManager.getInstance(AppContextHolder.getContext());
        if (sgMng == null) {
            LoggerFactory.getTraceLogger().warn("SecurityManager", "[doSignature] request data sign fail, sgMng is null");
            return SignResult.newEmptySignData();
        } else {
            ISecureSignatureComponent ssComp = sgMng.getSecureSignatureComp();
            if (ssComp == null) {
                LoggerFactory.getTraceLogger().warn("SecurityManager", "[doSignature] request data sign fail, ssComp is null");
                return SignResult.newEmptySignData();
            } else {
                SignResult result = new SignResult();
                Map<String, String> hs = new HashMap();
                hs.put("INPUT", request.content);
                SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
                paramContext.paramMap = hs;
                paramContext.appKey = request.appkey;
                // The sign-type predicates are tried in order and the first match decides. A
                // custom type skips Security Guard and returns CustomSignUtil's result as signType
                // 10, or empty sign data if that returns null.
                if (request.isSignTypeCustom()) {
                    String result2 = CustomSignUtil.sign(request.content);
                    if (result2 == null) {
                        return SignResult.newEmptySignData();
                    }

                    result.sign = result2;
                    result.signType = 10;
                    result.setSuccess(true);
                    return result;
                } else if (request.isSignTypeMD5()) {
                    // MD5 sets only the request type, leaving result.signType at its SignResult
                    // initial value.
                    paramContext.requestType = 4;
                } else if (request.isSignTypeHmacSha1()) {
                    paramContext.requestType = 3;
                    result.signType = 1;
                } else if (request.isSignTypeAtlas()) {
                    hs.put("ATLAS", "");
                    paramContext.requestType = 5;
                    result.signType = 2;
                } else if (request.isSignTypeHMACSHA256()) {
                    paramContext.requestType = 10;
                    result.signType = 3;
                } else if (request.isSignTypeSHA256()) {
                    paramContext.requestType = 11;
                    result.signType = 4;
                } else if (request.isSignTypeSM3()) {
                    paramContext.requestType = 12;
                    result.signType = 5;
                }

                // If no predicate matched, requestType keeps its initial SecurityGuardParamContext
                // value. A request without its own authCode gets the cached Security Guard code,
                // which is written back into the request.
                if (TextUtils.isEmpty(request.authCode)) {
                    request.authCode = getSecurityGuardAuthCode();
                }

                // signRequest reports failure by throwing SecException, which sign converts to an
                // error result carrying its code; once it returns, the result is marked
                // successful.
                result.sign = ssComp.signRequest(paramContext, request.authCode);
                result.setSuccess(true);
                LoggerFactory.getTraceLogger().warn("SecurityManager", "[doSignature] Get security signed string: " + result.sign + ",  requestType: " + paramContext.requestType + ",  appKey: " + paramContext.appKey);
                return result;
            }
        }
    }

    /**
     * Auth code for the TrustedTerminal crypto calls: the cached ant guard code, or, when that is
     * empty, the same fixed default that signWithLandun uses.
     */
    private String getAuthCodeOrDefault() {
        String authCode = getAntGuardAuthCode();
        return TextUtils.isEmpty(authCode) ? "abs_1222" : authCode;
    }

    private static boolean hasSecurityGuardSdk() {
        // Class.forName either returns a class or throws, so this is true exactly when the class
        // is loadable; any Throwable, including linkage errors, counts as absent.
        try {
            Class<?> manualService = Class.forName("com.alibaba.wireless.security.open.SecurityGuardManager");
            return manualService != null;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger( ).debug(TAG,"security guard reflect failed");
            return false;
        }
    }
    private static boolean hasTrustedTerminalSdk() {
        try {
            Class<?> manualService = Class.forName("com.alipay.blueshield.TrustedTerminalManager");
            return manualService != null;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger( ).debug( TAG,"ant guard reflect failed" );
            return false;
        }
    }

    // 1: security guard (wireless), 2: landun, 3: client sign
    private static int detectSecurityMode() {
        // The metadata setting wins over probing; when both SDKs are present, Security Guard (1)
        // is chosen over TrustedTerminal (2). Both the metadata read and the probing run on every
        // call, and nothing is cached.
        int securityMode = getSecurityModeFromMetaData(AppContextHolder.getContext());
        if (securityMode != -1){
            return securityMode;
        }
        if (hasSecurityGuardSdk()) {
            return 1;
        } else {
            return hasTrustedTerminalSdk() ? 2 : 3;
        }
    }

    @Override
    public SignResult sign(SignRequest request) {
        // SecException yields an error result whose code is its numeric error code as text. Any
        // other Throwable, such as a null context or an unchecked exception from ClientSignUtil,
        // yields empty sign data, so failures reach the caller as results.
        try {
            return signWithStrategy(request);
        } catch (SecException secException) {
            LoggerFactory.getTraceLogger().error(TAG, "[signature] Exception: " + secException.toString(), secException);
            return SignResult.newErrorResult(String.valueOf(secException.getErrorCode()));
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "[signature] Exception: " + e.toString(), e);
            return SignResult.newEmptySignData();
        }
    }

    @Override
    public SignResult signFallback(SignRequest request) {
        return null;
    }

    @Override
    public String getDefaultKey() {
        return "";
    }

    @Override
    public String encryptString(String data) throws IllegalAccessException {
        // Mode 1 uses TaobaoSecurityEncryptor, and mode 2 uses the TrustedTerminal static crypto
        // module keyed by the manifest appkey. Client-sign mode 3 has no encryption and ends in
        // IllegalAccessException.
        int mode = detectSecurityMode();
        if (1 == mode) {
            // The cast requires the holder's context to be a ContextWrapper, such as an
            // Application, or it fails with ClassCastException.
            return TaobaoSecurityEncryptor.encrypt((android.content.ContextWrapper) AppContextHolder.getContext(), data);
        }
        if (2 == mode) {
            IStaticCryptoModule module = (IStaticCryptoModule)TrustedTerminalManager.getInstance(AppContextHolder.getContext(), getAuthCodeOrDefault()).getModule(IStaticCryptoModule.class);
            // getAuthCodeOrDefault is called twice, once to obtain the manager and once for the
            // module call; both calls return the same cached code.
            return module.encryptStringBase64(16, getAppKeyFromMetaData(AppContextHolder.getContext()), data, getAuthCodeOrDefault());
        }
        throw new IllegalAccessException("decrypt not wireless or landun module encrypt");
    }

    @Override
    public byte[] encryptBytes(byte[] data) throws IllegalAccessException {
        // A null context is rejected up front with IllegalStateException, before any mode
        // detection.
        if (AppContextHolder.getContext() == null) {
            throw new IllegalStateException("The context in EnvUtil is null");
        } else {
            int mode = detectSecurityMode();
            if (1 == mode) {
                return TaobaoSecurityEncryptor.encrypt((android.content.ContextWrapper) AppContextHolder.getContext(), data);
            }
            if (2 == mode) {
                IStaticCryptoModule module = (IStaticCryptoModule) TrustedTerminalManager.getInstance(AppContextHolder.getContext(), getAuthCodeOrDefault()).getModule(IStaticCryptoModule.class);
                return module.encryptBase64(16, getAppKeyFromMetaData(AppContextHolder.getContext()), data, getAuthCodeOrDefault());
            }
            throw new IllegalAccessException("encrypt not wireless or landun module encrypt");
        }
    }

    @Override
    public byte[] encryptBytesWithKey(byte[] data, String key) {
        if (AppContextHolder.getContext() == null) {
            throw new IllegalStateException("The context in EnvUtil is null");
        } else {
            // Uses TaobaoSecurityEncryptor with the caller's key whatever the detected mode, so it
            // works the same even when the mode would be 2 or 3.
            return TaobaoSecurityEncryptor.encrypt((android.content.ContextWrapper) AppContextHolder.getContext(), data, key);
        }
    }

    @Override
    public String decryptString(String data) throws IllegalAccessException {
        // Mirrors encryptString, with the same mode split, the same module arguments and
        // IllegalAccessException for mode 3.
        int mode = detectSecurityMode();
        if (1 == mode) {
            return TaobaoSecurityEncryptor.decrypt((android.content.ContextWrapper) AppContextHolder.getContext(), data);
        }
        if (2 == mode) {
            IStaticCryptoModule module = (IStaticCryptoModule) TrustedTerminalManager.getInstance(AppContextHolder.getContext(), getAuthCodeOrDefault()).getModule(IStaticCryptoModule.class);
            return module.decryptStringBase64(16, getAppKeyFromMetaData(AppContextHolder.getContext()), data, getAuthCodeOrDefault());
        }
        throw new IllegalAccessException("decrypt not wireless or landun module encrypt");
    }

    @Override
    public byte[] decryptBytes(byte[] bytes) throws IllegalAccessException {
        if (AppContextHolder.getContext() == null) {
            throw new IllegalStateException("The context in EnvUtil is null");
        }
        // Same flow as encryptBytes, calling the decrypt counterparts.
        int mode = detectSecurityMode();
        if (1 == mode) {
            return TaobaoSecurityEncryptor.decrypt((android.content.ContextWrapper) AppContextHolder.getContext(), bytes);
        }
        if (2 == mode) {
            IStaticCryptoModule module = (IStaticCryptoModule) TrustedTerminalManager.getInstance(AppContextHolder.getContext(), getAuthCodeOrDefault()).getModule(IStaticCryptoModule.class);
            return module.decryptBase64(16, getAppKeyFromMetaData(AppContextHolder.getContext()), bytes, getAuthCodeOrDefault());
        }
        throw new IllegalAccessException("decrypt not wireless or landun module encrypt");
    }

    @Override
    public byte[] decryptBytesWithKey(byte[] bytes, String key) {
        if (AppContextHolder.getContext() == null) {
            throw new IllegalStateException("The context in EnvUtil is null");
        } else {
            // Like encryptBytesWithKey, this ignores the detected mode.
            return TaobaoSecurityEncryptor.decrypt((android.content.ContextWrapper) AppContextHolder.getContext(), bytes, key);
        }
    }

    @Override
    public byte[] encryptStub(byte[] param) {
        // Returns a new empty array whatever the input; decryptStub below does the same.
        return new byte[0];
    }

    @Override
    public byte[] decryptStub(byte[] param) {
        return new byte[0];
    }

    @Override
    public String signAsString(SignRequest request) {
        // Returns null, which MpaasSecurityUtil.signAsString passes through unchanged.
        return null;
    }


}
