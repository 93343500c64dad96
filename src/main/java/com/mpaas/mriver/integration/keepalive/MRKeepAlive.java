/*
 * Keeps a static, resume-ordered record of the app's activities, each tagged with the class name
 * of its task's base activity, and uses it to bring a keep-alive mini-app task back to the front.
 * The lifecycle listener feeds onActivityResumedInner, which moves the resumed activity to the end
 * of sActivityStack, and checkStackChanged then marks an activity that opened over a keep-alive
 * task. A finish, or a trip to the background, leaves a pending item in a static field that the
 * next start or resume consumes through moveBack2MiniappItem and MRKeepAliveUtil. One of the init
 * methods must run first; later calls do nothing.
 */
package com.mpaas.mriver.integration.keepalive;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keep MiniApp alive
 *
 */
public class MRKeepAlive {

    /**
     * Class names of activities whose creation should not pull their own task in front of a
     * keep-alive task; null until init registers the listener.
     */
    private static List<String> sUnVisibleActivityList;

    /**
     * The last element is the most recently resumed activity; equality is by referenced activity,
     * so each activity has one entry.
     */
    private static List<ActivityItemInfo> sActivityStack = new ArrayList<ActivityItemInfo>();

    /**
     * The earlier item to return from, carrying the mini-app task name, stored when a linked
     * activity finishes and consumed by the next resume.
     */
    private static ActivityItemInfo sNeedBack2MiniappItem = null;

    /**
     * Built when the app goes to background with a keep-alive task resumed last; read by the next
     * onActivityStarted, then cleared.
     */
    private static ActivityItemInfo sForegroundBack2MiniappItem = null;

    /**
     * Set by the first init call even when fragment keep-alive is supported and no listener is
     * registered.
     */
    private static boolean sHasInit = false;

    /**
     * Started minus stopped activities; zero means the app is in the background.
     */
    private static int sForegroundActivityCount = 0;

