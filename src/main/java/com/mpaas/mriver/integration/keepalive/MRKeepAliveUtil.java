/*
 * Decides whether a mini-program app may be kept alive in the background, and whether a kept app
 * can be reused or must refresh its page, by reading start-parameter bundles and switches from
 * RVConfigService. Stack operations such as moving tasks to the front or back, destroy checks,
 * intent flags and listing background apps go to one MRAbsKeepAlive instance, created on first
 * use. That instance is MRFragmentKeepAlive when the process-cached "mr_single_stack_keepalive"
 * switch is "yes", otherwise MRActivityKeepAlive. The choice is held in a static field, so the
 * strategy does not change for the rest of the process. hasKeepAliveClass combines the strategy's
 * keep-alive activity classes with the live AppManager stack to pick a host class that is not yet
 * used.
 */
package com.mpaas.mriver.integration.keepalive;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MRKeepAliveUtil {

    private static final String TAG = "MrAriverInt:MRKeepAliveUtil";
    public static final String ENABLE_KEEP_ALIVE = "mrEnableKeepAlive";

    /**
     * Keys compared by isStartParamsEqual; a different value for any one of them makes two
     * launches count as different.
     */
    private static final String[] RERENDER_KEY_LIST = {"onlineHost", "appxRouteFramework", ENABLE_KEEP_ALIVE};

    /**
     * refererBiz value that needRefreshPage treats as never needing a refresh; it is compared
     * ignoring case.
     */
    private static final String KEEP_ALIVE_REFERER_NEVER_REFRESH = "home";

    /**
     * Created by getStackKeepAlive and never reset, so the strategy picked first stays for the
     * life of the process.
     */
    private static MRAbsKeepAlive sStackKeepAlive;

    /**
     * Default cap on keep-alive host classes in hasKeepAliveClass when "mriver_keepalive_max" is
     * empty or not a number.
     */
    private static final int TOTAL_SIZE = 2;

    /**
     * @param app
     */
    public static void cancelDestroyAfterKeepAlive(App app) {
        getStackKeepAlive().cancelDestroyAfterKeepAlive(app);
    }

    public static int checkAliveApp() {
        return getStackKeepAlive().checkAliveApp();
    }

    public static void checkBaseMainActivity() {
        getStackKeepAlive().checkBaseMainActivity();
    }

    /**
     * @param exitApp
     */
    public static void checkDestroyAliveApp(App exitApp) {
        getStackKeepAlive().checkDestroyAliveApp(exitApp);
    }

    /**
     * 标记当前App发生了白屏（错误码 N21609 除外）
     *
     * @param page
     */
    public static void disableKeepAlive(Page page, String errorCode) {

        // Error code N21609 never marks the app; for other codes a null page or App makes the call
        // do nothing.
        if ("N21609".equals(errorCode)) {
            return;
        }
        if (page != null && page.getApp() != null) {
            page.getApp().putBooleanValue("whiteScreenHappened", true);
        }
    }

    /**
     * 判断是否支持KeepAlive
     *
     * @param appId
     * @param bundle
     * @return
     */
    public static boolean enableKeepAlive(String appId, Bundle bundle) {
        // Checks run in a fixed priority. A multi-app launch or a debug source always refuses.
        // Then the global force switch or membership in keep_alive_list grants. Then the
        // per-launch mrEnableKeepAlive value decides, and last the global enable_keep_alive
        // switch. For example, mrEnableKeepAlive=no is refused even when enable_keep_alive is yes,
        // but is accepted if the app id is in keep_alive_list.
        if (bundle == null) {
            return false;
        }
        String errReason = null;
        if ("yes".equalsIgnoreCase(BundleUtils.getString(bundle, "startMultApp"))) {
            errReason = "enableKeepAlive: startMultApp";
        } else {
            String nbsn = bundle.getString("nbsn");
            String nbsource = bundle.getString("nbsource");
            if ("debug".equalsIgnoreCase(nbsn) || "debug".equalsIgnoreCase(nbsource)) {
                errReason = "enableKeepAlive: debug";
            } else {
                if ("yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("force_keep_alive", null))) {
                    RVLogger.d(TAG, "force_keep_alive: true");
                    return true;
                }
                if (needKeepAliveLong(appId)) {
                    return true;
                }
                // A per-launch "no" wins over the global switch; any value other than yes or no
                // falls through to enable_keep_alive.
                String enableKeepAlive = BundleUtils.getString(bundle, ENABLE_KEEP_ALIVE);
                if ("no".equalsIgnoreCase(enableKeepAlive)) {
                    errReason = "ENABLE_KEEP_ALIVE: no";
                } else if ("yes".equalsIgnoreCase(enableKeepAlive) || "yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("enable_keep_alive", null))) {
                    return true;
                } else {
                    errReason = "enable_keep_alive: not yes";
                }
            }
        }
        RVLogger.d(TAG, errReason);
        return false;
    }

    /**
     * Both bundles must be non-null. Reuse needs both launches to agree on whether
     * appxRouteFramework is exactly "YES", compared case-sensitively unlike the other checks here,
     * and the target page must pass isPageExist. Example: last "YES" with current absent gives
     * false; both absent gives true.
     */
    public static boolean enableReuse(App keepApp, Bundle lastbundle, Bundle bundle) {

        String lastENABLE_APPX_FRAMEWORK = lastbundle.getString("appxRouteFramework");
        String curENABLE_APPX_FRAMEWORK = bundle.getString("appxRouteFramework");
        boolean curIsAppxFrame = TextUtils.equals(lastENABLE_APPX_FRAMEWORK, "YES");
        boolean lastIsAppxFrame = TextUtils.equals(curENABLE_APPX_FRAMEWORK, "YES");
        // 前后路由结构不同时不能复用
        boolean appxFrameworkReuse = (curIsAppxFrame == lastIsAppxFrame);
        boolean pageExist = MRKeepAliveUtil.isPageExist(keepApp, bundle);

        return appxFrameworkReuse && pageExist;
    }

    public static List<String> getAllBackgroundApp() {
        return getStackKeepAlive().getKeepAliveApp();
    }

    public static Class getAppBaseStackActivityClass(App app, boolean isForeground) {
        return getStackKeepAlive().getAppBaseStackActivityClass(app, isForeground);
    }

    private static MRAbsKeepAlive getStackKeepAlive() {
        if (sStackKeepAlive == null) {
            sStackKeepAlive = supportFragmentAlive() ? new MRFragmentKeepAlive() : new MRActivityKeepAlive();
        }
        return sStackKeepAlive;
    }

    /**
     * 检查是否有可以在后台存活的stack
     *
     * @return
     */
    public static Class hasKeepAliveClass() {
        // Takes keep-alive classes in the strategy's order up to the configured maximum, removes
        // any class a running app uses as its base activity, and returns the first class left, or
        // null. Example: with the default maximum of 2 and classes [A, B, C], only A and B are
        // considered. If a running app uses A, the result is B; if apps use both A and B, the
        // result is null even though C exists.
        List<Class> keepAliveActivities = new ArrayList<Class>();
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        String maxStackSize = configService.getConfig("mriver_keepalive_max", null);
        int KEEPALIVE_MAX_COUNT = TOTAL_SIZE;
        try {
            if (!TextUtils.isEmpty(maxStackSize)) {
                // A malformed value is logged and the default is kept; zero or a negative value
                // leaves the list empty, so null is returned.
                KEEPALIVE_MAX_COUNT = Integer.parseInt(maxStackSize);
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }

        for (Class activityClass : getStackKeepAlive().getKeepAliveActivityList()) {
            if (keepAliveActivities.size() < KEEPALIVE_MAX_COUNT) {
                keepAliveActivities.add(activityClass);
            } else {
                //keepAlive栈的总数有限制；超出就退出
                break;
            }
        }

        Stack<App> appStack = RVProxy.get(AppManager.class).getAppStack();
        //查看已经存在的App，排除掉部分class类
        for (int i = 0; i < appStack.size(); i++) {
            Class baseMainClass = getAppBaseStackActivityClass(appStack.get(i), false);
            if (baseMainClass != null) {
                keepAliveActivities.remove(baseMainClass);
            }
        }

        Class result = null;
        if (!keepAliveActivities.isEmpty()) {
            result = keepAliveActivities.get(0);
        }
        RVLogger.d(TAG, "hasKeepAliveClass: " + result + " " + maxStackSize);
        return result;
    }

    /**
     * 检查是否配置了需要一直保活的App列表
     *
     * @return
     */
    public static boolean hasKeepAliveList() {
        final RVConfigService configService = RVProxy.get(RVConfigService.class);
        final JSONArray keepAliveList = configService.getConfigJSONArray("keep_alive_list");
        return keepAliveList != null && !keepAliveList.isEmpty();
    }

    /**
     * The home page is the first entry of the app's configured pages, compared exactly, so a query
     * string or leading slash in targetUrl makes it differ. A null targetUrl throws inside the
     * try, which is logged and gives false.
     */
    private static boolean isHomePage(App app, String targetUrl) {
        AppConfigModel appConfigModel = app.getData(AppConfigModel.class);
        if (appConfigModel == null) {
            return false;
        }
        String pages = null;
        if (appConfigModel.getPages() != null && appConfigModel.getPages().size() > 0) {
            pages = appConfigModel.getPages().get(0);
        }
        try {
            if (TextUtils.isEmpty(pages)) {
                return false;
            }
            if (targetUrl.equals(pages)) {
                return true;
            }

        } catch (Exception e) {
            RVLogger.e(TAG, "isHomePage.. e: " + e);
        }
        return false;
    }

    /**
     * // 判断 activity name 是否为配置在 Appx keepAlive 栈里
     *
     * @param activityName
     * @return
     */
    static boolean isKeepAliveStack(String activityName) {
        // Compares fully qualified class names, so activityName must be in the form Class.getName
        // returns.
        Class[] keepAliveActivityList = getStackKeepAlive().getKeepAliveActivityList();
        for (Class klass : keepAliveActivityList) {
            if (TextUtils.equals(klass.getName(), activityName)) {
                return true;
            }
        }
        return false;
    }

    //配置阻止跳转的场景
    private static boolean isPageExist(App app, Bundle bundle) {

        // The page check runs only when mr_need_check_page is yes. Otherwise, and also for a null
        // app, an empty page or missing config, the page is assumed to exist so reuse is not
        // blocked.
        String checkPath = RVProxy.get(RVConfigService.class).getConfig("mr_need_check_page", "");
        if ("yes".equalsIgnoreCase(checkPath)) {
            if (app == null) {
                return true;
            }
            String targetUrl = BundleUtils.getString(bundle, "page");
            if (TextUtils.isEmpty(targetUrl)) {
                return true;
            }
            // Brings the target into the form used by the pages list, e.g. "/pages/detail?id=1"
            // becomes "pages/detail".
            if (targetUrl.contains("?")) {
                targetUrl = targetUrl.substring(0, targetUrl.indexOf("?"));
            }
            if (targetUrl.startsWith("/")) {
                targetUrl = targetUrl.substring(1);
            }
            AppConfigModel appConfigModel = app.getData(AppConfigModel.class);
            if (appConfigModel == null) {
                return true;
            }

            boolean pageIsExist = false;

            if (appConfigModel.getPages() != null) {
                for (String availPage : appConfigModel.getPages()) {
                    if (targetUrl.equals(availPage)) {
                        pageIsExist = true;
                    }
                }
            }

            // A page missing from the pages list still counts if it is a key in the page launch
            // params.
            if (!pageIsExist) {
                JSONObject jsonObject = appConfigModel.getPageLaunchParams();
                if (jsonObject != null && jsonObject.containsKey(targetUrl)) {
                    return true;
                }
            }
            return pageIsExist;
        }
        return true;
    }

    /**
     * Two null bundles are equal and one null bundle is not. Otherwise every key in
     * RERENDER_KEY_LIST must match by TextUtils.equals, where a missing key equals only another
     * missing key.
     */
    public static boolean isStartParamsEqual(Bundle source, Bundle target) {
        if (source == null && target == null) {
            return true;
        } else if (source == null || target == null) {
            return false;
        } else {
            for (String key : RERENDER_KEY_LIST) {
                RVLogger.d(TAG, "start params: " + key + " " + source.getString(key) + " " + target.getString(key));
                if (!TextUtils.equals(source.getString(key), target.getString(key))) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Delegates to MRActivityKeepAlive's static implementation whichever strategy
     * getStackKeepAlive picked.
     */
    static void moveTaskToFrontImpl(ActivityManager am, Activity activity, ActivityManager.RunningTaskInfo runningTaskInfo, boolean exact, boolean bindService, Bundle extras,
                                    boolean activeTab,
                                    boolean exitCurrent) {

        MRActivityKeepAlive.moveTaskToFrontImpl(am, activity, runningTaskInfo, exact, bindService, extras, activeTab, exitCurrent);
    }

    public static boolean moveToBackground(App app, Activity stackActivity, boolean direct) {
        return getStackKeepAlive().moveToBackground(app, stackActivity, direct);
    }

    public static boolean moveToForeground(Context context, Activity currentActivity, Bundle bundle) {
        return getStackKeepAlive().moveTaskToFront(context, currentActivity, bundle);
    }

    public static boolean needKeepAliveLong(String appId) {
        final RVConfigService configService = RVProxy.get(RVConfigService.class);
        final JSONArray keepAliveList = configService.getConfigJSONArray("keep_alive_list");
        // indexOf matches the app id against list elements by equals, so entries must be strings
        // identical to the id.
        return keepAliveList != null && keepAliveList.indexOf(appId) >= 0;
    }

    /**
     * A refresh is the default unless the requested page is the home page, or the active page's
     * URI fragment already contains the requested path without its leading slash. When a refresh
     * is still due, a refererBiz of "home", or one equal to the kept app's own refererBiz, cancels
     * it. Example: page "/detail" with an active fragment of "/detail?id=1" gives no refresh.
     */
    public static boolean needRefreshPage(StartClientBundle startClientBundle, App keepApp) {
        Page curPage = keepApp.getActivePage();
        String curPath = BundleUtils.getString(startClientBundle.startParams, "page");
        boolean isHomePage = isHomePage(keepApp, curPath);
        boolean refreshPage = !isHomePage;
        if (refreshPage) {
            try {
                // 如果path 为空或者当前页面为目标页面 ,不reloadPage
                if (curPage != null && !TextUtils.isEmpty(curPath) && !TextUtils.isEmpty(curPage.getPageURI())) {
                    Uri curUri = Uri.parse(curPage.getPageURI());
                    if (curPath.startsWith("/")) {
                        curPath = curPath.substring(1);
                    }
                    boolean isCurPath = (curUri.getFragment() != null && curUri.getFragment().contains(curPath));
                    refreshPage = !isCurPath;
                }
            } catch (Exception e) {
                // A failure while parsing or comparing leaves refreshPage true.
                RVLogger.e("check cur page err ", e);
            }
        }
        if (refreshPage) {
            // 比较refererBiz
            String lastRefererBiz = BundleUtils.getString(startClientBundle.startParams, "refererBiz");
            RVLogger.d(TAG, "check refererBiz: " + lastRefererBiz);
            if (!TextUtils.isEmpty(lastRefererBiz)) {
                if (KEEP_ALIVE_REFERER_NEVER_REFRESH.equalsIgnoreCase(lastRefererBiz)) {
                    RVLogger.d(TAG, "check refererBiz: " + KEEP_ALIVE_REFERER_NEVER_REFRESH + " no need refresh");
                    // 从主页面 则不刷新
                    return false;
                } else if (keepApp != null) {
                    String currentRefererBiz = BundleUtils.getString(keepApp.getStartParams(), "refererBiz");
                    if (lastRefererBiz.equalsIgnoreCase(currentRefererBiz)) {
                        RVLogger.d(TAG, "check refererBiz: equal last referer, no need refresh");
                        return false;
                    }
                }
            }
        }

        return refreshPage;
    }

    public static void setIntentFlags(Context context, Intent launchIntent) {
        getStackKeepAlive().setIntentFlags(context, launchIntent);
    }

    public static boolean supportFragmentAlive() {
        // Read through the process cache with default "NO"; only "yes", in any case, selects the
        // fragment strategy.
        String enableKeepAliveByFragment = RVProxy.get(RVConfigService.class).getConfigWithProcessCache("mr_single_stack_keepalive", "NO");
        return "yes".equalsIgnoreCase(enableKeepAliveByFragment);
    }
}
