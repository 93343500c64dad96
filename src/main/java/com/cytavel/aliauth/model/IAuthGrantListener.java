package com.cytavel.aliauth.model;

import com.cytavel.alipayauth.model.entity.AliAuthResultModel;

/** Told how an Alipay grant ended; on success the model carries the auth code. */
public interface IAuthGrantListener {

    void grantSuccess(AliAuthResultModel aliAuthResultModel);

    void grantFail(AliAuthResultModel aliAuthResultModel);
}
