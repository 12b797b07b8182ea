/*
 * Converts a Gregorian date, today's or a given one, into a solar date whose months 1 to 6 are
 * counted in 30-day steps and months 7 to 12 in 31-day steps. Both constructors reduce the date to
 * its Gregorian day of year and leap flag and pass them to computeFields, which sets day, month,
 * year and monthLength.
 */
package app.calendar;

import java.util.Calendar;

class HijriDate {

    int day;
    int month;
    int year;
    int monthLength;

    HijriDate() {
        // current date
        Calendar cal = Calendar.getInstance();
        // conversion
        computeFields(cal.get(Calendar.DAY_OF_YEAR), cal.get(Calendar.YEAR), isLeapYear(cal.get(Calendar.YEAR)));
    }

    HijriDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // month is 0-based
        cal.set(year, month, day);
        // conversion
        computeFields(cal.get(Calendar.DAY_OF_YEAR), year, isLeapYear(year));
    }

    // Converts a Gregorian day of year into a Solar Hijri day, month and year
    private void computeFields(int dayOfYear, int cYear, boolean leapYear) {
        // Days after 265 (266 in leap years) belong to the solar year starting that autumn, year
        // cYear - 621; earlier days get 100 added to count from its start in the prior Gregorian
        // year, year cYear - 622. E.g. 1 January 2023 is day 1: 101 is at most 179, so day = 101 %
        // 30 = 11, month = 101 / 30 + 1 = 4, year 1401.
        if (!leapYear) {
            if (dayOfYear > 265) {
                // A remainder of 0 marks a month's last day: offset 30 gives day 30 of month 1,
                // not day 0 of month 2.
                day = ((dayOfYear - 265) % 30 == 0) ? 30 : (dayOfYear - 265) % 30;
                month = (dayOfYear - 265) / 30 + ((day == 30) ? 0 : 1);
                year = cYear - 621;
                monthLength = 30;
            }
            else {
                // With 179 days before month 7, offset 180 is day 1 of month 7, and day 265 (186
                // past 179) is day 31 of month 12.
                if (dayOfYear + 100 > 179) {
                    day = ((dayOfYear + 100 - 179) % 31 == 0) ? 31 : (dayOfYear + 100 - 179) % 31;
                    month = (dayOfYear + 100 - 179) / 31 + 6 + ((day == 31) ? 0 : 1);
                    monthLength = 31;
                }
                else {
                    day = ((dayOfYear + 100) % 30 == 0) ? 30 : (dayOfYear + 100) % 30;
                    month = (dayOfYear + 100) / 30 + ((day == 30) ? 0 : 1);
                    monthLength = 30;
                }
                year = cYear - 622;
            }
        }
        else {
            if (dayOfYear > 266) {
                day = ((dayOfYear - 266) % 30 == 0) ? 30 : (dayOfYear - 266) % 30;
                month = (dayOfYear - 266) / 30 + ((day == 30) ? 0 : 1);
                year = cYear - 621;
                monthLength = 30;
            }
            else {
                if (dayOfYear + 100 > 180) {
                    day = ((dayOfYear + 100 - 180) % 31 == 0) ? 31 : (dayOfYear + 100 - 180) % 31;
                    month = (dayOfYear + 100 - 180) / 31 + 6 + ((day == 31) ? 0 : 1);
                    monthLength = 31;
                }
                else {
                    day = ((dayOfYear + 100) % 30 == 0) ? 30 : (dayOfYear + 100) % 30;
                    month = (dayOfYear + 100) / 30 + ((day == 30) ? 0 : 1);
                    monthLength = 30;
                }
                year = cYear - 622;
            }
        }
    }

    // Whether the Gregorian year is a leap year
    private boolean isLeapYear(int year) {
        // Use Gregorian leap year
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // The actual maximum of DAY_OF_YEAR is 366 only in a leap year.
        return (cal.getActualMaximum(Calendar.DAY_OF_YEAR) > 365);
    }
}
