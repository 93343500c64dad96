/*
 * Formats a file modification time relative to the current local date. Today and yesterday get
 * "今天" or "昨天" with the time, other days of this year get month-day and time, and other years or
 * future days get a full date. SimpleDateFormat is not thread-safe, so each pattern is cached per
 * thread through ThreadLocal.
 */
package com.mpaas.mriver.jsapi.filepicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

  private final static ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
    @Override
    protected final SimpleDateFormat initialValue() {
      return createDateTimeFormat();
    }

    private SimpleDateFormat createDateTimeFormat()
    {
      return new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }
  };

  private final static ThreadLocal<SimpleDateFormat> todayFormat = new ThreadLocal<SimpleDateFormat>() {
    @Override
    protected final SimpleDateFormat initialValue() {
      return createTodayFormat();
    }

    private SimpleDateFormat createTodayFormat()
    {
      return new SimpleDateFormat("今天 HH:mm");
    }
  };

  private final static ThreadLocal<SimpleDateFormat> yesterdayFormat = new ThreadLocal<SimpleDateFormat>() {
    @Override
    protected final SimpleDateFormat initialValue() {
      return createYesterdayFormat();
    }

    private SimpleDateFormat createYesterdayFormat()
    {
      return new SimpleDateFormat("昨天 HH:mm");
    }
  };

  private final static ThreadLocal<SimpleDateFormat> monthDayFormat = new ThreadLocal<SimpleDateFormat>() {
    @Override
    protected final SimpleDateFormat initialValue() {
      return createMonthDayFormat();
    }

    private SimpleDateFormat createMonthDayFormat() {
      return new SimpleDateFormat("MM-dd HH:mm");
    }
  };

  public static String getFileTimeText(long lastModifiedTime) {
    // Calendar.getInstance uses the default time zone and locale, so day boundaries follow the
    // device's local time.
    final Calendar today = Calendar.getInstance();
    final Calendar target = Calendar.getInstance();
    target.setTime(new Date(lastModifiedTime));

    ThreadLocal<SimpleDateFormat> targetFormat = null;

    boolean isSameYear = today.get(Calendar.YEAR) == target.get(Calendar.YEAR);
    // On day 64 of the year, a file from day 63 gives dayDiff 1 and the yesterday form. A file
    // from the last day of the previous year fails the same-year check and gets the full date
    // instead.
    int dayDiff = today.get(Calendar.DAY_OF_YEAR) - target.get(Calendar.DAY_OF_YEAR);
    // 不同年份或未来日期显示完整日期
    if (!isSameYear || dayDiff < 0) {
      targetFormat = dateTimeFormat;
    } else {
      switch (dayDiff) {
        case 0:
          targetFormat = todayFormat;
          break;

        case 1:
          targetFormat = yesterdayFormat;
          break;

        default:
          targetFormat = monthDayFormat;
          break;
      }
    }

    return targetFormat.get().format(target.getTime());
  }
}
