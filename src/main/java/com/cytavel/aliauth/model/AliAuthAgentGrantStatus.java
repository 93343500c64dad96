package com.cytavel.aliauth.model;

import android.content.Context;

import com.cytavel.alipayauth.base.AliPayPlatform;
import com.cytavel.alipayauth.model.entity.AliAuthResultModel;
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo;
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth;
import com.cytavel.thirdpartyauth.listener.AuthListener;

/**
 * Runs an Alipay grant for an auth string from the server through the registered "ALIPAY" auth
 * platform, and tells the listener its auth code or the failure. Without the platform the grant
 * fails at once.
 */
public class AliAuthAgentGrantStatus {

    private final Context context;

    public AliAuthAgentGrantStatus(Context context) {
        this.context = context;
    }

    public void startGrantAuthRequest(AliPayAuthInfo authInfo, final IAuthGrantListener listener) {
        AliPayPlatform platform = (AliPayPlatform) HelloThirdPartyAuth.INSTANCE.getTargetPlatform("ALIPAY");
        if (platform == null) {
            listener.grantFail(new AliAuthResultModel(null));
            return;
        }
        platform.startAuth(context, authInfo, new AuthListener<AliAuthResultModel>() {
            @Override
            public void onSuccess(AliAuthResultModel result) {
                listener.grantSuccess(result != null ? result : new AliAuthResultModel(null));
            }

            @Override
            public void onFailed(String code, String errMsg) {
                listener.grantFail(new AliAuthResultModel(null));
            }
        });
    }
}
