package com.mpaas.uc.dynamic;

/**
 * 包占位类
 * 对应R
 */
public final class R {
  private R() {
  }
}
