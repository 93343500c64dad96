/*
 * Merges concurrent kernel init requests into one MRUCServiceSetup.init call. Callers are queued
 * in pendingCallbacks under the object lock, and the first one that finds no init running starts
 * it. initCallback later updates both flags and notifies every queued caller once. After a success
 * new callers are answered at once; after a failure the next request starts a fresh attempt.
 */
package com.mpaas.myweb.dynamic.mriver;

import android.content.Context;
import android.os.Bundle;

import com.mpaas.mriver.myweb.MRDefaultUCInitChooser;
import com.mpaas.mriver.myweb.MRUCServiceSetup;
import com.mpaas.mriver.nebula.api.uc.MRUCInitCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MRUCDynamicInitChooserProxy extends MRDefaultUCInitChooser {

    private AtomicBoolean initialized = new AtomicBoolean(false);

    private AtomicBoolean initializing = new AtomicBoolean(false);

    private List<MRUCInitCallback> pendingCallbacks = new CopyOnWriteArrayList<MRUCInitCallback>();

    private MRUCInitCallback initCallback = new MRUCInitCallback() {
        @Override
        public void onFailed(int errorCode, String message) {
            // Holding the lock keeps triggerInit from queuing a callback between the notify loop
            // and clear(), which would leave that callback unanswered.
            synchronized (MRUCDynamicInitChooserProxy.this){
                initialized.set(false);
                initializing.set(false);
                for(MRUCInitCallback callback:pendingCallbacks){
                    callback.onFailed(errorCode,message);
                }
                pendingCallbacks.clear();
            }
        }

        @Override
        public void onSuccess() {
            synchronized (MRUCDynamicInitChooserProxy.this){
                initialized.set(true);
                initializing.set(false);
                for(MRUCInitCallback callback:pendingCallbacks){
                    callback.onSuccess();
                }
                pendingCallbacks.clear();
            }
        }
    };

    @Override
    public boolean triggerInit(Context context, boolean callBackInRpc, Bundle params, int timeout, MRUCInitCallback callback) {

        synchronized (this) {

            if (initialized.get()) {
                if (callback != null) {
                    callback.onSuccess();
                }
                return true;
            }
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
            // getAndSet claims the starter role atomically. Later callers return false, but their
            // callback stays queued and is still told the outcome.
            if(initializing.getAndSet(true)){
                return false;
            }
        }
       // Runs outside the lock. The starter's own callback was queued above, so it is notified
       // through initCallback like the others.
       return MRUCServiceSetup.init(callBackInRpc,params,timeout,initCallback);
    }
}
