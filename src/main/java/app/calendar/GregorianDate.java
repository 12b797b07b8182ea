/*
 * Turns a solar date given as year, 0-based month index and day into a Gregorian day, 0-based
 * month, year and locale month name. computeFromHijri looks up the day's offset within the solar
 * year, splits it at offset 100 between two Gregorian years, and lets Calendar resolve the
 * resulting day of year into month and day.
 */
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

    private void computeFromHijri(int year, int month, int day) {
        int dayOfYear;
        int gregorianYear;

        int[] monthStarts = {0, 30, 60, 90, 120, 150, 179, 210, 241, 272, 303, 334};
        int[] leapMonthStarts = {0, 30, 60, 90, 120, 150, 180, 211, 242, 273, 304, 335};
        // Years with year % 4 == 2 use the longer table, where the seventh month starts at 180
        // instead of 179; e.g. year 1402, month 0, day 1 gives 1 + 265 = day 266 of 2023.
        if (year % 4 == 2) {
            dayOfYear = leapMonthStarts[month] + day;
            if (dayOfYear > 100) {
                dayOfYear = dayOfYear - 100;
                gregorianYear = year + 622;
            }
            else {
                dayOfYear = dayOfYear + 265;
                gregorianYear = year + 621;
            }
        }
        else {
            dayOfYear = monthStarts[month] + day;
            // Past day 100 the date falls in the next Gregorian year; before it, in year + 621,
            // which is a leap year when year % 4 == 3: e.g. year 1403, month 0, day 1 gives day
            // 267 of 2024, 23 September.
            if (dayOfYear > 100) {
                dayOfYear = dayOfYear - 100;
                gregorianYear = year + 622;
            }
            else {
                dayOfYear = dayOfYear + (year % 4 == 3 ? 266 : 265);
                gregorianYear = year + 621;
            }
        }
        this.year = gregorianYear;
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_YEAR is set after the current date's fields, so Calendar resolves the date from
        // it together with the year; the month read back is 0-based.
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        calendar.set(Calendar.YEAR, this.year);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.month = calendar.get(Calendar.MONTH);
        this.monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
    }
}
