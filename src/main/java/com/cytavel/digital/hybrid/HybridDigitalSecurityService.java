/*
 * Exposes JavaScript-callable methods that detect screen sharing by counting displays and can
 * protect the activity window with FLAG_SECURE. One DisplayListener is registered on the first
 * call that needs it. It appends START and END entries to a trace list and passes each change to
 * queued listeners. The async query queues a one-shot listener, and secure mode queues a
 * persistent one that sets or clears the flag. All state lives in the service instance and is
 * reset in onDestroy.
 */
package com.cytavel.digital.hybrid;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.WindowManager;

import com.blankj.utilcode.util.GsonUtils;
import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

@HybridService(name = "skUtils/security")
public class HybridDigitalSecurityService extends BaseHybridService {

    private DisplayManager displayManager = null;
    /**
     * Runs during field initialization, while displayListener is still null, so this creates the
     * anonymous listener; later calls to getDisplayListener return this same instance.
     */
    private DisplayManager.DisplayListener displayListener = getDisplayListener();
    /**
     * True whenever two or more displays exist, for example the built-in screen plus one more
     * display.
     */
    private boolean isScreenSharing = false;
    /**
     * Sent to JavaScript as-is in every reply. It gains one entry per REGISTER, START or END event
     * and is emptied only in onDestroy.
     */
    private final ArrayList<ScreenShareTrace> screenShareTrace = new ArrayList<>();
    private final ArrayList<DisplayManagerListener> displayManagerListeners = new ArrayList<>();


    /**
     * Gson writes these public fields into the trace array, for example an entry with action START
     * and the formatted local time.
     */
    public static class ScreenShareTrace {
        public ACTION_TYPE action;
        public String datetime;

        public ScreenShareTrace(ACTION_TYPE action) {
            this.action = action;
            this.datetime = getDateTime();
        }

        private String getDateTime() {
            // A new formatter is built for each entry, so no SimpleDateFormat instance is shared,
            // since that class is not thread-safe.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date date = new Date(System.currentTimeMillis());
            return simpleDateFormat.format(date);
        }
    }

    public interface DisplayManagerListener {
        /**
         * When this returns true, the dispatcher removes the listener right after its first
         * notification.
         */
        boolean isOnce();

        void onDisplayChanged(ACTION_TYPE actionType);
    }

    private enum ACTION_TYPE {
        START, END, REGISTER
    }


    /**
     * 派发通知给所有监听者
     */
    private void dispatchDisplayManagerListeners(ACTION_TYPE type) {
        // Iterates explicitly so that one-shot listeners can be removed during the loop without a
        // ConcurrentModificationException; each listener is notified before it is removed.
        Iterator<DisplayManagerListener> iterator = displayManagerListeners.iterator();
        while (iterator.hasNext()) {
            DisplayManagerListener listener = iterator.next();
            listener.onDisplayChanged(type);
            if (listener.isOnce()) {
                iterator.remove();
            }
        }
    }

    private DisplayManager.DisplayListener getDisplayListener() {
        if (this.displayListener != null) {
            return this.displayListener;
        }
        // Any added display counts as sharing started. A removed display counts as sharing ended
        // only when no extra display remains. The display id is not checked.
        return new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
                // 开始录屏
                isScreenSharing = true;
                screenShareTrace.add(new ScreenShareTrace(ACTION_TYPE.START));
                dispatchDisplayManagerListeners(ACTION_TYPE.START);
            }

            @Override
            public void onDisplayRemoved(int displayId) {
                // 停止录屏
                isScreenSharing = displayManager != null && displayManager.getDisplays().length >= 2;
                if (isScreenSharing) {
                    return;
                }
                screenShareTrace.add(new ScreenShareTrace(ACTION_TYPE.END));
                dispatchDisplayManagerListeners(ACTION_TYPE.END);
            }

