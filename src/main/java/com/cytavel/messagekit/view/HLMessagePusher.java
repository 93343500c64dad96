/*
 * Single entry point that pages use to opt in to push messages and to show them on demand. Every
 * receive and show path first checks a remote switch, then hands the page to MessageShowManager.
 * Successful registrations attach one shared TCP receiver per activity class; its callbacks come
 * back here and go to MessageDispatcher with the currently stored MessageScene. A separate global
 * receiver dispatches without a scene, and unregisterReceiver undoes the per-page registration.
 */
package com.cytavel.messagekit.view;

import android.app.Activity;
import android.content.Context;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.bundlelibrary.util.ReceiverUtils;
import com.cytavel.component.logger.Logger;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.messagekit.core.MessageScene;
import com.cytavel.messagekit.core.MessageShowManager;
import com.cytavel.messagekit.engine.dispatch.MessageDispatcher;
import com.cytavel.messagekit.engine.model.HLMessageData;
import com.cytavel.messagekit.engine.receiver.HLTCPGlobalMessageReceiver;
import com.cytavel.messagekit.engine.receiver.HLTCPMessageReceiver;

import java.util.HashSet;

public class HLMessagePusher implements HLTCPGlobalMessageReceiver.GlobalMessageListener, HLTCPMessageReceiver.MessageReceiverListener {
    
    /**
     * Scene passed with page-scoped messages. Successful activity registrations overwrite it.
     * Fragment registrations, every show call and unregisterListener clear it.
     */
    private MessageScene hlMessageShowListener;
    
    public enum HLMessageStyleType {
        Dark_Rectangle, //深色矩形
        Light_RoundedRectangle; //浅色圆角矩形
    }
    
    /**
     * Class names of activities that have the TCP receiver registered. It prevents registering
     * twice for one class and decides when the shared receiver can be dropped. Two instances of
     * the same activity class share one entry.
     */
    private final HashSet<String> receiveSet = new HashSet<>();
    
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile HLMessagePusher mMessagePusher;
    
    private HLMessagePusher() {
    
    }
    
    private boolean getDynamicConfig() {
        //默认开启
        Boolean mPushOn = ConfigCenterManager.getInstance().getConfig("Platform").getBoolean("message_push_switch", true);
        if (mPushOn == null) {
            mPushOn = true;
        }
        return mPushOn;
    }
    
    public static HLMessagePusher getInstance() {
        if (mMessagePusher == null) {
            synchronized (HLMessagePusher.class) {
                if (mMessagePusher == null) {
                    mMessagePusher = new HLMessagePusher();
                }
            }
        }
        return mMessagePusher;
    }
    
    /**
     * Acts only when the switch is on and MessageShowManager accepts the page. For example,
     * opening the same activity class twice records its name once, so the second call does not
     * register the receiver again. The stored scene is null for the plain activity entry points.
     */
    private void receive(Activity activity, String pageUrl, boolean receive, MessageScene hlMessageShowListener) {
        if (!getDynamicConfig()) {
            return;
        }
        boolean receiveResult = MessageShowManager.getInstance().register(activity, pageUrl, receive, hlMessageShowListener);
        if (receiveResult) {
            if (receiveSet.add(activity.getClass().getName())) {
                setupTCPMessageReceiver(activity.getBaseContext());
            }
            this.hlMessageShowListener = hlMessageShowListener;
        }
    }
    
    /**
     * The scene is cleared up front, even when the switch is off, so fragment pages dispatch
     * without one. A detached fragment or an already-recorded activity class is only logged.
     */
    private void receive(BaseFragment fragment, String pageUrl, boolean receive) {
        hlMessageShowListener = null;
        if (!getDynamicConfig()) {
            return;
        }
        boolean receiveResult = MessageShowManager.getInstance().register(fragment, pageUrl, receive);
        if (receiveResult) {
            if (fragment.getActivity() != null &&  receiveSet.add(fragment.getActivity().getClass().getName())) {
                setupTCPMessageReceiver(fragment.getActivity());
            } else {
                Logger.i(
                        "platformMessage receiveMessage  fragment:" + fragment.getClass().getName());
            }
        }
    }
    
    /**
     * 具体的推送相关逻辑封装在TCP的通道中
     */
    private HLTCPMessageReceiver tcpMessageReceiver;
    
    /**
     * One receiver instance is created lazily and reused; each call registers that same instance
     * with another context.
     */
    private void setupTCPMessageReceiver(Context base) {
        if (tcpMessageReceiver == null) {
            tcpMessageReceiver = new HLTCPMessageReceiver();
            tcpMessageReceiver.setListener(this);
        }
        ReceiverUtils.registerReceiver(base, tcpMessageReceiver);
    }
    
