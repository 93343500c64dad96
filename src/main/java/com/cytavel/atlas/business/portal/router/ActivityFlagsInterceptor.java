/*
 * Router interceptor that adds single-top and clear-top launch flags to every default router
 * request before passing it down the chain.
 */
package com.cytavel.atlas.business.portal.router;

import android.content.Intent;

import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

/**
 * 自定义Intent.flags，现在是{@code Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP}，适用于栈顶复用模式，
 * App内导航栈如果不一致，可设置“自定义属性”使用其它flags。
 */
public class ActivityFlagsInterceptor implements UriInterceptor {


    @Override
    public void intercept(UriRequest request, UriCallback chain) {
        // Other request types keep their flags unchanged but still continue, because onNext runs
        // on every path.
        if(request instanceof DefaultUriRequest) {
            DefaultUriRequest commonRequest = (DefaultUriRequest) request;
            int flags = commonRequest.getIntField("com.sankuai.waimai.router.activity.flags", 0);
            // Flags already stored under the router's flags key are kept and the two flags are
            // OR'ed in, so both branches give the same mask: stored 0 gives SINGLE_TOP|CLEAR_TOP,
            // and stored NEW_TASK gives NEW_TASK|SINGLE_TOP|CLEAR_TOP.
            flags = flags == 0 ? Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP :
                    flags | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            commonRequest.setIntentFlags(flags);
        }
        chain.onNext();
    }
}
