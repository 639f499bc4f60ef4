// Stand-in for com.alirezaafkar.sundatepicker.interfaces.DateSetListener, which no registry serves.
package com.alirezaafkar.sundatepicker.interfaces;

import java.util.Calendar;

/**
 * Receives the date chosen in DatePicker: the picker's id, the Gregorian calendar of that date, and
 * its Solar Hijri year, month (1 to 12) and day.
 */
public interface DateSetListener {
    void onDateSet(int id, Calendar calendar, int year, int month, int day);
}