    private static Application.ActivityLifecycleCallbacks sKeepAliveLifeCycleListener = new Application.ActivityLifecycleCallbacks() {

        // For a new activity listed in sUnVisibleActivityList: when the last resumed item lives in
        // a keep-alive task and the new activity opens in another task that already holds an
        // earlier item, the keep-alive task is moved back to the front.
        @Override
        public final void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
            // stackSize - 1 below needs a non-empty stack.
            if (sUnVisibleActivityList == null || sUnVisibleActivityList.isEmpty() || sActivityStack.isEmpty() ||
                    !sUnVisibleActivityList.contains(activity.getClass().getName())) {
                return;
            }
            String curActivityStack = getStackBase(activity);

            int stackSize = sActivityStack.size();
            final ActivityItemInfo preItem = sActivityStack.get(stackSize-1);
            boolean preCheckResult = MRKeepAliveUtil.isKeepAliveStack(preItem.mStack);

            if (!preCheckResult || TextUtils.equals(preItem.mStack, curActivityStack)) {
                return;
            }

            ActivityItemInfo findStackBase = null;
            // Starts one below the end so the keep-alive item itself is skipped; the nearest
            // earlier match wins.
            for (int i = stackSize -2; i >= 0; i--) {
                ActivityItemInfo checkItem = sActivityStack.get(i);
                if (TextUtils.equals(curActivityStack, checkItem.mStack)) {
                    findStackBase = checkItem;
                    break;
                }
            }
            if (findStackBase != null) {
                // move miniapp to front

                Handler handler = new Handler(Looper.getMainLooper());
                // Posted to the main looper so the task switch runs after this creation callback
                // returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityManager activityManager = (ActivityManager) RVProxy.get(RVEnvironmentService.class).getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

                        List<ActivityManager.RunningTaskInfo> appTasks = getRunningTasks(activityManager);
                        ActivityManager.RunningTaskInfo foundTask = null;
                        if (appTasks != null) {
                            for (ActivityManager.RunningTaskInfo appTask : appTasks) {
                                // Matches preItem's keep-alive task, not the new activity's task.
                                if (TextUtils.equals(appTask.baseActivity.getClassName(), preItem.mStack)) {
                                    foundTask = appTask;
                                    break;
                                }
                            }
                        }
                        if (foundTask != null) {
                            MRKeepAliveUtil.moveTaskToFrontImpl(activityManager, activity, foundTask, false, true, null, false, false);
                        }
                    }
                });
            }

        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            // A probe item is enough because equals compares only the referenced activity.
            ActivityItemInfo itemCheck = new ActivityItemInfo();
            itemCheck.mCurActivity = new WeakReference<Activity>(activity);
            sActivityStack.remove(itemCheck);
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            // Only a finishing activity can trigger a return; a merely paused one keeps its entry.
            if (!activity.isFinishing()) {
                return;
            }
            ActivityItemInfo itemCheck = new ActivityItemInfo();
            itemCheck.mCurActivity = new WeakReference<Activity>(activity);
            int itemIndex = sActivityStack.indexOf(itemCheck);
            if (itemIndex >= 0) {
                ActivityItemInfo item = sActivityStack.get(itemIndex);
                // Example: stack [A in task X, M in keep-alive task K, B in task X] leaves B
                // linked to K and A, so when B finishes A is stored with mMiniAppStack K and K
                // moves forward once A resumes.
                if (item.mStackChanged) {
                    // backto previous miniappp
                    if (item.mStackPreItem == null) {
                        // No earlier item in the same task means there is nothing to return from.
                        sActivityStack.remove(item);
                        return;
                    }

                    sNeedBack2MiniappItem = item.mStackPreItem;
                    if (sNeedBack2MiniappItem != null) {
                        sNeedBack2MiniappItem.mMiniAppStack = item.mMiniAppStack;
                    }
                }

                sActivityStack.remove(item);
            }
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            onActivityResumedInner(activity);
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            // Zero means this start brings the app back from background; the stored item is used
            // only when the activity reopens in the task that preceded the keep-alive task and no
            // finish-driven return is pending.
            if (sForegroundActivityCount == 0 && checkForegroundChanged()) {
                // check back
                if (sForegroundBack2MiniappItem != null && sNeedBack2MiniappItem == null && sForegroundBack2MiniappItem.mStackPreItem != null
                        && TextUtils.equals(sForegroundBack2MiniappItem.mStackPreItem.mStack, getStackBase(activity))
                ) {
                    // move back to the miniapp task when returning to foreground
                    moveBack2MiniappItem(activity, sForegroundBack2MiniappItem, true);
                }
            }
            sForegroundBack2MiniappItem = null;
            sForegroundActivityCount++;
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            sForegroundActivityCount--;
            sForegroundBack2MiniappItem = null;
            // Records only with the flag on, the last activity just stopped, and two items to
            // compare.
            if (checkForegroundChanged() && sForegroundActivityCount == 0 && sActivityStack.size() > 1) {
                // foreground changed
                int lastIndex = sActivityStack.size() - 1;
                int previousIndex = lastIndex - 1;
                ActivityItemInfo pre = sActivityStack.get(previousIndex);
                ActivityItemInfo last = sActivityStack.get(lastIndex);
                // Example: stack [A in task X, M in keep-alive task K] at backgrounding yields an
                // item with mMiniAppStack K and mStackPreItem A, so reopening task X moves K
                // forward.
                if (MRKeepAliveUtil.isKeepAliveStack(last.mStack) && !TextUtils.equals(pre.mStack, last.mStack)) {
                    sForegroundBack2MiniappItem = new ActivityItemInfo();
                    sForegroundBack2MiniappItem.mMiniAppStack = last.mStack;
                    sForegroundBack2MiniappItem.mStackPreItem = pre;
                    sForegroundBack2MiniappItem.mStackChanged = true;
                }
            }
        }
    };

    /**
     * Only a case-insensitive "yes" for this config enables the background and foreground
     * handling; an absent value means off.
     */
    private static boolean checkForegroundChanged() {
        return "yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("mriver_check_foreground_change", ""));
    }

    private static void checkStackChanged() {


        // With at most one started activity no link is recorded.
        if (sForegroundActivityCount <= 1) {

            return;
        }

        int stackSize = sActivityStack.size();
        if (stackSize <= 1) {

            return;
        }
        ActivityItemInfo pre = sActivityStack.get(stackSize - 2);
        ActivityItemInfo last = sActivityStack.get(stackSize - 1);

        // The link is kept only when the previous activity is in a keep-alive task and this one is
        // in a different task; otherwise earlier link fields on this item are reset.
        if (MRKeepAliveUtil.isKeepAliveStack(pre.mStack) && !TextUtils.equals(pre.mStack, last.mStack)) {
            last.mStackChanged = true;
            last.mMiniAppStack = pre.mStack;
            ActivityItemInfo stackBase = null;
            // Starts two below the end, skipping this item and the keep-alive item, to find the
            // nearest earlier activity in this item's own task.
            for (int i = stackSize - 3; i >= 0; i--) {
                ActivityItemInfo checkItem = sActivityStack.get(i);
                if (TextUtils.equals(last.mStack, checkItem.mStack)) {
                    stackBase = checkItem;
                    break;
                }
            }

            last.mStackPreItem = stackBase;
        } else {
            last.mStackChanged = false;
            last.mMiniAppStack = null;
            last.mStackPreItem = null;
        }

    }

    /**
     * Returns null instead of throwing when the task query fails.
     */
    private static List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager activityManager) {
        List<ActivityManager.RunningTaskInfo> appTasks = null;
        try {
            appTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        } catch (Throwable throwable) {
        }
        return appTasks;
    }

    /**
     * Returns the base activity class of the task whose top activity has this activity's class,
     * else of the first listed task; null when no tasks are available.
     */
    private static String getStackBase(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTasks = getRunningTasks(activityManager);
        String curActivityStack = null;
        if (appTasks != null && !appTasks.isEmpty()) {
            ActivityManager.RunningTaskInfo curTaskInfo = appTasks.get(0);

            for (int i = 0; i < appTasks.size(); i++) {
                ActivityManager.RunningTaskInfo appTask = appTasks.get(i);
                if (appTask.topActivity != null && TextUtils.equals(activity.getClass().getName(), appTask.topActivity.getClassName())) {
                    curTaskInfo = appTask;
                    break;
                }
            }
            curActivityStack = curTaskInfo.baseActivity.getClassName();
        }
        return curActivityStack;
    }

    /**
     * Sets up tracking from a live activity; it is counted as foreground when alreadyInForeground
     * is true and recorded as resumed at once, since the listener is registered only now.
     */
    public static void init(Activity activity, boolean alreadyInForeground, List<String> unVisibleActivityList) {
        if (sHasInit) {
            return;
        }
        // Marked before the fragment keep-alive check, so that early return still blocks every
        // later init.
        sHasInit = true;
        if (MRKeepAliveUtil.supportFragmentAlive()) {
            return;
        }
        sUnVisibleActivityList = unVisibleActivityList;
        Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(sKeepAliveLifeCycleListener);
        if (alreadyInForeground) {
            sForegroundActivityCount++;
        }
        onActivityResumedInner(activity);
    }

    /**
     * Registers the listener without seeding any activity; the foreground count stays at zero.
     */
    public static void init(Application application, List<String> unVisibleActivityList) {
        if (sHasInit) {
            return;
        }
        sHasInit = true;
        if (MRKeepAliveUtil.supportFragmentAlive()) {
            return;
        }
        sUnVisibleActivityList = unVisibleActivityList;
        application.registerActivityLifecycleCallbacks(sKeepAliveLifeCycleListener);
    }

    /**
     * Finds the running task whose base class equals mMiniAppStack and moves it to the front;
     * nothing happens when none is found or the task list is unavailable.
     */
    private static void moveBack2MiniappItem(final Activity activity, final ActivityItemInfo needBack2MiniappItem, final boolean foregrounBack2MiniApp) {
        ActivityManager activityManager = (ActivityManager) RVProxy.get(RVEnvironmentService.class).getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTasks = getRunningTasks(activityManager);
        ActivityManager.RunningTaskInfo foundTask = null;
        if (appTasks != null) {
            for (ActivityManager.RunningTaskInfo appTask : appTasks) {
                if (TextUtils.equals(appTask.baseActivity.getClassName(), needBack2MiniappItem.mMiniAppStack)) {
                    foundTask = appTask;
                    break;
                }
            }
        }
        if (foundTask != null) {
            MRKeepAliveUtil.moveTaskToFrontImpl(activityManager, activity, foundTask, foregrounBack2MiniApp, true, null, false, foregrounBack2MiniApp);
        }
    }

    private static void onActivityResumedInner(Activity activity) {
        ActivityItemInfo item = new ActivityItemInfo();
        item.mCurActivity = new WeakReference<Activity>(activity);
        item.mStack = getStackBase(activity);
        // With one or no started activity the stored item is reused, keeping its link fields;
        // otherwise the fresh item replaces it and checkStackChanged rebuilds its links.
        if (sForegroundActivityCount <= 1) {
            int itemIndex = sActivityStack.indexOf(item);
            if (itemIndex >= 0) {
                item = sActivityStack.get(itemIndex);
            }
        }

        // Remove then add moves an existing entry to the end instead of duplicating it.
        sActivityStack.remove(item);
        sActivityStack.add(item);

        // Fires only when the exact activity stored at finish time resumes.
        if (item.equals(sNeedBack2MiniappItem)) {
            // back to the previous miniapp task
            moveBack2MiniappItem(activity, sNeedBack2MiniappItem, false);
        }

        // Any resume consumes both pending items, matched or not.
        sNeedBack2MiniappItem = null;
        sForegroundBack2MiniappItem = null;
        checkStackChanged();
    }

    /**
     * One tracked activity: its task, and when it opened over a keep-alive task, that task's name
     * and the earlier item in its own task.
     */
    static class ActivityItemInfo {
        WeakReference<Activity> mCurActivity;

        ActivityItemInfo mStackPreItem;

        boolean mStackChanged;

        String mMiniAppStack;

        String mStack;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ActivityItemInfo)) {
                return false;
            }
            ActivityItemInfo item = (ActivityItemInfo) o;
            if (item.mCurActivity == null || mCurActivity == null) {
                return false;
            }
            // Matches only the same activity object; two items whose references were both cleared
            // also compare equal, since null equals null.
            return mCurActivity.get() == item.mCurActivity.get();
        }
    }

    /**
     * Drops the activity's entry without touching the pending return fields.
     */
    public static void onMiniapp2Background(Activity activity) {
        ActivityItemInfo itemCheck = new ActivityItemInfo();
        itemCheck.mCurActivity = new WeakReference<Activity>(activity);
        int itemIndex = sActivityStack.indexOf(itemCheck);
        if (itemIndex >= 0) {
            ActivityItemInfo item = sActivityStack.get(itemIndex);
            sActivityStack.remove(item);
        }
    }
}
