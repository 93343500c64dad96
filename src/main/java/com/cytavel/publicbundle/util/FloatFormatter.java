package com.cytavel.publicbundle.util;

import java.math.BigDecimal;

/** A number as a short text: at most two decimals, no trailing zeros (1.50 -> "1.5", 30.0 -> "30"). */
public final class FloatFormatter {

    private FloatFormatter() {
    }

    public static String format(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
