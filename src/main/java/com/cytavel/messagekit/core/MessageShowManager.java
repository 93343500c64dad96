package com.cytavel.messagekit.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.component.logger.Logger;
import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.impl.HLMessageActivityScene;
import com.cytavel.messagekit.impl.HLMessageFragmentVisibleScene;
import com.cytavel.messagekit.impl.HLMessageScene;
import com.cytavel.messagekit.view.HLMessageCallback;
import com.cytavel.messagekit.view.HLMessageDialog;
import com.cytavel.messagekit.view.HLMessagePusher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The pages registered for messages (each with the scene that shows them), the messages that came
 * for a page while it could not show them, and the showing itself (HLMessageDialog).
 */
public class MessageShowManager {

    private static final MessageShowManager INSTANCE = new MessageShowManager();

    /** Ids of the messages each page has shown, so one message shows once a page. */
    private static final Map<String, Set<String>> shownIds = new HashMap<>();

    private final Map<String, HLMessageScene> scenes = new HashMap<>();
    private final Map<String, WeakReference<BaseFragment>> fragments = new HashMap<>();
    private final Map<String, List<HLMessageModel>> pending = new HashMap<>();

    private WeakReference<Activity> currentActivity;
    private String pageUrl;
    private String activityName;

    public static MessageShowManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers an activity's page; with receive, the page's waiting messages show now.
     */
    public synchronized boolean register(Activity activity, String pageUrl, boolean receive, MessageScene listener) {
        if (activity == null || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        bind(pageUrl, new HLMessageActivityScene());
        if (receive) {
            show(activity, pageUrl, HLMessagePusher.HLMessageStyleType.Dark_Rectangle, null, listener);
        }
        return true;
    }

    /**
     * Registers a fragment's page; its messages show while the fragment is showing, and the ones
     * that came while it was not show when it becomes visible again.
     */
    public synchronized boolean register(BaseFragment fragment, String pageUrl, boolean receive) {
        if (fragment == null || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        fragments.put(pageUrl, new WeakReference<>(fragment));
        bind(pageUrl, new HLMessageFragmentVisibleScene());
        if (receive) {
            show(fragment, pageUrl, HLMessagePusher.HLMessageStyleType.Dark_Rectangle, null);
        }
        return true;
    }

    private void bind(String pageUrl, HLMessageScene scene) {
        scenes.put(pageUrl, scene);
        scene.bindLifecycle(pageUrl);
    }

    public synchronized void cancel(String pageUrl) {
        removeFragment(pageUrl);
        pending.remove(pageUrl);
    }

    /** Drops a page's registration (its fragment or activity is gone). */
    public synchronized void removeFragment(String pageUrl) {
        scenes.remove(pageUrl);
        fragments.remove(pageUrl);
    }

    public synchronized BaseFragment getFragment(String pageUrl) {
        WeakReference<BaseFragment> ref = fragments.get(pageUrl);
        return ref != null ? ref.get() : null;
    }

    /**
     * Shows the messages waiting for a page, on its scene (or, for a page not registered, on the
     * top activity); the callback hears of each shown, or that none was.
     */
    public synchronized void show(Context context, String pageUrl, HLMessagePusher.HLMessageStyleType styleType,
                                  HLMessageCallback callback, MessageScene listener) {
        HLMessageScene scene = scenes.get(pageUrl);
        if (scene == null) {
            scene = new HLMessageActivityScene();
        }
        List<HLMessageModel> waiting = pending.remove(pageUrl);
        boolean shown = false;
        if (waiting != null) {
            for (HLMessageModel model : waiting) {
                if (isDuplicate(pageUrl, model)) {
                    continue;
                }
                if (deliver(scene, pageUrl, model, styleType, listener)) {
                    shown = true;
                    if (callback != null) {
                        callback.onShow(model);
                    }
                } else {
                    List<HLMessageModel> list = pending.get(pageUrl);
                    if (list == null) {
                        list = new ArrayList<>();
                        pending.put(pageUrl, list);
                    }
                    list.add(model);
                }
            }
        }
        if (!shown && callback != null) {
            callback.onEmpty(pageUrl);
        }
    }

    public void show(BaseFragment fragment, String pageUrl, HLMessagePusher.HLMessageStyleType styleType,
                     HLMessageCallback callback) {
        show(fragment.getContext(), pageUrl, styleType, callback, null);
    }

    /**
     * A pushed message for a page: shown on the page's scene when it is registered and can show
     * it, else kept until the page's next show.
     */
    public synchronized void dispatch(String pageUrl, HLMessageModel model, HLMessagePusher.HLMessageStyleType styleType,
                                      MessageScene listener) {
        HLMessageScene scene = scenes.get(pageUrl);
        if (scene == null || !deliver(scene, pageUrl, model, styleType, listener)) {
            List<HLMessageModel> list = pending.get(pageUrl);
            if (list == null) {
                list = new ArrayList<>();
                pending.put(pageUrl, list);
            }
            list.add(model);
        }
    }

    private boolean deliver(HLMessageScene scene, String pageUrl, HLMessageModel model,
                            HLMessagePusher.HLMessageStyleType styleType, MessageScene listener) {
        if (isDuplicate(pageUrl, model)) {
            return true;
        }
        if (!scene.showMessage(pageUrl, model, styleType)) {
            return false;
        }
        if (listener != null) {
            listener.showMessage(pageUrl, model.getMsgId());
        }
        return true;
    }

    /** Whether the page has shown this message already. */
    public static boolean isDuplicate(String pageUrl, HLMessageModel model) {
        synchronized (shownIds) {
            Set<String> ids = shownIds.get(String.valueOf(pageUrl));
            return model != null && model.getMsgId() != null && ids != null && ids.contains(model.getMsgId());
        }
    }

    /**
     * Shows a message in a dialog on an activity that is alive; the dialog shows only a message
     * that names its position.
     */
    public boolean showMessage(Context context, String pageUrl, HLMessageModel model,
                               HLMessagePusher.HLMessageStyleType styleType) {
        if (!(context instanceof Activity) || model == null || TextUtils.isEmpty(model.getPosition())) {
            return false;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.isDestroyed() || isDuplicate(pageUrl, model)) {
            return false;
        }
        Logger.i("platformMessage show msgId:" + model.getMsgId() + " pageUrl:" + pageUrl);
        new HLMessageDialog(activity, pageUrl, styleType, model).showMessage();
        if (model.getMsgId() != null) {
            synchronized (shownIds) {
                Set<String> ids = shownIds.get(String.valueOf(pageUrl));
                if (ids == null) {
                    ids = new HashSet<>();
                    shownIds.put(String.valueOf(pageUrl), ids);
                }
                ids.add(model.getMsgId());
            }
        }
        currentActivity = new WeakReference<>(activity);
        this.pageUrl = pageUrl;
        activityName = activity.getLocalClassName();
        return true;
    }

    public Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }

    /** The activity the last message showed on. */
    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    /** The page the last message showed for. */
    public String getPageUrl() {
        return pageUrl;
    }

    /** The class name of the activity the last message showed on. */
    public String getActivityName() {
        return activityName;
    }
}
