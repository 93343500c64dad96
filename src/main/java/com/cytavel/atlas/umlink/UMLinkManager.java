/*
 * Routes deep links and first-install parameters from the UMeng link SDK into in-app navigation.
 * init stores the activity and passes its launch intent to handleUMLink. handleUMLink forwards any
 * URI data to the SDK and, until a private preference flag shows install parameters were fetched,
 * schedules an install-parameter query two seconds later. Both SDK answers reach the shared
 * listener: onInstall keeps install parameters, replays a carried URI and sets the flags, while
 * onLink saves the sharing user id and builds a router request from the query parameters. The held
 * activity is the shared state, and once release nulls it, handleUMLink and the callbacks skip
 * their work.
 */
package com.cytavel.atlas.umlink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import com.hello.pet.support.ubt.PetRecTraceManager;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.router.Router;
import com.cytavel.router.RouterRequest;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.util.HashMap;

public class UMLinkManager {

    /**
     * Serves as the context for SDK calls, preferences and routing; it is set by init, cleared by
     * release, and checked for null before use.
     */
    private Activity activity;
    private final String shareUserIdKey = "UM_KEY_SHARE_USER_ID";
    private final String preferenceName = "UM_LINK_PREFERENCE";
    private final String installParamsFlagKey = "key_Has_Get_InstallParams";
    private final String installedFlagKey = "APP_IS_INSTALLED";
    /**
     * Holds the business id of the last link that started navigation, so onLink does not open the
     * same item twice in a row; setLastBusinessId lets callers seed it.
     */
    private String lastBusinessId = "";

