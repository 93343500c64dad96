/*
 * Measures how long each page takes to show and hands the result to the event recorder. Each
 * created Activity gets a cached layer-info entry, keyed by object identity, and its window
 * callback is wrapped in a proxy that reports the first focus change back here. On that focus
 * change, a page with no custom start is timed from entry creation, saved and dropped. A page
 * marked through markPageStart instead waits for markPageEnd. A page trail of "name,millis"
 * strings starts with an app-launch entry, and currentScene follows the last focused page. The
 * static mark methods do nothing until init has run.
 */
package app.briverix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Window;

import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.apm.matrix.battery.BatteryMetricManager;
import com.cytavel.apm.matrix.bean.HBLayerInfo;
import com.cytavel.apm.matrix.record.APMEventRecorder;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.publicbundle.logger.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityAnalyzer extends BaseActivityCallbacks implements FocusListener {
    static final String TAG = "ActivityAnalyzer";
    /**
     * Singleton created by init; the static mark methods reach the cache only through it.
     */
    private static ActivityAnalyzer instance;
    /**
     * Pending measurements, one per page object; CacheKey compares by identity, so two distinct
     * pages never share an entry.
     */
    private Map<CacheKey, HBLayerInfo> layerInfos = new ConcurrentHashMap<>();
    /**
     * Each entry is a display name, a comma and System.currentTimeMillis() at the moment it was
     * added.
     */
    private List<String> pageTrail = new ArrayList<>();
    /**
     * Scene of the page whose window most recently reported its first focus change while it had a
     * cached entry; null before that.
     */
    private static String currentScene;

    public static String getCurrentScene() {
        return currentScene;
    }

    /**
     * Registers the new instance for lifecycle callbacks before seeding the trail, so "app launch"
     * is always the trail's first entry after init.
     */
    public static void init(Application context) {
        instance = new ActivityAnalyzer();
        instance.registerCallbacks(context);
        instance.pageTrail.clear();
        StringBuilder builder = new StringBuilder();
        builder.append("app launch");
        builder.append(",");
        builder.append(System.currentTimeMillis());
        instance.pageTrail.add(builder.toString());
    }


    public static void markPageStart(Object target) {
        if (instance != null) {
            instance.recordPageStart(target);
        }
    }


    public static List<String> getPageTrail() {
        return instance.pageTrail;
    }

    private void registerCallbacks(Application context) {
        Logger2.log(TAG, "page load module start");
        context.registerActivityLifecycleCallbacks(this);
    }

    public static void markPageEnd(Object target) {
        if (instance != null) {
            instance.recordPageEnd(target);
        }
    }

    /**
     * Sweeps entries whose HBLayerInfo reports timeout(), such as a page marked as started but
     * never ended; deletion goes through the iterator so the walk continues past removed entries.
     */
    private void removeTimedOut() {
        Iterator<Map.Entry<CacheKey, HBLayerInfo>> iterator = layerInfos.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<CacheKey, HBLayerInfo> entry = iterator.next();
            HBLayerInfo layerInfo = entry.getValue();
            if (layerInfo.timeout()) {
                iterator.remove();
                Logger2.log(TAG, entry.getKey().target + " not call end, remove " + entry.getValue());
            }
        }
    }


    /**
     * 单个页面被调用时，记录页面的自定义开始时间
     *
     * @param target 页面
     */
    private void recordPageStart(Object target) {
        Logger2.log(TAG, "call recordPageStartTime " + target);

        if (target == null) {
            Logger2.log(TAG, "activity is null, ignore record page start time");
            return;
        }

        // A finishing Activity is skipped so no entry or window proxy is created for a page that
        // is going away.
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            Logger2.log(TAG, target + " is activity, check finish");
            if (activity.isFinishing()) {
                Logger2.log(TAG, "activity is finishing, ignore record page start time");
                return;
            }
            Logger2.log(TAG, target + " is activity, check finish end");
        }


        //取出或创建HBLayerInfo对象
        HBLayerInfo hbLayerInfo = getOrCreateLayerInfo(target);
        if (hbLayerInfo == null) {
            return;
        }

        // A non-null customStartTime moves this page from automatic timing at first focus to
        // manual timing that only markPageEnd completes; calling start again just resets this
        // value.
        hbLayerInfo.customStartTime = System.currentTimeMillis();
        Logger2.log(TAG, "recordPageStartTime custom start time " + target + " " + hbLayerInfo.customStartTime);
    }

    /**
     * 由业务埋点，调用此方法时，对应页面必须有开始时间，否则取不到存储的时间，会无法获取结束时间
     * 上报后会清空该页面的数据
     *
     * @param target 页面/fragment
     */
    private void recordPageEnd(Object target) {
        Logger2.log(TAG, "call recordPageEndTime " + target);


        if (target == null) {
            return;
        }

        HBLayerInfo hbLayerInfo = findLayerInfo(target);
        if (hbLayerInfo == null) {
            Logger2.log(TAG, "hbLayerInfo not found, ignore record page end time");
            return;
        }

        Logger2.log(TAG, target + " getLayerInfoByActivity " + hbLayerInfo);

        // An end with no matching start is ignored and the entry stays until the Activity is
        // destroyed or the entry times out.
        if (hbLayerInfo.customStartTime == null) {
            Logger2.log(TAG, target + " hbLayerInfo.customStartTime is null, ignore " + hbLayerInfo);
            return;
        }

        if (hbLayerInfo.alreadyUploadRecord) {
            Logger2.log(TAG, target + " already upload " + hbLayerInfo);
            return;
        }

        // Example: customStartTime 1000 and now 1350 give a layerTime of 350 ms, which is then
        // saved.
        hbLayerInfo.layerTime = System.currentTimeMillis() - hbLayerInfo.customStartTime;

        // A zero or negative span is dropped without saving, and the entry is kept.
        if (hbLayerInfo.layerTime <= 0) {
            Logger2.log(TAG, target + " time is negative, ignore " + hbLayerInfo);
            return;
        }

        Logger2.log(TAG, "upload custom layer info " + target + " " + hbLayerInfo);
        APMEventRecorder.getInstance().saveLayerInfo(hbLayerInfo);
        // Removing after saving means a repeated markPageEnd finds no entry and returns early.
        removeLayerInfo(target);
    }


    /**
     * 取出钩子存的对象
     *
     * @param target 页面/fragment
     * @return 页面时钩子存的事件
     */
    private HBLayerInfo findLayerInfo(Object target) {
        if (target == null) {
            return null;
        }

        return layerInfos.get(new CacheKey(target));
    }

    /**
     * 创建缓存，如果缓存存在，直接返回上次创建的缓存
     * 如果是Activity，会拦截其Window回调
     *
     * @param target 页面/fragment
     * @return 页面对应的HBLayerInfo
     */
    private HBLayerInfo getOrCreateLayerInfo(Object target) {
        Logger2.log(TAG, "call createActivityCache " + target);

        if (target == null) {
            return null;
        }

        HBLayerInfo hbLayerInfo = null;

        //查找缓存
        CacheKey key = new CacheKey(target);
        // An existing entry is returned unchanged, keeping its original startTime and proxy, so an
        // Activity's window callback is wrapped only once per entry.
        if (layerInfos.containsKey(key)) {
            hbLayerInfo = layerInfos.get(key);
            Logger2.log(TAG, target + " is cached, return " + hbLayerInfo);
        } else {
            Logger2.log(TAG, target + " not cached");


            WindowCallbackProxy proxyCallback = null;
            if (target instanceof Activity) {
                Activity activity = (Activity) target;
                //拦截Page对应Activity的Window回调
                Window.Callback activityCallback = activity.getWindow().getCallback();
                proxyCallback = new WindowCallbackProxy(target, activityCallback, this);
                activity.getWindow().setCallback(proxyCallback);
                Logger2.log(TAG, target + " make activity window callback");

            }

            // startTime is fixed here and becomes the baseline for automatic timing in
            // onFocusChanged.
            hbLayerInfo = new HBLayerInfo(target, proxyCallback, target.getClass().getCanonicalName(), System.currentTimeMillis());
            layerInfos.put(key, hbLayerInfo);

            Logger2.log(TAG, target + " put into cache");
        }

        return hbLayerInfo;
    }

    /**
     * 移除页面钩子数据
     *
     * @param target 页面/Fragment
     */
    private void removeLayerInfo(Object target) {
        if (target == null) {
            return;
        }

        HBLayerInfo hbLayerInfo = layerInfos.remove(new CacheKey(target));
        if (hbLayerInfo != null) {
            Logger2.log(TAG, target + " remove " + hbLayerInfo);
        }
    }

    /**
     * Called by the proxy once, on its first focus change; hasFocus is not checked, so a first
     * change to false also triggers timing. Example: startTime 5000 set in onActivityCreated and
     * focus at 5420 give 420 ms.
     */
    @Override
    public void onFocusChanged(boolean hasFocus, WindowCallbackProxy windowCallbackProxy) {
        //取出HBLayerInfo对象
        HBLayerInfo hbLayerInfo = layerInfos.get(new CacheKey(windowCallbackProxy.getTarget()));
        if (hbLayerInfo == null) {
            return;
        }
        // The scene is updated before the other checks, so it changes even when this page is
        // manually timed or already uploaded.
        currentScene = hbLayerInfo.scene;

        Logger2.log(TAG, windowCallbackProxy.getTarget() + " getLayerInfoByActivity " + hbLayerInfo);

        if (hbLayerInfo.customStartTime != null) {
            Logger2.log(TAG, windowCallbackProxy.getTarget() + " customStartTime is not null " + hbLayerInfo);
            return;
        }

        Logger2.log(TAG, windowCallbackProxy.getTarget() + " customStartTime is null, auto upload " + hbLayerInfo);

        if (hbLayerInfo.alreadyUploadRecord) {
            Logger2.log(TAG, windowCallbackProxy.getTarget() + " already upload " + hbLayerInfo);
            return;
        }


        hbLayerInfo.layerTime = System.currentTimeMillis() - hbLayerInfo.startTime;

        if (hbLayerInfo.layerTime <= 0) {
            Logger2.log(TAG, windowCallbackProxy.getTarget() + " time is negative, ignore " + hbLayerInfo);
            return;
        }

        Logger2.log(TAG, "auto upload layer info " + windowCallbackProxy.getTarget() + " " + hbLayerInfo);
        APMEventRecorder.getInstance().saveLayerInfo(hbLayerInfo);
        removeLayerInfo(windowCallbackProxy.getTarget());
    }


    /**
     * Creating the entry here sets the automatic timing baseline at onCreate and installs the
     * focus proxy before the window can gain focus.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger2.log(TAG, "onActivityCreated " + activity);
        getOrCreateLayerInfo(activity);
        StringBuilder builder = new StringBuilder();
        builder.append(activity.getClass().getSimpleName());
        builder.append(",");
        builder.append(System.currentTimeMillis());
        instance.pageTrail.add(builder.toString());
    }

    /**
     * Drops the destroyed Activity's entry, then sweeps timed-out entries left by other pages.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger2.log(TAG, "onActivityDestroyed " + activity);
        removeLayerInfo(activity);
        removeTimedOut();
    }


    /**
     * Saves a battery snapshot only when the config exists and enables battery; a tracking event
     * is always sent with three flags, where "result" equals apmConfig and activity both true.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        if (HuskyAPM.getApmConfig() != null && HuskyAPM.getApmConfig().isEnableBattery()) {
            if (null != activity)
                BatteryMetricManager.Companion.getInstance(activity).saveBatteryInfo(activity, activity.getClass().getCanonicalName());
        }
        CustomUbtEvent event = new CustomUbtEvent("apm_activity", "platform");
        boolean apmConfig = HuskyAPM.getApmConfig() != null && HuskyAPM.getApmConfig().isEnableBattery();
        boolean hasActivity = null != activity;
        boolean result = HuskyAPM.getApmConfig() != null && HuskyAPM.getApmConfig().isEnableBattery() && null != activity;
        event.putBusinessInfo("apmConfig", String.valueOf(apmConfig));
        event.putBusinessInfo("activity", String.valueOf(hasActivity));
        event.putBusinessInfo("result", String.valueOf(result));
        UbtTracker.getInstance().track(event);
    }


    /**
     * Equality is reference identity; hashCode delegates to the target, which stays consistent
     * because equal keys hold the same object.
     */
    private static class CacheKey {
        Object target;

        public CacheKey(Object target) {
            this.target = target;
        }

        @Override
        public boolean equals(Object o) {
            CacheKey other = (CacheKey) o;
            return target == other.target;
        }


        @Override
        public int hashCode() {
            return target.hashCode();
        }
    }
}
