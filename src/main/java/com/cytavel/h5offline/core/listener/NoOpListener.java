/*
 * Implements each of the fourteen OfflineListener callbacks as an empty method, so a subclass can
 * override only the events it needs and let the others do nothing.
 */
package com.cytavel.h5offline.core.listener;

import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.OfflineEvent;
import com.cytavel.h5offline.core.vo.OfflinePackage;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;

import java.util.List;

public class NoOpListener implements OfflineListener {
    @Override
    public void onUpdateStarted(RemoteOfflineInfo remoteInfo) {

    }

    @Override
    public void onUpdateFinished(RemoteOfflineInfo remoteInfo, boolean success) {

    }

    @Override
    public void onUpdateFailed(RemoteOfflineInfo remoteInfo) {

    }

    @Override
    public void onPkgRemoved(RemoteOfflineInfo remoteInfo) {

    }

    /**
     * Receives the list passed to OfflineListenerManager.notifyPkgsActivated.
     */
    @Override
    public void onPkgsActivated(List<LocalOfflineInfo> activeOfflineInfoList) {

    }

    @Override
    public void onPkgProgress(String config, OfflinePackage pkg, int percent) {
    }

    @Override
    public void onPageStarted(WebView webView, String url, OfflinePackage pkg) {

    }

    @Override
    public void onPageFinished(WebView webView, String url, OfflinePackage pkg) {

    }

    @Override
    public void onUriLoaded(Uri url) {

    }

    @Override
    public void onUriRequested(Uri uri) {

    }

    @Override
    public void onUriResult(Uri url, OfflineEvent result) {

    }

    /**
     * Receives the config string and throwable passed to OfflineListenerManager.notifyError.
     */
    @Override
    public void onError(String s, Throwable e) {

    }

    @Override
    public void onUriIntercepted(Uri url) {

    }

    @Override
    public void onUriFailed(Uri remoteUrl) {

    }

}
