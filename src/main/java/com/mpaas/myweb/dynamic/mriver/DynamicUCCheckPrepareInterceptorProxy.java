/*
 * Gives the app-prepare step a new DynamicUCCheckInterceptor on each createInterceptor call and
 * keeps no state.
 */
package com.mpaas.myweb.dynamic.mriver;

import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.mpaas.mriver.base.proxy.AppPrepareInterceptProxy;

public class DynamicUCCheckPrepareInterceptorProxy implements AppPrepareInterceptProxy {

    @Override
    public StepInterceptor createInterceptor() {
        return new DynamicUCCheckInterceptor();
    }
}
