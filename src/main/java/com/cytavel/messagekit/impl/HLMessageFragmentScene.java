/*
 * Shows a message inside the fragment that MessageShowManager holds under a pageUrl. showMessage
 * draws only when that fragment exists and reports isShow, and it uses the fragment's context. On
 * success it records the host activity's class name and a weak reference to that activity.
 * bindLifecycle attaches an observer whose onDestroy removes the fragment entry from the manager;
 * its other callbacks only log.
 */
package com.cytavel.messagekit.impl;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.component.logger.Logger;
import com.cytavel.messagekit.core.MessageShowManager;
import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.view.HLMessagePusher;

import java.lang.ref.WeakReference;

public class HLMessageFragmentScene implements HLMessageScene {
    private WeakReference<Activity> activityRef;
    /**
     * Returned by getPageUrl, so the page url of this scene is the host activity's class name.
     */
    private String activityName;

    @Override
    public String getPageUrl() {
        return activityName;
    }

    @Override
    public void bindLifecycle(final String pageUrl) {
        final WeakReference<BaseFragment> fragmentRef = new WeakReference<BaseFragment>(MessageShowManager.getInstance().getFragment(pageUrl));
        // A missing or hidden fragment gets no observer, so its manager entry is not removed on
        // destroy.
        if (fragmentRef.get() != null && !fragmentRef.get().isHidden()) {
            fragmentRef.get().getLifecycle().addObserver(new HLMessageFragmentLifecycleImpl(pageUrl));
        }
    }

    @Override
    public boolean showMessage(String pageUrl, HLMessageModel model, HLMessagePusher.HLMessageStyleType styleType) {
        Logger.i("platformMessage HLMessageFragmentScene  show  pageUrl:" + pageUrl);
        BaseFragment fragment = MessageShowManager.getInstance().getFragment(pageUrl);
        // Returns false without drawing when the fragment is missing or not shown.
        if (fragment == null || !fragment.isShow()) {
            Logger.i("platformMessage HLMessageFragmentScene show fragment");
            return false;
        }
        if (MessageShowManager.getInstance().showMessage(fragment.getContext(), pageUrl, model, styleType)) {
            // Both values are null when the fragment has no host activity at this point.
            activityName = fragment.getActivity() != null ? fragment.getActivity().getLocalClassName() : null;
            activityRef = fragment.getActivity() != null ? new WeakReference<Activity>(fragment.getActivity()) : null;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Activity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }

    /**
     * Holds only the pageUrl, so it keeps no reference to the fragment it observes.
     */
    public static class HLMessageFragmentLifecycleImpl implements DefaultLifecycleObserver {

        private String pageUrl;

        public HLMessageFragmentLifecycleImpl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        @Override
        public void onCreate(@NonNull LifecycleOwner owner) {

        }

        @Override
        public void onStart(@NonNull LifecycleOwner owner) {
            Logger.i("platformMessage HLMessageFragmentScene  onStart  pageUrl" + pageUrl);
        }

        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
            Logger.i("platformMessage HLMessageFragmentScene  onResume  pageUrl" + pageUrl);
        }

        @Override
        public void onPause(@NonNull LifecycleOwner owner) {
            Logger.i("platformMessage HLMessageFragmentScene  onPause  pageUrl" + pageUrl);
        }

        @Override
        public void onStop(@NonNull LifecycleOwner owner) {
            Logger.i("platformMessage HLMessageFragmentScene  onStop  pageUrl" + pageUrl);
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            Logger.i("platformMessage HLMessageFragmentScene  onDestroy  pageUrl" + pageUrl);
            // Drops the manager's fragment entry so the destroyed fragment is no longer looked up
            // for pageUrl.
            MessageShowManager.getInstance().removeFragment(pageUrl);
        }
    }
}
