/*
 * Fans out offline events to registered listeners through a process-wide instance. Every listener
 * is held by a weak reference used for dispatch; listeners registered as strong are also kept in a
 * second list whose only role is to keep them reachable so the weak reference is not cleared. Each
 * notify method wraps its event in an RxJava Function, and dispatch applies it to each live
 * listener in registration order, catching exceptions per listener so one failure does not stop
 * the rest.
 */
package com.cytavel.h5offline.core.listener;

import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.OfflineEvent;
import com.cytavel.h5offline.core.vo.OfflinePackage;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;

import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OfflineListenerManager {

    /**
     * Shared instance returned by getInstance; the public constructor still allows separate,
     * independent managers.
     */
    private static OfflineListenerManager INSTANCE = new OfflineListenerManager();
    private List<WeakReference<OfflineListener>> weakListeners;
    /**
     * Never iterated; it only holds strong references so listeners without another owner survive
     * garbage collection.
     */
    private List<OfflineListener> strongListeners;

    public OfflineListenerManager() {
        weakListeners = new ArrayList<>();
        strongListeners = new ArrayList<>();
    }

    public static OfflineListenerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Without isStrong, a listener with no other reference can be collected and then silently
     * stops getting events. Registering the same listener twice adds two entries, so it is called
     * twice per event.
     */
    public void register(OfflineListener offlineListener, boolean isStrong) {
        weakListeners.add(new WeakReference<>(offlineListener));
        if (isStrong) {
            strongListeners.add(offlineListener);
        }
    }

    /**
     * Removes only the first weak entry that still refers to this exact instance, plus one strong
     * entry if present; entries whose referent was already collected stay in the list.
     */
    public void unregister(OfflineListener offlineListener) {
        WeakReference<OfflineListener> removedListener = null;
        for (WeakReference<OfflineListener> listenerRef : weakListeners) {
            OfflineListener o = listenerRef.get();
            if (o != null && o == offlineListener) {
                removedListener = listenerRef;
                break;
            }
        }
        if (removedListener != null) {
            weakListeners.remove(removedListener);
        }
        strongListeners.remove(offlineListener);
    }

    /**
     * Cleared references are skipped, not removed; listeners run on the caller's thread before
     * this returns, so OfflineDownloader's callbacks wait for all of them.
     */
    private void dispatch(Function<OfflineListener, Void> action) {
        for (WeakReference<OfflineListener> listener : weakListeners) {
            OfflineListener offlineListener = listener.get();
            if (offlineListener != null) {
                try {
                    action.apply(offlineListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public void notifyUpdateStarted(RemoteOfflineInfo remoteInfo) {
        dispatch(offlineListener -> dispatchUpdateStarted(remoteInfo, offlineListener));
    }
    public void notifyUpdateFinished(RemoteOfflineInfo remoteInfo, boolean success) {
        dispatch(offlineListener -> dispatchUpdateFinished(remoteInfo, success, offlineListener));
    }

    public void notifyError(String config, Throwable e) {
        dispatch(offlineListener -> dispatchError(config, e, offlineListener));
    }
    public void notifyPkgsActivated(List<LocalOfflineInfo> activeOfflineInfoList) {
        dispatch(offlineListener -> dispatchPkgsActivated(activeOfflineInfoList, offlineListener));
    }
    public void notifyUriIntercepted(Uri url) {
        dispatch(offlineListener -> dispatchUriIntercepted(url, offlineListener));
    }
    public void notifyPageFinished(WebView webView, String url, OfflinePackage pkg) {
        dispatch(offlineListener -> dispatchPageFinished(webView, url, pkg, offlineListener));
    }
    public void notifyUpdateFailed(RemoteOfflineInfo remoteInfo) {
        dispatch(offlineListener -> dispatchUpdateFailed(remoteInfo, offlineListener));
    }
    public void notifyUriFailed(Uri remoteUrl) {
        dispatch(offlineListener -> dispatchUriFailed(remoteUrl, offlineListener));
    }
    public void notifyPkgRemoved(RemoteOfflineInfo remoteInfo) {
        dispatch(offlineListener -> dispatchPkgRemoved(remoteInfo, offlineListener));
    }
    /**
     * Goes through dispatchUriRequested, which calls onUriLoaded; notifyUriRequested likewise
     * reaches onUriRequested through dispatchUriLoaded, so each notify ends at the callback of its
     * own name.
     */
    public void notifyUriLoaded(Uri url) {
        dispatch(offlineListener -> dispatchUriRequested(url, offlineListener));
    }

    public void notifyUriRequested(Uri uri) {
        dispatch(offlineListener -> dispatchUriLoaded(uri, offlineListener));
    }
    public void notifyUriResult(Uri url, OfflineEvent result) {
        dispatch(offlineListener -> dispatchUriResult(url, result, offlineListener));
    }

    public void notifyPageStarted(WebView webView, String url, OfflinePackage pkg) {
        dispatch(offlineListener -> dispatchPageStarted(webView, url, pkg, offlineListener));
    }

    /**
     * Function.apply declares Exception and must return a Void, so each helper calls one listener
     * method, is declared to throw Exception and returns null.
     */
    private static Void dispatchUpdateStarted(RemoteOfflineInfo remoteInfo, OfflineListener offlineListener) throws Exception {
        offlineListener.onUpdateStarted(remoteInfo);
        return null;
    }

    private static Void dispatchUpdateFinished(RemoteOfflineInfo remoteInfo, boolean success, OfflineListener offlineListener) throws Exception {
        offlineListener.onUpdateFinished(remoteInfo, success);
        return null;
    }

    private static Void dispatchUpdateFailed(RemoteOfflineInfo remoteInfo, OfflineListener offlineListener) throws Exception {
        offlineListener.onUpdateFailed(remoteInfo);
        return null;
    }

    private static Void dispatchPkgRemoved(RemoteOfflineInfo remoteInfo, OfflineListener offlineListener) throws Exception {
        offlineListener.onPkgRemoved(remoteInfo);
        return null;
    }

    private static Void dispatchPkgsActivated(List<LocalOfflineInfo> activeOfflineInfoList, OfflineListener offlineListener) throws Exception {
        offlineListener.onPkgsActivated(activeOfflineInfoList);
        return null;
    }

    private static Void dispatchPageStarted(WebView webView, String url, OfflinePackage pkg, OfflineListener offlineListener) throws Exception {
        offlineListener.onPageStarted(webView, url, pkg);
        return null;
    }

    private static Void dispatchPageFinished(WebView webView, String url, OfflinePackage pkg, OfflineListener offlineListener) throws Exception {
        offlineListener.onPageFinished(webView, url, pkg);
        return null;
    }

    private static Void dispatchUriRequested(Uri url, OfflineListener offlineListener) throws Exception {
        offlineListener.onUriLoaded(url);
        return null;
    }

    private static Void dispatchUriLoaded(Uri url, OfflineListener offlineListener) throws Exception {
        offlineListener.onUriRequested(url);
        return null;
    }

    private static Void dispatchUriResult(Uri url, OfflineEvent result, OfflineListener offlineListener) throws Exception {
        offlineListener.onUriResult(url, result);
        return null;
    }

    private static Void dispatchError(String s, Throwable e, OfflineListener offlineListener) throws Exception {
        offlineListener.onError(s, e);
        return null;
    }

    private static Void dispatchUriIntercepted(Uri url, OfflineListener offlineListener) throws Exception {
        offlineListener.onUriIntercepted(url);
        return null;
    }

    private static Void dispatchUriFailed(Uri remoteUrl, OfflineListener offlineListener) throws Exception {
        offlineListener.onUriFailed(remoteUrl);
        return null;
    }

}
