/*
 * Switches the runtime to a dynamically loaded UC kernel by setting two config flags and
 * registering four proxies with RVProxy. The download id and zip MD5 go to MRDynamicUCSetup, and
 * the prepare interceptor proxy adds a check that runs before mini-programs start.
 */
package com.mpaas.myweb.dynamic.mriver;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.base.proxy.AppPrepareInterceptProxy;
import com.mpaas.mriver.integration.kernel.WebKernelDynamicProxy;
import com.mpaas.mriver.myweb.MRUCInitChooserProxy;
import com.mpaas.mriver.myweb.MRUCSetupProxy;
import com.mpaas.mriver.nebula.api.uc.MRUCService;

public class DynamicUCSetup {

    public static void setupDynamicUC(String downloadId, String zipMd5){
        Mriver.setConfig("mr_uc_dynamic", "YES" );
        Mriver.setConfig("mr_canUseSysEmbedView", "YES" );

        // Kernel availability reads MRUCService.ucReady on every call, with nothing cached here,
        // so it follows that flag as it changes.
        RVProxy.set(WebKernelDynamicProxy.class, new WebKernelDynamicProxy(){

            @Override
            public final boolean isKernelAvailable() {
                RVLogger.d("MriverDynamicInit", "isKernelAvailable: "+ MRUCService.ucReady);
                return MRUCService.ucReady;
            }
        });
        RVProxy.set(MRUCSetupProxy.class, new MRDynamicUCSetup(downloadId, zipMd5));
        RVProxy.set(MRUCInitChooserProxy.class, new MRUCDynamicInitChooserProxy());

        // 设置启动小程序前的检查
        RVProxy.set(AppPrepareInterceptProxy.class, new DynamicUCCheckPrepareInterceptorProxy());
    }


}
