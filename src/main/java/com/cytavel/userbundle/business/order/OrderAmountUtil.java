/*
 * Static helpers that parse order amount strings leniently, test whether an amount is positive,
 * and clear the unpaid-order cache.
 */
package com.cytavel.userbundle.business.order;

import android.text.TextUtils;

import com.cytavel.unpaid.repo.UnpaidRepository;

import java.math.BigDecimal;

public class OrderAmountUtil {

    /**
     * Null, empty or unparsable input yields 0: "12.5" gives 12.5, "abc" gives 0.0.
     */
    public static double parseAmount(String amount) {
        return parseAmountOrDefault(amount, 0);
    }

    private static double parseAmountOrDefault(String amount, double defaultValue) {
        if (TextUtils.isEmpty(amount)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static void clearUnpaidCache() {
        UnpaidRepository.INSTANCE.clear();
    }

    /**
     * Uses BigDecimal for an exact comparison with zero: "0.00" and "-1" give false, "0.01" gives
     * true, and unparsable text gives false.
     */
    public static boolean isPositiveAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return false;
        }
        try {
            BigDecimal amountValue = new BigDecimal(amount);
            BigDecimal comparison = new BigDecimal("0");

            return amountValue.compareTo(comparison) > 0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }
}
