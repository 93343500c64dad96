/*
 * Probes at runtime for the isec API and, only when the probe succeeds, builds a ModuleConfig
 * whose eleven fields are each copied from a static call on c. createBasicModuleConfig runs the
 * probe first, so callers get null instead of a config when the dependency is absent.
 */
package com.alipay.mobile.common.transport.utils;

import com.mpaas.isec.api.ModuleConfig;
import com.mpaas.isec.api.ModuleHostNameVerifier;
import com.mpaas.isec.api.c;

public class ISecHelper {
  private static final String DUMMY_LOG_TAG = "ZSSLSocketFactory";

  /**
   * @return true if has isec dependencies, otherwise return false
   */
  public static boolean checkHasISecDependencies() {
    boolean hasIsecDependencies = true;

    // Class.forName throws when the class cannot be found or loaded; catching Throwable turns any
    // such failure into false.
    try {
      if (Class.forName("com.mpaas.isec.api.d") == null) {
        hasIsecDependencies = false;
      }
    } catch (Throwable e) {
      hasIsecDependencies = false;

      LogCatUtil.debug(DUMMY_LOG_TAG, "found isec api failed");
    }

    return hasIsecDependencies;
  }

  /**
   * 决策一些简单的字段
   */
  public static ModuleConfig createBasicModuleConfig() {

    if (!checkHasISecDependencies()) {
      return null;
    }
    ModuleConfig moduleConfig = new ModuleConfig();
    moduleConfig.pfxBiConfig = c.i();
    moduleConfig.allowDebugPastVerify = c.j();
    moduleConfig.sslProtocol = c.b();
    moduleConfig.isTwoWayVerify = c.c();
    moduleConfig.trustedCerts = c.a();
    moduleConfig.hostnameVerifier = (ModuleHostNameVerifier) c.g();
    moduleConfig.passwordAlgorithm = c.d();
    moduleConfig.gmProtocol = c.f();
    moduleConfig.cipherSuites = c.e();
    moduleConfig.allowIsec = c.k();
    moduleConfig.allowFailedTimes = c.l();
    return moduleConfig;
  }
}
