/*
 * Checks the salary countdown against an independent count built from plain java.util calendars.
 * The helpers store the salary day in the preferences the app reads, work out the expected next
 * salary date and day count, and build the activities under Robolectric. SalaryWidgetTest reuses
 * today, nextSalaryDate, expectedCount and salaryDayPrefs. Each test stores a salary day first and
 * only then builds a screen or calls a computeRemainingDays method, so the stored values must be
 * committed before the count runs. The salary-before screen is driven through its Hijri date
 * pickers and checked against fixed dates.
 */
package me.evlerio.hijrishamsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The salary screens and the salary day setting, and the counts they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SalaryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Same preferences file and mode the app reads its salary day from; it is package-private so
     * SalaryWidgetTest can write to it too.
     */
    static SharedPreferences salaryDayPrefs(Context context) {
        return context.getSharedPreferences("me.evlerio.hijrishamsi.appSetIntent", Context.MODE_PRIVATE);
    }

    private void storeSalaryDay(int day, boolean lastDay) {
        // commit writes synchronously, unlike apply, so an activity or counter built on the next
        // line already sees the new day and last-day flag.
        salaryDayPrefs(context).edit().putInt("salary_day_date", day).putBoolean("rBtnLast_is_checked", lastDay).commit();
    }

    static Calendar today() {
        Calendar today = Calendar.getInstance();
        // Rebuilt from year, month and day alone, so the time of day is zero; differences between
        // two such dates are whole days rather than a fraction off.
        return new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    /** The next date, from today on, whose day of the month is day (at most 28). */
    static Calendar nextSalaryDate(int day) {
        Calendar date = today();
        // A day earlier than today's date has already passed this month, so the date moves a month
        // on, and Calendar.add carries December into January of the next year. Example: today the
        // 30th of January with day 5 gives the 5th of February.
        if (day < date.get(Calendar.DAY_OF_MONTH)) {
            date.add(Calendar.MONTH, 1);
        }
        // Days above 28 are kept out because the lenient calendar would roll a 30 set in February
        // over into March.
        date.set(Calendar.DAY_OF_MONTH, day);
        return date;
    }

    /** Days from today to the salary date, one fewer when it is a later Thursday, one more on a Friday. */
    static int expectedCount(Calendar salaryDate) {
        // 86400000 is the milliseconds in a day; rounding absorbs the hour lost or gained when a
        // daylight saving change falls between the two dates.
        int days = (int) Math.round((salaryDate.getTimeInMillis() - today().getTimeInMillis()) / 86400000.0);
        int weekday = salaryDate.get(Calendar.DAY_OF_WEEK);
        // Example: a Thursday three days away counts 2 and a Friday three days away counts 4. A
        // salary date of today counts 0 on a Thursday but 1 on a Friday.
        return days + (weekday == Calendar.THURSDAY && days > 0 ? -1 : weekday == Calendar.FRIDAY ? 1 : 0);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private SalaryMainActivity salaryMain() {
        // setup runs the activity through create, start and resume and makes it visible, so its
        // views are filled before the test reads them.
        return Robolectric.buildActivity(SalaryMainActivity.class).setup().get();
    }

    private SalaryConfigActivity salaryConfig() {
        // Passes widget id 7 in the extra the configuration screen reads; this test places no
        // widget with that id.
        Intent intent = new Intent(context, SalaryConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        return Robolectric.buildActivity(SalaryConfigActivity.class, intent).setup().get();
    }

    @Test
    public void salaryScreenCountsDownToTheSalaryDay() {
        Calendar today = today();
        // With today's date stored, the expected count is 0, or 1 when today is a Friday. So the
        // label is the salary-day text or the one-day text, and the icon shows only for 0.
        storeSalaryDay(today.get(Calendar.DAY_OF_MONTH), false);
        SalaryMainActivity activity = salaryMain();

        int count = expectedCount(today);
        int label = count == 0 ? R.string.today_salary_day : count == 1 ? R.string.one_day : R.string.less_ten;
        assertEquals(context.getString(label), text(activity, R.id.textView5));
        assertEquals(count == 0, activity.findViewById(R.id.imageViewSalaryIcon).getVisibility() == View.VISIBLE);
        if (count != 0) {
            assertEquals(String.valueOf(count), text(activity, R.id.textView4));
        }
        // The Gregorian line reads day / month name (one-based month number) / year AD in the
        // default locale; the Hijri line below has the same shape, taken from UmmalquraCalendar
        // and ending in AH.
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + " / "
                + today.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " ("
                + (today.get(Calendar.MONTH) + 1) + ") / " + today.get(Calendar.YEAR) + " AD", text(activity, R.id.textView8));
        UmmalquraCalendar hijri = new UmmalquraCalendar();
        hijri.setTime(today.getTime());
        assertEquals(hijri.get(Calendar.DAY_OF_MONTH) + " / " + hijri.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
                + " (" + (hijri.get(Calendar.MONTH) + 1) + ") / " + hijri.get(Calendar.YEAR) + " AH", text(activity, R.id.textView9));
        assertEquals(" " + today.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) + " ",
                text(activity, R.id.textView16));

        // button8 must start SalaryBeforeActivity; Robolectric records the intent instead of
        // launching it.
        activity.findViewById(R.id.button8).performClick();
        assertEquals(SalaryBeforeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Toolbar toolbar = activity.findViewById(R.id.toolbar55);
        // Clicks every toolbar child that carries a content description; the test requires one of
        // these clicks to finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i).getContentDescription() != null) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countsAgreeAndShiftForThursdayAndFriday() {
        SalaryMainActivity main = salaryMain();
        SalaryConfigActivity config = salaryConfig();
        // The widget, the main screen and the configuration screen each compute the count on their
        // own. All three must match for every day from 1 to 28, and 28 consecutive days include
        // every Thursday and Friday case.
        for (int day = 1; day <= 28; day++) {
            storeSalaryDay(day, false);
            int expected = expectedCount(nextSalaryDate(day));
            assertEquals("salary day " + day, expected, SalaryWidget.computeRemainingDays(context));
            assertEquals("salary day " + day, expected, main.computeRemainingDays());
            assertEquals("salary day " + day, expected, config.computeRemainingDays());
        }
    }

    @Test
    public void lastDayOptionCountsToTheLastDayOfThisMonth() {
        // Day 5 is stored, but the last-day flag must override it: in February 2024 the target is
        // the 29th, in April the 30th.
        storeSalaryDay(5, true);
        Calendar lastDay = today();
        lastDay.set(Calendar.DAY_OF_MONTH, lastDay.getActualMaximum(Calendar.DAY_OF_MONTH));
        int expected = expectedCount(lastDay);
        assertEquals(expected, SalaryWidget.computeRemainingDays(context));
        assertEquals(expected, salaryMain().computeRemainingDays());
        assertEquals(expected, salaryConfig().computeRemainingDays());
    }

    @Test
    public void salaryDatePastTodayMovesToNextMonthAcrossTheYear() {
        // If today is the 1st, the date stays today; otherwise it is the 1st of next month. In
        // December that is January of the next year, which the year in the expected text checks.
        Calendar salaryDate = nextSalaryDate(1);
        storeSalaryDay(1, false);
        assertEquals("1 / " + salaryDate.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " ("
                + (salaryDate.get(Calendar.MONTH) + 1) + ") / " + salaryDate.get(Calendar.YEAR) + " AD",
                text(salaryMain(), R.id.textView8));
    }

    private SalaryBeforeActivity calculateBefore(int year, int month, int day) {
        // Builds the salary-before screen, sets its Hijri year, month and day pickers and clicks
        // buttonhh to calculate. The month picker value is zero-based, so 8 is shown as Ramadhan
        // (9).
        SalaryBeforeActivity activity = Robolectric.buildActivity(SalaryBeforeActivity.class).setup().get();
        ((NumberPicker) activity.findViewById(R.id.numberPicker_hhy)).setValue(year);
        ((NumberPicker) activity.findViewById(R.id.numberPicker_hhm)).setValue(month);
        ((NumberPicker) activity.findViewById(R.id.numberPicker_hhd)).setValue(day);
        activity.findViewById(R.id.buttonhh).performClick();
        return activity;
    }

    @Test
    public void salaryBeforeHijriDateUsesTheStoredSalaryDay() {
        storeSalaryDay(10, false);
        // 10 Ramadhan 1445 is 20 March 2024; the 10th of that month is a Sunday.
        SalaryBeforeActivity activity = calculateBefore(1445, 8, 10);
        assertEquals(" 10 / Ramadhan (9) / 1445", text(activity, R.id.textView10));
        // The expected salary date is the stored day in the Gregorian month of the chosen date, 10
        // March, left as it is because it is a Sunday; textView15 shows that same date in Hijri.
        assertEquals(" 10 / March (3) / 2024 AD", text(activity, R.id.textView13));
        assertEquals(" 29 / Sha'ban (8) / 1445 AH", text(activity, R.id.textView15));
        assertEquals(" Sunday ", text(activity, R.id.textView12));
        // The last-day option takes the last day of the salary month, February 2024.
        storeSalaryDay(10, true);
        // 15 March 2024 with the last-day flag must give 29 February, the last day of the month
        // before.
        assertEquals(" 29 / February (2) / 2024 AD", salaryBefore(2024, 2, 15));
    }

    private String salaryBefore(int year, int month, int day) {
        UmmalquraCalendar hijri = new UmmalquraCalendar();
        // The month is zero-based here, so 2 is March; the Gregorian date is converted to the
        // Hijri year, month and day the pickers take.
        hijri.setTime(new GregorianCalendar(year, month, day).getTime());
        return text(calculateBefore(hijri.get(Calendar.YEAR), hijri.get(Calendar.MONTH), hijri.get(Calendar.DAY_OF_MONTH)),
                R.id.textView13);
    }

    @Test
    public void salaryBeforeWrapsJanuaryAndMovesOffTheWeekend() {
        // With day 27, the 15 January 2025 case lands in the previous December, so the year steps
        // back too; the weekend rule then moves a Friday back a day and a Saturday on a day.
        storeSalaryDay(27, false);
        // 27 December 2024 is a Friday: one day back.
        assertEquals(" 26 / December (12) / 2024 AD", salaryBefore(2025, 0, 15));
        // 27 January 2024 is a Saturday: one day on.
        assertEquals(" 28 / January (1) / 2024 AD", salaryBefore(2024, 0, 30));
    }

    @Test
    public void salaryDaySettingIsSavedWhereTheCountersReadIt() {
        // The preferences start empty, so the picker must show its default of 27.
        AppSetIntent setting = Robolectric.buildActivity(AppSetIntent.class).setup().get();
        NumberPicker dayPicker = setting.findViewById(R.id.numberPicker_salary_day);
        assertEquals(27, dayPicker.getValue());
        dayPicker.setValue(3);
        // Saving must close the screen and write day 3 where the widget's counter reads it.
        setting.findViewById(R.id.salary_day_save).performClick();
        assertTrue(setting.isFinishing());
        assertEquals(expectedCount(nextSalaryDate(3)), SalaryWidget.computeRemainingDays(context));

        setting = Robolectric.buildActivity(AppSetIntent.class).setup().get();
        // A fresh screen must reload the saved day; choosing rBtnLast and saving must then store
        // the last-day flag as true.
        assertEquals(3, ((NumberPicker) setting.findViewById(R.id.numberPicker_salary_day)).getValue());
        setting.findViewById(R.id.rBtnLast).performClick();
        setting.findViewById(R.id.salary_day_save).performClick();
        assertTrue(salaryDayPrefs(context).getBoolean("rBtnLast_is_checked", false));
    }
}
