/*
 * Factory registered as the app prepare intercept proxy; each createInterceptor call returns a new
 * step interceptor instance.
 */
package com.mpaas.uc.dynamic.mriver;

import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.mpaas.mriver.base.proxy.AppPrepareInterceptProxy;

/**
 * 拦截器代理
 */
public class DynamicUCCheckPrepareInterceptorProxy implements AppPrepareInterceptProxy {
    @Override
    public StepInterceptor createInterceptor() {
        return new DynamicUCCheckStepInterceptor();
    }
}
