package com.cytavel.unpaid.tracking;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 通用数字转换工具,异常将提供默认值,不会抛异常.
 */
public class NumberUtils {
  /**
   * 字符串转换成Double
   */
  public static double toDouble(String str) {
    return toDoubleOr(str, 0.0);
  }

  /**
   * 字符串转换成Double,为空或无法解析时返回def
   */
  private static double toDoubleOr(String str, double def) {
    if (TextUtils.isEmpty(str)) {
      return def;
    }
    try {
      return Double.parseDouble(str);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return def;
  }

  /**
   * 判断字符串是否为正数,为空或无法解析时返回false
   */
  public static boolean isPositive(String str) {
    if (TextUtils.isEmpty(str)) {
      return false;
    }
    try {
      // compareTo ignores scale, so "0.00" is false and "0.01" is true; BigDecimal rejects "NaN".
      return new BigDecimal(str).compareTo(new BigDecimal("0")) > 0;
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return false;
  }
}
