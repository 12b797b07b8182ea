/*
 * Checks HijriDate's conversion from Gregorian dates at two month boundaries in consecutive years,
 * and that GregorianDate turns every converted day from 2019 through 2030 back into the day it
 * came from.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The solar Hijri rules that the converters rest on.
 */
public class DateRulesTest {

    /**
     * Formats day/month/year plus the month's length, so one string checks four fields; the month
     * argument is 0-based like Calendar.MONTH, so 2 means March.
     */
    private static String solar(int year, int month, int day) {
        HijriDate date = new HijriDate(year, month, day);
        return date.day + "/" + date.month + "/" + date.year + " of " + date.monthLength;
    }

    @Test
    public void hijriDateMovesItsBoundariesOneDayInLeapYears() {
        // Neighbouring days around two boundaries: in 2023 month 6 ends on day 29 and in 2024 on
        // day 30, while both boundaries fall on the same Gregorian dates.
        assertEquals("29/6/1401 of 30", solar(2023, 2, 20));
        assertEquals("1/7/1401 of 31", solar(2023, 2, 21));
        assertEquals("31/12/1401 of 31", solar(2023, 8, 22));
        assertEquals("1/1/1402 of 30", solar(2023, 8, 23));
        assertEquals("30/6/1402 of 30", solar(2024, 2, 20));
        assertEquals("1/7/1402 of 31", solar(2024, 2, 21));
        assertEquals("31/12/1402 of 31", solar(2024, 8, 22));
        assertEquals("1/1/1403 of 30", solar(2024, 8, 23));
    }

    @Test
    public void gregorianDateTablesReverseHijriDateEveryDay() {
        // Runs day by day from 1 January 2019 until the year reaches 2031, which is 4,383 days.
        Calendar day = new GregorianCalendar(2019, 0, 1);
        while (day.get(Calendar.YEAR) < 2031) {
            HijriDate solar = new HijriDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            // solar.month - 1 turns HijriDate's 1-based month back into the 0-based form, and
            // back.month is compared as 0-based.
            GregorianDate back = new GregorianDate(solar.year, solar.month - 1, solar.day);
            // Packs each date into one number, e.g. 11 March 2024 (month 2) gives 20240211, so a
            // mismatch shows as a single difference; the date string is the failure message.
            assertEquals(day.getTime().toString(), day.get(Calendar.YEAR) * 10000 + day.get(Calendar.MONTH) * 100
                    + day.get(Calendar.DAY_OF_MONTH), back.year * 10000 + back.month * 100 + back.day);
            day.add(Calendar.DATE, 1);
        }
    }
}
