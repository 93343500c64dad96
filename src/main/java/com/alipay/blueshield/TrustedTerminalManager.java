/*
 * Brings up a native security stack once per process and then hands out lazily created trusted
 * modules by interface. getInstance runs the static initialize sequence (probe event, SCP
 * framework, image init with the auth code, SoftTee native init). It constructs the manager only
 * when that sequence returns 0, so a failed attempt leaves mInstance null and a later call
 * retries. The constructor fills the interface-to-implementation table that getModule reads;
 * getModule creates each implementation reflectively, initializes it with the stored Context and
 * caches it on success. Integer error codes, with 0 meaning success, carry the outcome of every
 * step.
 */
package com.alipay.blueshield;

import android.content.Context;

import com.alipay.alipaysecuritysdk.modules.core.SdkLogger;
import com.alipay.alipaysecuritysdk.modules.core.EventReporter;
import com.alipay.alipaysecuritysdk.modules.core.ModuleContext;
import com.alipay.alipaysecuritysdk.modules.core.ScpFramework;
import com.alipay.alipaysecuritysdk.modules.core.CryptoProviderRegistry;
import com.alipay.edge.face.EdgeException;
import com.alipay.edge.impl.EdgeNativeBridge;
import com.alipay.softtee.NativeHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class TrustedTerminalManager {
    /**
     * Static lock serializing module creation in getModule, so two threads asking for the same
     * interface do not both build and initialize an implementation.
     */
    private static final Object LOCK = new Object();
    /**
     * Maps each module interface to its concrete class; filled by the constructor and read by
     * getModule, which reports 102 for any interface absent here.
     */
    private static final Map<Class<?>, Class<?>> clazzMap = new HashMap<>();
    /**
     * Returns the auth code passed to the getInstance call that created the singleton, or null
     * while no instance exists yet.
     */
    public static String getInitedAuthoCode() {
        return initedAuthoCode;
    }

    private static String initedAuthoCode = null;

    /**
     * Cache of initialized modules keyed by interface; a module is stored only when its initialize
     * returned 0, so a module that failed is rebuilt on the next request.
     */
    private final ConcurrentHashMap<Class<?>, ITrustedModule> moduleMap =
            new ConcurrentHashMap<Class<?>, ITrustedModule>();
    private final Set<String> initedAuthCodeSets = new CopyOnWriteArraySet<String>();
    private final Context mContext;
    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully constructed manager
     * published by another thread.
     */
    private static volatile TrustedTerminalManager mInstance = null;

    private TrustedTerminalManager(Context context) {
        mContext = context;

        clazzMap.put(IEvelopeCryptoModule.class, EvelopeCryptoModule.class);
        clazzMap.put(ISafeOtpModule.class, SafeOtpModule.class);
        clazzMap.put(IDynamicCryptoModule.class, DynamicCryptoModule.class);
        clazzMap.put(ITrustedSignatureModule.class, TrustedSignatureModule.class);
        clazzMap.put(IStaticCryptoModule.class, StaticCryptoModule.class);
        clazzMap.put(ISafeSignatureModule.class, SafeSignatureModule.class);
        clazzMap.put(IStaticStoreModule.class, StaticStoreModule.class);
        clazzMap.put(IModelProtectModule.class, ModelProtectModule.class);
        clazzMap.put(ITrustedEngineModule.class, TrustedEngineModule.class);
        clazzMap.put(IDeviceColorModule.class, DeviceColorModule.class);
    }

    /**
     * Returns the cached or newly initialized module for an interface, or null for a null class
     * (101), an unmapped interface (102) or a failed reflective construction (103, 104); when the
     * module's own initialize returns nonzero, the instance is returned but not cached.
     */
    public ITrustedModule getModule(Class<?> cls) {
        int errCode = 0;
        ITrustedModule instance = null;
        if (cls == null) {
            errCode = 101;
        } else {
            instance = moduleMap.get(cls);
            if (instance == null) {
                Class<?> clazz = clazzMap.get(cls);
                if (clazz == null) {
                    errCode = 102;
                } else {
                    // The map is read again under the lock because another thread may have
                    // finished creating the same module between the first lookup and acquiring
                    // LOCK.
                    synchronized (LOCK) {
                        instance = moduleMap.get(cls);
                        if (instance == null) {
                            try {
                                SdkLogger.i("SEC_SDK-ttm", "可信模块管理器新建实例：" + cls.toString());
                                // newInstance needs an accessible no-argument constructor on the
                                // mapped class, and the cast requires every mapped class to
                                // implement ITrustedModule.
                                instance = (ITrustedModule) clazz.newInstance();

                                SdkLogger.i("SEC_SDK-ttm", "可信模块管理器初始化实例：" + cls.toString());
                                errCode = instance.initialize(mContext);

                                if (errCode == 0) {
                                    moduleMap.put(cls, instance);
                                    SdkLogger.i("SEC_SDK-ttm", "可信模块管理器构造实例成功：" + cls.toString());
                                }
                            } catch (InstantiationException e) {
                                errCode = 103;
                            } catch (IllegalAccessException e) {
                                errCode = 104;
                            }

                        }
                    }
                }
            }
        }

        if (errCode != 0) {
            SdkLogger.i("SEC_SDK-ttm", "获取模块失败：" + errCode);
        } else {
            new StringBuilder("获取模块成功: ").append(cls.getName());
        }

        return instance;
    }

    /**
     * Double-checked singleton: the first caller whose initialize returns 0 fixes the instance and
     * auth code, and later calls return that instance whatever context or authCode they pass;
     * while initialization keeps failing, each call retries it and returns null.
     */
    public static TrustedTerminalManager getInstance(Context context, String authCode) {

        if (mInstance == null) {
            synchronized (TrustedTerminalManager.class) {
                if (mInstance == null) {
                    int errCode = TrustedTerminalManager.initialize(context, authCode);
                    if (errCode == 0) {
                        TrustedTerminalManager instance = new TrustedTerminalManager(context);
                        TrustedTerminalManager.initedAuthoCode = authCode;
                        mInstance = instance;
                    }
                }
            }
        }
        new StringBuilder("TTM getInstance: ").append(mInstance != null);
        return mInstance;
    }

    /**
     * Runs the startup steps in a fixed order, each only if every earlier one returned 0, so
     * errorNo ends up holding the first failing step's code. Example: if ScpFramework.initialize
     * returns 5, initSI and NativeHelper.init are skipped and 5 is returned. A failure is logged,
     * and the outcome is reported with its duration when TrustedTerminalUtils.shouldSample accepts
     * the code.
     */
    private static int initialize(Context context, String authCode) {
        long startTimes = System.currentTimeMillis();
        int errorNo = 0;
        // Sets the shared module context only when it is not yet initialized; an already
        // initialized context keeps its earlier Context.
        if (!ModuleContext.getInstance().isInitialized()) {
            ModuleContext.getInstance().context = context;
        }
        // step 0: 探测
        try {
            // Probe step: an EdgeException here becomes errorNo and stops all later steps.
            EdgeNativeBridge.scpInvokeEvent(533853635);
        } catch (EdgeException e) {
            errorNo = e.getErrorCode();
        }
        SdkLogger.i("SEC_SDK-ttm", "可信管理器初始化开始, 初始化Command: " + errorNo);
        // step 1: SCP 初始化
        if (errorNo == 0) {
            errorNo = ScpFramework.initialize();
            SdkLogger.i("SEC_SDK-ttm", "可信管理器初始化开始, 初始化SCP: " + errorNo);

            // step 2: 图片初始化
            if (errorNo == 0) {
                errorNo = EdgeNativeBridge.initSI(context, authCode);
                SdkLogger.i("SEC_SDK-ttm", "可信管理器初始化开始, 初始化图片: " + errorNo);

                // step 3: SoftTee初始化
                if (errorNo == 0) {
                    CryptoProviderRegistry registry = CryptoProviderRegistry.getInstance();
                    // A null context fails this step with code 1 instead of reaching the native
                    // init.
                    if (context == null) {
                        errorNo = 1;
                    } else {
                        registry.context = context;
                        errorNo = NativeHelper.init(registry.context);
                    }
                    SdkLogger.i("SEC_SDK-ttm", "可信管理器初始化开始, 初始化SoftTee: " + errorNo);
                }
            }
        }

        long endTimes = System.currentTimeMillis();
        if (errorNo != 0) {
            SdkLogger.e("SEC_SDK-ttm", "可信管理器初始化失败：", new TrustedException(errorNo));
        }
        // The report carries the code both as its success field and as the error parameter, plus
        // the elapsed milliseconds as cost.
        if (TrustedTerminalUtils.shouldSample(errorNo)) {
            String module = "TrustedTerminalManager";
            String event = "initialize";
            String success = String.valueOf(errorNo);
            String cost = String.valueOf(endTimes - startTimes);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cost", cost);
            params.put("error", (String.valueOf(errorNo)));
            EventReporter.report(module, event, success, params);
        }

        return errorNo;
    }

    public String getVersion() {
        return "";
    }

}
