/*
 * Optional override, looked up through RVProxy, for MRDynamicUCSetup's installed check.
 */
package com.mpaas.myweb.dynamic.mriver;

import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * 用于判断默认小程序的UC是否已安装
 */
public interface MRDefaultUCInstallCheckerProxy extends Proxiable {

    boolean hasInstalled();
}
