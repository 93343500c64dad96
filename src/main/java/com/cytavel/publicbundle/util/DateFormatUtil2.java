package com.cytavel.publicbundle.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats dates with a pattern in the device's time zone. */
public final class DateFormatUtil2 {

    private DateFormatUtil2() {
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
