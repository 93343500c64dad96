/*
 * Keeps one cached SecurityProvider per ProviderCategory and builds each one lazily on first
 * request. Both the registry instance and each provider are created under a single shared static
 * lock. getCryptoProvider is the public entry: it fetches the CRYPTO provider and requires its
 * init() to return 0. It hands the provider out only if it also implements CryptoHandler, and
 * otherwise returns null.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 加解密厂商管理类
 */
public final class CryptoProviderRegistry {
  /**
   * lock for instance and provider.
   */
  private static final Object lock = new Object();

  /**
   * instance.
   */
  private static volatile CryptoProviderRegistry instance = null;

  /**
   * allowed providers.
   */
  private final Set<ProviderCategory> allowedCategories = new HashSet<ProviderCategory>();

  /**
   * loaded providers list.
   */
  private final Map<ProviderCategory, SecurityProvider> providers =
      new ConcurrentHashMap<ProviderCategory, SecurityProvider>();

  /**
   * Context
   */
  public Context context = null;

  /**
   * private constructor.
   */
  private CryptoProviderRegistry() {
    allowedCategories.add(ProviderCategory.CRYPTO);
    allowedCategories.add(ProviderCategory.ML);
    allowedCategories.add(ProviderCategory.GENERIC);
  }

  /**
   * @return the CryptoRegistry instance.
   */
  public static CryptoProviderRegistry getInstance() {
    // Creation happens entirely inside the lock, so every call takes the lock, even after the
    // instance exists.
    synchronized (lock) {
      if (instance == null) {
        synchronized (lock) {
          instance = new CryptoProviderRegistry();
        }
      }
    }
    return instance;
  }

  /**
   * get a provider of specified category.
   *
   * @param category category-id
   * @return the provider instance.
   */
  private SecurityProvider getProvider(ProviderCategory category) {
    // check if loaded.
    if (providers.get(category) == null) {
      // Re-checks under the shared lock, so two threads that both miss the cache build only one
      // provider for the category.
      synchronized (lock) {
        if (providers.get(category) == null) { // for multi-thread.
          SecurityProvider securityProvider = null;
          switch (category) {
            case ML:
              securityProvider = new MlImpl();
              break;
            case CRYPTO:
              securityProvider = new CryptoImpl();
              break;
            case GENERIC:
              securityProvider = new GenericImpl();
              break;
            default:
              break;
          }
          providers.put(category, securityProvider);
        }
      }
    }
    return providers.get(category);
  }

  /**
   * fetch CryptoHandler implementation instance.
   */
  public final CryptoHandler getCryptoProvider() {
    // The CRYPTO category always maps to a CryptoImpl, created once and then reused from the map.
    SecurityProvider provider = getProvider(ProviderCategory.CRYPTO);
    // init() runs on every call, not only at creation, so a provider whose init stops returning 0
    // makes this method return null from then on.
    if (provider != null && provider.init() == 0) {
      if (provider instanceof CryptoHandler) {
        return (CryptoHandler) provider;
      }
    }
    else{
      return null;
    }
    // Also reached when init succeeds but the provider does not implement CryptoHandler.
    return null;
  }

  /**
   * supported CATEGORY.
   */
  enum ProviderCategory {
    /**
     * security-crypto.
     */
    CRYPTO,
    /**
     * ml.
     */
    ML,
    /**
     * generic.
     */
    GENERIC
  }

}
