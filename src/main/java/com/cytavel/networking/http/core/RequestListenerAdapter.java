package com.cytavel.networking.http.core;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Every hook is a no-op by default. Each longer overload forwards to its shorter one, so a
 * subclass may override either form.
 */
public abstract class RequestListenerAdapter {

    /***
     * 响应回调
     *
     * @param response 响应
     * @param clazz    响应目标class
     * @param reqData  请求数据
     * @param respData 响应数据
     * @param cost     花费时间
     */
    public void onResponse(Response response,
                           String clazz,
                           String reqData,
                           String respData,
                           long cost) {

    }

    /***
     * 响应回调
     *
     * @param response 响应
     * @param url      请求地址
     * @param clazz    响应目标class
     * @param reqData  请求数据
     * @param respData 响应数据
     * @param cost     花费时间
     */
    public void onResponse(Response response,
                           String url,
                           String clazz,
                           String reqData,
                           String respData,
                           long cost) {
        // The url is dropped here. Overriding this overload without calling super means the
        // five-argument form is never reached.
        onResponse(response, clazz, reqData, respData, cost);
    }

    /***
     * 异常处理
     *
     * @param clazz     请求目标class
     * @param cost      花费时间
     * @param throwable 异常
     */
    public void onException(String clazz,
                            long cost,
                            Throwable throwable) {


    }

    /***
     * 异常处理
     *
     * @param request   请求信息
     * @param response  响应
     * @param url       请求地址
     * @param clazz     请求目标class
     * @param cost      花费时间
     * @param throwable 异常
     */
    public void onException(Request request,
                            Response response,
                            String url,
                            String clazz,
                            long cost,
                            Throwable throwable) {
        // Only clazz, cost and throwable are forwarded; request, response and url reach only
        // overrides of this overload.
        onException(clazz, cost, throwable);
    }
}
