/*
 * Static facade over two sync back ends, chosen by the static amnetMode flag:
 * LongLinkServiceManager when it is false, and the service from LongLinkSyncServiceFactory when it
 * is true. initialize(Context) sets the flag from two manifest meta-data keys, and
 * initializeCombine forces it on, so any call made before either of them takes the
 * LongLinkServiceManager path. Overloads taking the MPSync wrapper types unwrap them and act only
 * in amnet mode, logging an error otherwise. Overloads taking the raw listener, callback or
 * message types always go to LongLinkServiceManager.
 */
package com.mpaas.mss.adapter.api;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.rome.longlinkservice.ConnectionListener;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncServiceFactory;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.mpaas.mobile.rome.longlinkservice.LongLinkServiceManager;

public class MPSync {

    private static String TAG = "MPSync";
    /**
     * Starts false and is written only by isAmnetMode and initializeCombine. A later
     * initialize(Context) whose manifest check fails turns it back off.
     */
    private static boolean amnetMode = false;

    public static void addConnectionListener(ConnectionListener connectionListener){
        LongLinkServiceManager.getInstance().addConnectionListener(connectionListener);
    }
    public static void addConnectionListener(MPSyncStateCallback mpSyncStateCallback){
        if(amnetMode){
            // A null wrapper registers null instead of throwing, as in the other wrapper
            // overloads; otherwise the wrapper's inner state callback is handed over.
            LongLinkSyncServiceFactory.getLongLinkSyncService().registerSyncStateCallback(mpSyncStateCallback == null ? null : mpSyncStateCallback.getStateCallback());
        }else{
            LoggerFactory.getTraceLogger().error(TAG,"add ConnectionListener not in amnet mode");
        }
    }

    public static void appToBackground(){
        if(amnetMode){
            LongLinkSyncServiceFactory.getLongLinkSyncService().appToBackground();
        }else{
            LongLinkServiceManager.getInstance().appToBackground();
        }

    }
    public static void appToForeground(){
        if(amnetMode){
            LongLinkSyncServiceFactory.getLongLinkSyncService().appToForeground();
        }else{
            LongLinkServiceManager.getInstance().appToForeground();
        }
    }
    public static void clearUserInfo(){
        if(amnetMode){
            // Clears the user on whichever back end is active by sending null for both the user id
            // and the extra value.
            LongLinkSyncServiceFactory.getLongLinkSyncService().updateUserInfo(null, null);
        }else{
            LongLinkServiceManager.getInstance().updateUserInfo(null, null);
        }
    }
    /**
     * Both meta-data keys reading true selects the amnet service, which is set up with an empty
     * Bundle; otherwise LongLinkServiceManager is initialized with the context.
     */
    public static void initialize(Context context) {
        if(isAmnetMode(context)){
            initializeCombine();
        }else{
            LongLinkServiceManager.getInstance().initialize(context);
        }
    }
    /**
     * Neither reads nor changes amnetMode, so later calls keep whatever mode was set before, or
     * false if nothing set it.
     */
    public static void initialize(Context context, String clientKey) {
        LongLinkServiceManager.getInstance().initialize(context, clientKey);
    }

    public static void initializeCombine() {
        // Set before the service is initialized, so every flag-routed call after this point
        // reaches the amnet service.
        amnetMode = true;
        LoggerFactory.getTraceLogger().info(TAG,"initialize in amnet mode");
        LongLinkSyncServiceFactory.getLongLinkSyncService().initialize(new Bundle());
    }

    private static boolean isAmnetMode(Context context) {
        // Both use_amnet_service and only_bifrost_h2_module must read true; the && skips the
        // second manifest lookup when the first is false.
        amnetMode = isUseAmnetService(context) && isUseh2Module(context);
        return amnetMode;
    }

    public static boolean isConnected() {
        if(amnetMode){
            return LongLinkSyncServiceFactory.getLongLinkSyncService().isConnected();
        }else{
            return LongLinkServiceManager.getInstance().isConnected();
        }
    }

