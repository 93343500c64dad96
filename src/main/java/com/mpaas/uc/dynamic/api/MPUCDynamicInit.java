/*
 * Picks one of four web-kernel setup routes and passes the download URL and MD5 to it. init probes
 * the classpath by reflection and takes the first match in a fixed order: Mriver with myweb,
 * Mriver with UC, then Nebula with myweb, with Nebula UC as the fallback when no probe hits. Each
 * init* method can also be called directly to force a route.
 */
package com.mpaas.uc.dynamic.api;

import com.mpaas.myweb.dynamic.mriver.DynamicUCSetup;
import com.mpaas.myweb.dynamic.nebula.DynamicInit;
import com.mpaas.uc.dynamic.mriver.MriverDynamicInit;
import com.mpaas.uc.dynamic.nebula.NebulaDynamicInit;

/**
 * 入口类
 *
 */
public class MPUCDynamicInit {

  public static void init(String downloadUrl, String md5) {
    // Order matters when several probe classes are present: an app holding both Mriver variants
    // gets the myweb route.
    if (hasMywebMriver()) {
      initMriverMyweb(downloadUrl, md5);
    } else if (hasUCMriver()) {
      initMriverUC(downloadUrl, md5);
    } else if (hasMywebNebula()) {
      initNebulaMyweb(downloadUrl, md5);
    } else {
      initNebulaUC(downloadUrl, md5);
    }
  }

  public static void initMriverMyweb(String downloadUrl, String md5) {
    DynamicUCSetup.setupDynamicUC(downloadUrl, md5);
  }

  public static void initMriverUC(String downloadUrl, String md5) {
    MriverDynamicInit.init(downloadUrl, md5);
  }

  public static void initNebulaMyweb(String downloadUrl, String md5) {
    DynamicInit.ensureMywebCore(downloadUrl, md5);
  }

  public static void initNebulaUC(String downloadUrl, String md5) {
    NebulaDynamicInit.init(downloadUrl, md5);
  }

  private static boolean hasMywebNebula() {
    boolean hasMywebNebula = false;
    // Class.forName also runs the class's static initializers, and any Throwable, not only
    // ClassNotFoundException, is treated as the class being absent.
    try {
      Class<?> cls = Class.forName("com.alipay.mobile.nebulamyweb.impl.UCServiceImpl");
      hasMywebNebula = cls != null;
    } catch (Throwable e) {
    }
    return hasMywebNebula;
  }

  private static boolean hasMywebMriver() {
    boolean hasMywebMriver = false;
    try {
      Class<?> cls = Class.forName("com.mpaas.mriver.myweb.MRUCServiceImpl");
      hasMywebMriver = cls != null;
    } catch (Throwable e) {
    }
    return hasMywebMriver;
  }

  private static boolean hasUCMriver() {
    boolean hasUCMriver = false;
    try {
      Class<?> cls = Class.forName("com.mpaas.mriver.uc.MRUCServiceImpl");
      hasUCMriver = cls != null;
    } catch (Throwable e) {
    }
    return hasUCMriver;
  }
}
