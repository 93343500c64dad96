/*
 * Merges concurrent UC init requests into a single setup run and passes its result to every
 * waiting callback. Once a run succeeds, later calls get success at once with no new setup.
 */
package com.mpaas.uc.dynamic.mriver;

import android.content.Context;
import android.os.Bundle;

import com.mpaas.mriver.nebula.api.uc.MRUCInitCallback;
import com.mpaas.mriver.uc.MRDefaultUCInitChooser;
import com.mpaas.mriver.uc.MRUCServiceSetup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * proxy
 */
public class MRUCDynamicInitChooserProxy extends MRDefaultUCInitChooser {

  private AtomicBoolean mHasInitSuccess = new AtomicBoolean(false);
  private AtomicBoolean mInitUCing = new AtomicBoolean(false);
  private List<MRUCInitCallback> mCallbackList = new CopyOnWriteArrayList<>();


  /**
   * Returns true on cached success and false when joining a run already in progress; otherwise it
   * returns the value from MRUCServiceSetup.init.
   */
  public boolean triggerInit(final Context context,
                             final boolean downloadIfNotInstalled, final Bundle startParams,
                             final int type, final MRUCInitCallback callback) {
    synchronized (this) {
      if (mHasInitSuccess.get()) {
        if (callback != null) {
          callback.onSuccess();
        }
        return true;
      }
    }

    if (callback != null) {
      mCallbackList.add(callback);
    }

    // getAndSet lets only the first caller start setup, while the rest wait in the list.
    if (mInitUCing.getAndSet(true)) {
      return false;
    }
    return MRUCServiceSetup.init(null, downloadIfNotInstalled, startParams, type, mUCInitCallback);
  }

  private MRUCInitCallback mUCInitCallback = new MRUCInitCallback() {
    @Override
    public void onFailed(int i, String s) {
      // Clearing both flags lets the next triggerInit start a fresh attempt.
      mHasInitSuccess.set(false);
      mInitUCing.set(false);

      // The copy-on-write list iterates a snapshot, so removing entries inside the loop does not
      // throw.
      for (MRUCInitCallback c : mCallbackList) {
        mCallbackList.remove(c);
        c.onFailed(i, s);
      }
    }

    @Override
    public void onSuccess() {
      synchronized (MRUCDynamicInitChooserProxy.this) {
        mHasInitSuccess.set(true);
        mInitUCing.set(false);

        for (MRUCInitCallback c : mCallbackList) {
          c.onSuccess();
        }
        mCallbackList.clear();
      }
    }
  };

}
