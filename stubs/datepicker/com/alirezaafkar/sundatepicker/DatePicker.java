// Stand-in for com.alirezaafkar.sundatepicker.DatePicker, the Persian date picker dialog, which no registry serves.
package com.alirezaafkar.sundatepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.alirezaafkar.sundatepicker.interfaces.DateSetListener;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Dialog with three wheels for a Solar Hijri year, month and day between minDate and maxDate. OK
 * hands the choice to the listener.
 */
public class DatePicker extends DialogFragment {

    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    // Days from 1970-01-01 to 1 Farvardin of year 1.
    private static final long EPOCH_FARVARDIN_1 = -492268;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private int id;
    private Calendar minDate;
    private Calendar maxDate;
    private boolean showYearFirst;
    private DateSetListener listener;
    private int[] min;
    private int[] max;
    private NumberPicker yearPicker, monthPicker, dayPicker;

    public static class Builder {
        private final DatePicker picker = new DatePicker();

        public Builder id(int id) {
            picker.id = id;
            return this;
        }

        public Builder minDate(Calendar minDate) {
            picker.minDate = minDate;
            return this;
        }

        public Builder maxDate(Calendar maxDate) {
            picker.maxDate = maxDate;
            return this;
        }

        /**
         * Orders the wheels year, month, day instead of day, month, year.
         */
        public Builder showYearFirst(boolean showYearFirst) {
            picker.showYearFirst = showYearFirst;
            return this;
        }

        public DatePicker build(DateSetListener listener) {
            picker.listener = listener;
            return picker;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        min = toSolar(minDate);
        max = toSolar(maxDate);
        int[] today = toSolar(Calendar.getInstance());
        if (compare(today, min) < 0)
            today = min;
        if (compare(today, max) > 0)
            today = max;

        yearPicker = new NumberPicker(getActivity());
        monthPicker = new NumberPicker(getActivity());
        dayPicker = new NumberPicker(getActivity());
        yearPicker.setMinValue(min[0]);
        yearPicker.setMaxValue(max[0]);
        yearPicker.setValue(today[0]);
        yearPicker.setWrapSelectorWheel(false);
        updateRanges(today[1], today[2]);
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges(monthPicker.getValue(), dayPicker.getValue());
            }
        };
        yearPicker.setOnValueChangedListener(changeListener);
        monthPicker.setOnValueChangedListener(changeListener);

        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        NumberPicker[] order = showYearFirst ? new NumberPicker[]{yearPicker, monthPicker, dayPicker}
                : new NumberPicker[]{dayPicker, monthPicker, yearPicker};
        for (NumberPicker picker : order)
            row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        return new AlertDialog.Builder(getActivity())
                .setView(row)
                .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int year = yearPicker.getValue(), month = monthPicker.getValue(), day = dayPicker.getValue();
                        listener.onDateSet(id, toGregorian(year, month, day), year, month, day);
                    }
                })
                .create();
    }

    /**
     * Limits the month and day wheels to the chosen year and month and to min and max, keeping the
     * wanted month and day where they still fit.
     */
    private void updateRanges(int month, int day) {
        int year = yearPicker.getValue();
        int monthLow = year == min[0] ? min[1] : 1;
        int monthHigh = year == max[0] ? max[1] : 12;
        monthPicker.setDisplayedValues(null);
        monthPicker.setMinValue(monthLow);
        monthPicker.setMaxValue(monthHigh);
        monthPicker.setDisplayedValues(Arrays.copyOfRange(MONTHS, monthLow - 1, monthHigh));
        monthPicker.setValue(Math.max(monthLow, Math.min(monthHigh, month)));
        month = monthPicker.getValue();
        int dayLow = year == min[0] && month == min[1] ? min[2] : 1;
        int dayHigh = year == max[0] && month == max[1] ? max[2] : monthLength(year, month);
        dayPicker.setMinValue(dayLow);
        dayPicker.setMaxValue(dayHigh);
        dayPicker.setValue(Math.max(dayLow, Math.min(dayHigh, day)));
    }

    private static int compare(int[] a, int[] b) {
        return a[0] != b[0] ? a[0] - b[0] : a[1] != b[1] ? a[1] - b[1] : a[2] - b[2];
    }

    // Solar Hijri arithmetic: 8 leap years in every 33, year y being leap when (25y + 11) mod 33 < 8.
    // It agrees with the official calendar for the Gregorian years 1800 to 2123.

    /** Days from 1 Farvardin of year 1 to 1 Farvardin of the given year. */
    private static long yearStart(int year) {
        return 365L * (year - 1) + (8L * year + 21) / 33;
    }

    private static int monthLength(int year, int month) {
        if (month <= 6)
            return 31;
        if (month <= 11)
            return 30;
        return (int) (yearStart(year + 1) - yearStart(year)) - 336;
    }

    /** Solar Hijri {year, month, day} of the calendar's date. */
    static int[] toSolar(Calendar calendar) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        long days = utc.getTimeInMillis() / DAY_MILLIS - EPOCH_FARVARDIN_1;
        int year = (int) ((33 * days + 3) / 12053) + 1;
        int dayOfYear = (int) (days - yearStart(year));
        int month = dayOfYear < 186 ? dayOfYear / 31 + 1 : (dayOfYear - 186) / 30 + 7;
        int day = dayOfYear < 186 ? dayOfYear % 31 + 1 : (dayOfYear - 186) % 30 + 1;
        return new int[]{year, month, day};
    }

    /** Gregorian calendar, at the current time of day, of the given Solar Hijri date. */
    static Calendar toGregorian(int year, int month, int day) {
        long days = EPOCH_FARVARDIN_1 + yearStart(year) + (month <= 7 ? 31 * (month - 1) : 30 * (month - 1) + 6) + day - 1;
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(days * DAY_MILLIS);
        Calendar calendar = Calendar.getInstance();
        calendar.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return calendar;
    }
}
