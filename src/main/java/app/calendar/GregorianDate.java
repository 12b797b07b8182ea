package app.calendar;

import java.util.Calendar;
import java.util.Locale;

class GregorianDate {

    int day;
    int month;
    int year;
    String monthName;

    GregorianDate(int year, int month, int day) {
        // conversion
        computeFromHijri(year, month, day);
    }

    /**
     * Converts a Solar Hijri date back to Gregorian; month is 0-based and must be 0 to 11 to index
     * the tables.
     */
    private void computeFromHijri(int year, int month, int day) {
        int Day;
        int Month;
        int ForthYear;

        int[] few = {0, 30, 60, 90, 120, 150, 179, 210, 241, 272, 303, 334};
        int[] luf = {0, 30, 60, 90, 120, 150, 180, 211, 242, 273, 304, 335};
        if (year % 4 == 2) {
            Day = luf[month] + day;
            if (Day > 100) {
                Day = Day - 100;
                ForthYear = year + 622;
            }
            else {
                Day = Day + 265;
                ForthYear = year + 621;
            }
        }
        else {
            Day = few[month] + day;
            // Past day 100 the date falls in the next Gregorian year; before it, in year + 621,
            // which is a leap year when year % 4 == 3: e.g. year 1403, month 0, day 1 gives day
            // 267 of 2024, 23 September.
            if (Day > 100) {
                Day = Day - 100;
                ForthYear = year + 622;
            }
            else {
                Day = Day + (year % 4 == 3 ? 266 : 265);
                ForthYear = year + 621;
            }
        }
        this.year = ForthYear;
        Calendar alendar = Calendar.getInstance();
        alendar.set(Calendar.DAY_OF_YEAR, Day);
        alendar.set(Calendar.YEAR, this.year);
        Month = alendar.get(Calendar.MONTH);
        this.day = alendar.get(Calendar.DAY_OF_MONTH);
        this.month = Month;
        this.monthName = alendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
    }
}