            @Override
            public void onDisplayChanged(int displayId) {
            }
        };
    }


    /**
     * 启动监听器
     **/
    private void registerDisplayListener() {
        if (displayManager == null) {
            // Runs only once, because a non-null displayManager also marks the listener as
            // registered. getActivity() must return an Activity at this point.
            displayManager = (DisplayManager) getActivity().getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = displayManager.getDisplays();
            // The listener reports only later changes, so the starting state comes from the
            // current count; if two or more displays already exist, START is recorded right after
            // REGISTER.
            isScreenSharing = displays.length >= 2;
            // With a null handler, callbacks arrive on the looper of the thread that registers.
            displayManager.registerDisplayListener(displayListener, null);
            screenShareTrace.add(new ScreenShareTrace(ACTION_TYPE.REGISTER));
            if (isScreenSharing) {
                screenShareTrace.add(new ScreenShareTrace(ACTION_TYPE.START));
                dispatchDisplayManagerListeners(ACTION_TYPE.START);
            }
        }
    }

    /***
     * 设置共享回调
     */
    private void setScreenSharingHybridResult(JsCallProto jsCallProto) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("sharing", isScreenSharing);
        result.put("trace", screenShareTrace);
        // The reply looks like {"sharing":true,"trace":[...]}; the trace holds every entry since
        // registration, not only the latest one.
        getJsCallbackHandler().callbackOk(GsonUtils.toJson(result), jsCallProto.getCallbackId());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消注册
        if (displayListener != null && displayManager != null) {
            displayManager.unregisterDisplayListener(displayListener);
        }
        // Clearing these fields lets a later call start fresh rather than carry over old trace
        // entries or pending listeners.
        displayManager = null;
        displayListener = null;
        isScreenSharing = false;
        screenShareTrace.clear();
        displayManagerListeners.clear();
    }


    /*-----hybrid methods---*/

    /**
     * 同步方法获取共享状态
     */
    @HybridMethod
    public void skCheckScreenShare(JsCallProto jsCallProto) {
        try {
            // On the first call this registers the listener, so the reply already holds the
            // REGISTER entry and the current sharing state.
            registerDisplayListener();
            setScreenSharingHybridResult(jsCallProto);
        } catch (Exception e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }


    /**
     * 异步方法监听共享状态
     */
    @HybridMethod
    public void skCheckScreenShareAsync(final JsCallProto jsCallProto) {
        try {
            // The listener is answered on the next START or END and then dropped. It is queued
            // before registration, so that a first registration which finds sharing already active
            // answers it at once.
            displayManagerListeners.add(new DisplayManagerListener() {
                @Override
                public boolean isOnce() {
                    return true;
                }

                @Override
                public void onDisplayChanged(ACTION_TYPE actionType) {
                    if (jsCallProto != null) {
                        setScreenSharingHybridResult(jsCallProto);
                    }
                }
            });
            registerDisplayListener();
        } catch (Exception e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }


    /**
     * 当有录屏时，自动屏蔽当前窗口  (异步调用，无法取消)
     */
    @HybridMethod
    public void skStartSecureMode(JsCallProto jsCallProto) {
        try {
            // Stays queued until onDestroy; each call to this method adds one more listener.
            displayManagerListeners.add(new DisplayManagerListener() {
                @Override
                public boolean isOnce() {
                    return false;
                }

                @Override
                public void onDisplayChanged(ACTION_TYPE actionType) {
                    final Activity activity = getActivity();
                    // The flag is cleared on any action other than START, which in practice is
                    // END, because REGISTER is never dispatched.
                    if (ACTION_TYPE.START == actionType) {
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE);
                    } else {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            });
            registerDisplayListener();
            // Needed when an earlier call already registered the listener: registration then
            // dispatches nothing, so the current sharing state must be applied here.
            if (isScreenSharing) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
            HashMap<String, Object> result = new HashMap<>();
            // Replies with an empty map right away. If sharing is already active the window is
            // secured now; later changes follow display events.
            getJsCallbackHandler().callbackOk(GsonUtils.toJson(result), jsCallProto.getCallbackId());
        } catch (Exception e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

}