    /**
     * When the app declares no meta-data, metaData is null and the resulting exception is
     * swallowed like any other Throwable, which yields false.
     */
    private static boolean isUseAmnetService(Context context){
        try{
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            String amnetService = null;
            Object v = appInfo.metaData.get("use_amnet_service");
            if(v!=null){
                // Comparing the toString() text matches both a string "true" and a boolean
                // manifest value, since Boolean.TRUE prints as "true".
                amnetService = v.toString();
            }

            if (!TextUtils.isEmpty(amnetService)){
                return "true".equals(amnetService);
            }
        }catch (Throwable ex){
        }
        return false;
    }

    /**
     * Same lookup and rules as isUseAmnetService, applied to the only_bifrost_h2_module key.
     */
    private static boolean isUseh2Module(Context context){
        try{
            String only_bifrost_h2_module = null;
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            Object v = appInfo.metaData.get("only_bifrost_h2_module");
            if(v!=null){
                only_bifrost_h2_module = v.toString();
            }

            if (!TextUtils.isEmpty(only_bifrost_h2_module)){
                return "true".equals(only_bifrost_h2_module);
            }
        }catch (Throwable ex){
        }
        return false;
    }

    /**
     *
     * 需要同步的业务，在初始化时调用此方法。
     * 注意，如果没有在此处注册就无法同步业务数据，即使业务有此需求。
     */
    public static void registerBiz(String biz, ISyncCallback syncCallback){
        // Always registers with LongLinkServiceManager, whatever amnetMode holds; the
        // MPSyncCallback overload below is the amnet counterpart.
        LongLinkServiceManager.getInstance().registerBiz(biz, syncCallback);
    }

    /**
     * 需要同步的业务，在初始化时调用此方法。
     * 注意，如果没有在此处注册就无法同步业务数据，即使业务有此需求。
     */
    public static void registerBiz(String biz, MPSyncCallback mpSyncCallback){
        if(amnetMode){
            LongLinkSyncServiceFactory.getLongLinkSyncService().registerBizCallback(biz, mpSyncCallback == null ? null : mpSyncCallback.getSyncCallback());
        }else{
            LoggerFactory.getTraceLogger().error(TAG,"register biz not in amnet mode");
        }
    }
    public static void removeConnectionListener(ConnectionListener connectionListener){
        LongLinkServiceManager.getInstance().removeConnectionListener(connectionListener);
    }

    public static void removeConnectionListener(MPSyncStateCallback mpSyncStateCallback){
        if(amnetMode){
            LongLinkSyncServiceFactory.getLongLinkSyncService().unregisterSyncStateCallback(mpSyncStateCallback == null ? null : mpSyncStateCallback.getStateCallback());
        }else{
            LoggerFactory.getTraceLogger().error(TAG,"remove ConnectionListener not in amnet mode");
        }
    }

    public static void reportMsgReceived(SyncMessage msg) {
        LongLinkServiceManager.getInstance().reportMsgReceived(msg);
    }
    public static void reportMsgReceived(MPSyncMessage msg){
        if(amnetMode){
            LongLinkSyncServiceFactory.getLongLinkSyncService().reportMsgReceived(msg == null ? null : msg.getOriginMessage());
        }else{
            LoggerFactory.getTraceLogger().error(TAG,"reportMsgReceived not in amnet mode");
        }

    }

    public static void sendSync1001() {
        LongLinkServiceManager.getInstance().sendSync1001();
    }

    public static void setup(Application application) {
        // Initializes logging for the application; updateUserInfo later reads the user id from
        // LoggerFactory's log context.
        LoggerFactory.initQuinoxless(application);
    }

    /**
     *
     * 业务下线，不再需要同步业务数据时调用。
     */
    public static void unregisterBiz(String biz) {
        if(amnetMode){
            LongLinkSyncServiceFactory.getLongLinkSyncService().unregisterBizCallback(biz);
        }else{
            LongLinkServiceManager.getInstance().unregisterBiz(biz);
        }
    }

    public static boolean updateUserInfo(String extra) {
        // The user id comes from the logging context, not from a parameter, so it must be set
        // there first. An empty or null id throws instead of returning false, so this method only
        // ever returns true.
        String userId = LoggerFactory.getLogContext().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if(amnetMode){
                LongLinkSyncServiceFactory.getLongLinkSyncService().updateUserInfo(userId,extra);
            }else{
                LongLinkServiceManager.getInstance().updateUserInfo(userId, extra);
            }
            return true;
        }else{
            throw new IllegalStateException("MPLogger.setUserId must be called first!!");
        }
    }
}
