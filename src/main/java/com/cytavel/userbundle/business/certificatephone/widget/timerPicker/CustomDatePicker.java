package com.cytavel.userbundle.business.certificatephone.widget.timerPicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A wheel date picker between a start and an end time ("yyyy-MM-dd HH:mm"): year, month and day
 * wheels, hour and minute wheels when the specific time is shown. The picked time goes to the
 * handler as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private final Context context;
    private final String title;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final NumberPicker year, month, day, hour, minute;
    private boolean showTime = true;

    public CustomDatePicker(Context context, String title, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.title = title;
        this.handler = handler;
        start.setTime(parse(startDate, start));
        end.setTime(parse(endDate, end));
        year = wheel();
        month = wheel();
        day = wheel();
        hour = wheel();
        minute = wheel();
        NumberPicker.OnValueChangeListener ranges = (picker, oldVal, newVal) -> updateRanges();
        year.setOnValueChangedListener(ranges);
        month.setOnValueChangedListener(ranges);
    }

    private NumberPicker wheel() {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private static java.util.Date parse(String time, Calendar fallback) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        return fallback.getTime();
    }

    public void showSpecificTime(boolean show) {
        showTime = show;
    }

    public void setIsLoop(boolean loop) {
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute}) {
            picker.setWrapSelectorWheel(loop);
        }
    }

    public void setDayIsLoop(boolean loop) {
        day.setWrapSelectorWheel(loop);
    }

    public void setMonIsLoop(boolean loop) {
        month.setWrapSelectorWheel(loop);
    }

    /** Month and day wheels stay inside the start and end time of the chosen year and month. */
    private void updateRanges() {
        month.setMinValue(year.getValue() == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1);
        month.setMaxValue(year.getValue() == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12);
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(year.getValue(), month.getValue() - 1, 1);
        boolean startMonth = year.getValue() == start.get(Calendar.YEAR) && month.getValue() == start.get(Calendar.MONTH) + 1;
        boolean endMonth = year.getValue() == end.get(Calendar.YEAR) && month.getValue() == end.get(Calendar.MONTH) + 1;
        day.setMinValue(startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1);
        day.setMaxValue(endMonth ? end.get(Calendar.DAY_OF_MONTH) : chosen.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Opens the picker at the given time ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm"), else at the end time. */
    public void show(String time) {
        Calendar at = Calendar.getInstance();
        at.setTime(parse(time, end));
        if (at.before(start) || at.after(end)) {
            at = end;
        }
        year.setMinValue(start.get(Calendar.YEAR));
        year.setMaxValue(end.get(Calendar.YEAR));
        year.setValue(at.get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(at.get(Calendar.MONTH) + 1);
        updateRanges();
        day.setValue(at.get(Calendar.DAY_OF_MONTH));
        hour.setMinValue(0);
        hour.setMaxValue(23);
        hour.setValue(at.get(Calendar.HOUR_OF_DAY));
        minute.setMinValue(0);
        minute.setMaxValue(59);
        minute.setValue(at.get(Calendar.MINUTE));
        hour.setVisibility(showTime ? View.VISIBLE : View.GONE);
        minute.setVisibility(showTime ? View.VISIBLE : View.GONE);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute}) {
            if (picker.getParent() != null) {
                ((LinearLayout) picker.getParent()).removeView(picker);
            }
            wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheels)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> handler.handle(String.format(Locale.CHINA,
                        "%04d-%02d-%02d %02d:%02d", year.getValue(), month.getValue(), day.getValue(),
                        hour.getValue(), minute.getValue())))
                .show();
    }
}
