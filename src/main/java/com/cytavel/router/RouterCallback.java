package com.cytavel.router;

/**
 * 路由拦截/处理结果回调：onNext 交给下一个处理者，onComplete 以结果码结束请求。
 */
public interface RouterCallback {

    void onNext();

    void onComplete(int code);
}