    /**
     * Failures inside MessageShowManager.cancel are logged instead of reaching the page.
     */
    public void cancel(String pageUrl) {
        try {
            MessageShowManager.getInstance().cancel(pageUrl);
        } catch (Exception e) {
            Logger.e("platformMessage cancel  error:" + e.getMessage());
        }
    }
    
    @Override
    public void onReceive(HLMessageData messageData) {
        Logger.i("platformMessage onReceive");
        // Uses whichever scene is stored when the message arrives.
        MessageDispatcher.getInstance().dispatch(messageData, hlMessageShowListener, 0);
    }
    
    @Override
    public void onReceiveGlobalMessage(HLMessageData messageData) {
        MessageDispatcher.getInstance().dispatch(messageData, 0);
    }
    
    public void receiveMessage(BaseActivity activity, String pageUrl) {
        receive(activity, pageUrl, true, null);
    }
    
    public void receiveMessage(BaseFragment fragment, String pageUrl) {
        receive(fragment, pageUrl, true);
    }
    
    public void receiveMessageTCP(BaseActivity activity, String pageUrl) {
        receive(activity, pageUrl, false, null);
    }
    
    public void receiveMessageTCP(BaseFragment fragment, String pageUrl) {
        receive(fragment, pageUrl, false);
    }
    
    public void receiveWebViewMessage(Activity activity, String pageUrl, MessageScene listener) {
        receive(activity, pageUrl, true, listener);
    }
    
    public void receiveWebViewMessageTCP(Activity activity, String pageUrl, MessageScene listener) {
        receive(activity, pageUrl, false, listener);
    }
    
    private HLTCPGlobalMessageReceiver tcpGlobalMessageReceiver;
    
    public void setupGlobalTCPMessageReceiver(Context base) {
        if (tcpGlobalMessageReceiver == null) {
            tcpGlobalMessageReceiver = new HLTCPGlobalMessageReceiver();
            tcpGlobalMessageReceiver.setListener(this);
        }
        ReceiverUtils.registerReceiver(base, tcpGlobalMessageReceiver);
    }
    
    
    /**
     * 手动弹出消息
     *
     * @param context
     * @param pageUrl
     */
    public void showMessage(Context context, String pageUrl, HLMessageCallback messageCallback) {
        showMessage(context,pageUrl, HLMessageStyleType.Dark_Rectangle,messageCallback);
    }
    
    /**
     * Clears the stored scene before checking the switch. Only the web view variant passes a scene
     * on to MessageShowManager.
     */
    public void showMessage(Context context, String pageUrl, HLMessageStyleType styleType, HLMessageCallback messageCallback) {
        hlMessageShowListener = null;
        if (!getDynamicConfig()) {
            return;
        }
        MessageShowManager.getInstance().show(context,pageUrl,styleType,messageCallback, null);
    }
    
    public void showMessage(BaseFragment fragment, String pageUrl, HLMessageCallback messageCallback) {
        showMessage(fragment, pageUrl, HLMessageStyleType.Dark_Rectangle, messageCallback);
    }
    
    public void showMessage(BaseFragment fragment, String pageUrl, HLMessageStyleType styleType, HLMessageCallback messageCallback) {
        hlMessageShowListener = null;
        if (!getDynamicConfig()) {
            return;
        }
        MessageShowManager.getInstance().show(fragment,pageUrl,styleType, messageCallback);
    }
    
    public void showWebViewMessage(Context context, String pageUrl, HLMessageCallback callback, MessageScene listener) {
        showWebViewMessage(context, pageUrl, HLMessageStyleType.Dark_Rectangle, callback, listener);
    }
    
    public void showWebViewMessage(Context context, String pageUrl, HLMessageStyleType styleType, HLMessageCallback callback, MessageScene listener) {
        hlMessageShowListener = null;
        if (!getDynamicConfig()) {
            return;
        }
        MessageShowManager.getInstance().show(context,pageUrl,styleType,callback, listener);
    }
    
    public void unregisterListener() {
        hlMessageShowListener = null;
    }
    
    /**
     * Only a context whose class name was recorded is unregistered, so a second call or an
     * unrelated context does nothing; an unregister failure is logged.
     */
    public void unregisterReceiver(Context base) {
        if (base == null) {
            return;
        }
        try {
            if (tcpMessageReceiver != null && receiveSet.contains(base.getClass().getName())) {
                base.unregisterReceiver(tcpMessageReceiver);
                receiveSet.remove(base.getClass().getName());
                // the receiver is shared by every page that registered it; drop it after the last
                if (receiveSet.isEmpty()) {
                    tcpMessageReceiver = null;
                }
            }
        } catch (Exception e) {
            Logger.e("platformMessage unregisterReceiver  error:" + e.getMessage());
    
        }
    }
}
