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

    /** A span of minutes as days, hours and minutes: 1500 gives "1天1小时", 90 "1小时30分钟". */
    public static String formatMinutes(long minutes) {
        long days = minutes / (24 * 60);
        long hours = minutes % (24 * 60) / 60;
        long rest = minutes % 60;
        StringBuilder text = new StringBuilder();
        if (days > 0) {
            text.append(days).append("天");
        }
        if (hours > 0) {
            text.append(hours).append("小时");
        }
        if (rest > 0 || text.length() == 0) {
            text.append(rest).append("分钟");
        }
        return text.toString();
    }
}