    /**
     * The holder class is loaded on the first getInstance call, so the JVM creates the single
     * instance lazily and thread-safely.
     */
    public static final UMLinkManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final UMLinkManager instance = new UMLinkManager();
    }

    /**
     * Should run before any other handleUMLink call, because without a stored activity
     * handleUMLink only logs.
     */
    public void init(Activity activity) {
        this.activity = activity;
        handleUMLink(activity.getIntent());
    }

    public void handleUMLink(Intent intent) {

        Logger.debug("share--> handleUMLink");
        Uri data = intent.getData();
        // The SDK answers the URI through listener.onLink.
        if (data != null && this.activity != null) {
            Logger.debug("share--> Uri data != null");
            MobclickLink.handleUMLinkURI(this.activity, data, listener);
        }
        if (this.activity != null) {
            SharedPreferences sp = this.activity.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            // Only onInstall writes this flag, so the install query is scheduled again on each
            // call until an onInstall callback arrives; after onError, for example, the next
            // launch retries.
            boolean hasGetInstallParams = sp.getBoolean(installParamsFlagKey, false);
            if (!hasGetInstallParams) {
                // A Handler created without a looper binds to the current thread's looper, so this
                // method must run on a thread that has one. The runnable checks the activity again
                // because release may run during the 2000 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("share--> postDelayed 2000");
                        if (UMLinkManager.this.activity != null) {
                            MobclickLink.getInstallParams(UMLinkManager.this.activity, listener);
                        }
                    }
                }, 2000);
            }
        }
    }

    public void setLastBusinessId(String businessId) {
        lastBusinessId = businessId;
    }

    public void release() {
        activity = null;
    }

    /**
     * Keeps the most recent non-empty install parameters delivered to onInstall.
     */
    private HashMap<String, String> installParams;
    UMLinkListener listener = new UMLinkListener() {
        @Override
        public void onLink(String path, HashMap<String, String> query_params) {

            Logger.debug("share--> onLink");
            Logger.debug("share--> query_params=" + query_params);

            if (activity == null) {
                return;
            }

            // Empty query parameters end the handling with no effect.
            if (!query_params.isEmpty()) {
                String sUserId = query_params.get("shareUserId");
                Logger.debug("share--> sUserId=" + SPHandle.getDefault(activity).getString(shareUserIdKey, ""));
                // Each link overwrites the stored sharing user id, even when the parameter is
                // absent.
                SPHandle.getDefault(activity).putString(shareUserIdKey, sUserId);
                boolean isInstalled = SPHandle.getDefault(activity).getBoolean(installedFlagKey, false);
                Logger.debug("share--> isInstalled=" + isInstalled);
                // The first link seen before the installed flag is set only sets that flag and
                // does not navigate. onInstall sets the same flag, so this branch runs only when
                // onLink arrives first.
                if (!isInstalled) {
                    SPHandle.getDefault(activity).putBoolean(installedFlagKey, true);
                    return;
                }

                // The request is built here but started only at the end; the shareType "0" branch
                // below does not use it.
                RouterRequest request = Router.createPathRequest(activity, "/pet/secondflow");

                String shareType = query_params.get("shareType");
                if ("0".equals(shareType)) {
                    Logger.debug("share--> shareType is 0 跳首页");
                    Router.openPath(activity, "/pet/homepage");
                    return;
                }

                // 根据 query_params 的内容进行相应的处理
                String blockType = query_params.get("blockType");
                String businessId = query_params.get("businessId");
                // An empty or missing businessId stops navigation, and lastBusinessId stays
                // unchanged.
                if (businessId == null || businessId.isEmpty()) {
                    Logger.debug("share--> businessId is null");
                    return;
                }

                // blockType "1" passes the id under cathouseId, while "2" and "3" pass it under
                // businessId. Any other or missing value adds neither the id nor blockType, yet
                // the request can still start.
                if (blockType != null && blockType.equals("1")) {
                    request.putExtra("cathouseId", businessId);
                    request.putExtra("blockType", "1");
                } else if (blockType != null && blockType.equals("2")) {
                    request.putExtra("businessId", businessId);
                    request.putExtra("blockType", "2");
                } else if (blockType != null && blockType.equals("3")) {
                    request.putExtra("businessId", businessId);
                    request.putExtra("blockType", "3");
                }

                String shareForm = query_params.get("shareForm");
                // Only the two known share forms are forwarded; anything else, including absence,
                // is passed as the literal string "null".
                if (shareForm != null && shareForm.equals(PetRecTraceManager.SHARE_FORM_PRIMARY)) {
                    request.putExtra(PetRecTraceManager.SHARE_FORM_KEY, PetRecTraceManager.SHARE_FORM_PRIMARY);
                } else if (shareForm != null && shareForm.equals(PetRecTraceManager.SHARE_FORM_SECONDARY)) {
                    request.putExtra(PetRecTraceManager.SHARE_FORM_KEY, PetRecTraceManager.SHARE_FORM_SECONDARY);
                } else {
                    request.putExtra(PetRecTraceManager.SHARE_FORM_KEY, "null");
                }

                // Example: two links with businessId "42" in a row start one request. A link with
                // "43" between them lets "42" open again.
                if (!businessId.equals(lastBusinessId)) {
                    lastBusinessId = businessId;
                    request.start();
                }
            }
        }

        @Override
        public void onInstall(HashMap<String, String> install_params, Uri uri) {

            Logger.debug("share--> onInstall");
            Logger.debug("share--> install_params=" + install_params);
            Logger.debug("share--> uri=" + uri);

            if (activity == null) {
                return;
            }

            // The parameters and the URI are handled independently; a non-empty URI is replayed
            // through the SDK, so its parameters come back through onLink.
            if (!install_params.isEmpty() || !uri.toString().isEmpty()) {

                if (!install_params.isEmpty()) {
                    UMLinkManager.this.installParams = install_params;
                }

                if (!uri.toString().isEmpty()) {
                    Logger.debug("share--> onInstall uri is not empty");
                    MobclickLink.handleUMLinkURI(activity, uri, listener);
                }
            }

            Logger.debug("share--> KEY_HAS_GET_INSTALLPARAMS");
            // Both flags are written whether or not anything came back. The installed flag goes to
            // the default store, and the fetched flag goes to the private file that handleUMLink
            // reads, which stops further delayed queries; commit writes synchronously.
            SPHandle.getDefault(activity).putBoolean(installedFlagKey, true);
            SharedPreferences sp = activity.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(installParamsFlagKey, true);
            editor.commit();
        }

        // Errors are only logged, so the fetched flag stays unset and handleUMLink queries again
        // next time.
        @Override
        public void onError(String message) {
            // 处理错误情况
            Logger.debug("share--> onError=" + message);
        }

    };
}
