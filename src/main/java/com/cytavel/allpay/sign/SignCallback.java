package com.cytavel.allpay.sign;

/**
 * 签约（及授权冻结、先用后付）结果回调
 */
public interface SignCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
