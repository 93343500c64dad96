/*
 * Switches Mriver to dynamic UC mode. It sets two config flags and registers four proxies: one
 * reports kernel availability, one installs or downloads the kernel, one merges init requests, and
 * one checks UC before the app starts.
 */
package com.mpaas.uc.dynamic.mriver;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.base.proxy.AppPrepareInterceptProxy;
import com.mpaas.mriver.integration.kernel.WebKernelDynamicProxy;
import com.mpaas.mriver.nebula.api.uc.MRUCService;
import com.mpaas.mriver.uc.MRUCInitChooserProxy;
import com.mpaas.mriver.uc.MRUCSetupProxy;

public class MriverDynamicInit {

  public static void init(String downloadUrl, String md5) {
    Mriver.setConfig("mr_uc_dynamic","YES");
    Mriver.setConfig("mr_canUseSysEmbedView", "YES");

    //kernel is available once UC is ready
    RVProxy.set(WebKernelDynamicProxy.class, new WebKernelDynamicProxy() {
      @Override
      public boolean isKernelAvailable() {
        RVLogger.d(TAG, "isKernelAvailable: " + MRUCService.ucReady);
        return MRUCService.ucReady;
      }
    });

    // Within this method, the download URL and MD5 reach only this setup proxy, which uses them
    // when no kernel is installed.
    RVProxy.set(MRUCSetupProxy.class, new MRDynamicUCSetup(downloadUrl, md5));
    RVProxy.set(MRUCInitChooserProxy.class, new MRUCDynamicInitChooserProxy());
    RVProxy.set(AppPrepareInterceptProxy.class, new DynamicUCCheckPrepareInterceptorProxy());
  }
  private static final String TAG = "MriverDynamicInit";
}
