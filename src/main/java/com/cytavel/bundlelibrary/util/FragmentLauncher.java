package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Puts a fragment of a given class into a container. With reuseExisting a fragment already added
 * under the tag is shown again instead of a new one; with hideOthers the container's other
 * fragments are hidden (tab style), otherwise the new fragment replaces them.
 */
public final class FragmentLauncher {

    private FragmentLauncher() {
    }

    public static Fragment launch(Context context, FragmentManager fm, int containerId,
                                  Class<? extends Fragment> fragmentClass, boolean addToBackStack) {
        return launch(context, fm, containerId, fragmentClass, fragmentClass.getName(), null, addToBackStack);
    }

    public static Fragment launch(Context context, FragmentManager fm, int containerId,
                                  Class<? extends Fragment> fragmentClass, String tag, Bundle args,
                                  boolean addToBackStack) {
        return launch(context, fm, containerId, fragmentClass, tag, args, false, true, addToBackStack, -1, -1, null);
    }

    public static Fragment launch(Context context, FragmentManager fm, int containerId,
                                  Class<? extends Fragment> fragmentClass, String tag, Bundle args,
                                  boolean hideOthers, boolean reuseExisting, FragmentCallback callback) {
        return launch(context, fm, containerId, fragmentClass, tag, args, hideOthers, reuseExisting, false, -1, -1, callback);
    }

    public static Fragment launch(Context context, FragmentManager fm, int containerId,
                                  Class<? extends Fragment> fragmentClass, String tag, Bundle args,
                                  boolean hideOthers, boolean reuseExisting, boolean addToBackStack,
                                  int enterAnim, int exitAnim, FragmentCallback callback) {
        if (fm == null || fragmentClass == null || fm.isDestroyed()) {
            return null;
        }
        Fragment fragment = reuseExisting ? fm.findFragmentByTag(tag) : null;
        if (fragment != null && !fragment.isAdded()) {
            fragment = null;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (enterAnim > 0 || exitAnim > 0) {
            transaction.setCustomAnimations(Math.max(enterAnim, 0), Math.max(exitAnim, 0));
        }
        if (hideOthers) {
            for (Fragment other : fm.getFragments()) {
                if (other != fragment && other.getId() == containerId) {
                    transaction.hide(other);
                }
            }
        }
        if (fragment == null) {
            fragment = fm.getFragmentFactory().instantiate(context.getClassLoader(), fragmentClass.getName());
            fragment.setArguments(args);
            if (hideOthers) {
                transaction.add(containerId, fragment, tag);
            } else {
                transaction.replace(containerId, fragment, tag);
            }
        } else {
            transaction.show(fragment);
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
        if (callback != null) {
            callback.onFragmentReady(fragment);
        }
        return fragment;
    }
    /**
     * Tab style: the container's other fragments are hidden and the fragment of this class, tagged
     * with its class name, is shown again or added.
     */
    public static Fragment showFragment(Context context, FragmentManager fm, int containerId,
                                        Class<? extends Fragment> fragmentClass, boolean addToBackStack) {
        return launch(context, fm, containerId, fragmentClass, fragmentClass.getName(), null, true, true,
                addToBackStack, -1, -1, null);
    }

    /** Hides the fragment added under tag, if there is one. */
    public static void hideFragment(FragmentManager fm, String tag) {
        if (fm == null || fm.isDestroyed()) {
            return;
        }
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null && !fragment.isHidden()) {
            fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }
}
