/*
 * Callbacks for the offline package lifecycle and for page and URI events in the web view,
 * delivered through OfflineListenerManager.
 */
package com.cytavel.h5offline.core.listener;

import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.OfflineEvent;
import com.cytavel.h5offline.core.vo.OfflinePackage;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;

import java.util.List;

public interface OfflineListener {
    void onUpdateStarted(RemoteOfflineInfo remoteInfo);
    /**
     * OfflineDownloader reports here whether rebuilding a full package from a patch succeeded.
     */
    void onUpdateFinished(RemoteOfflineInfo remoteInfo, boolean success);
    void onUpdateFailed(RemoteOfflineInfo remoteInfo);
    /**
     * OfflineDownloader calls this after a failed download, patch or unzip has deleted the package
     * directory.
     */
    void onPkgRemoved(RemoteOfflineInfo remoteInfo);
    void onPkgsActivated(List<LocalOfflineInfo> activeOfflineInfoList);
    void onPkgProgress(String config, OfflinePackage pkg, int percent);
    void onPageStarted(WebView webView, String url, OfflinePackage pkg);
    void onPageFinished(WebView webView, String url, OfflinePackage pkg);
    void onUriLoaded(Uri remoteUrl);
    void onUriRequested(Uri url);
    void onUriResult(Uri url, OfflineEvent result);
    void onError(String s, Throwable e);
    void onUriIntercepted(Uri url);
    void onUriFailed(Uri remoteUrl);
}
