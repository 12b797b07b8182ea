/*
 * Drives StartActivity under Robolectric. It checks that StartActivity is the launcher entry, that
 * its buttons swap the converter in the container and open the salary countdown, and that each
 * converter turns a date into the other two calendars and the weekday. Helpers set the year, month
 * and day pickers, click the convert button and read the result text views. The last test checks
 * that day pickers take the month's length when the month changes. Button-driven swaps are
 * committed later, so the main looper is idled before the container is read.
 */
package me.evlerio.hijrishamsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.calendar.CalendarFragment;
import app.calendar.LunarFragment;
import app.calendar.SolarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher and its three converters.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertersTest {

    /**
     * Building from the package's launch intent makes the test fail if the launcher entry points
     * elsewhere; setup runs create, start and resume.
     */
    private StartActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, launch).setup().get();
    }

    /**
     * Button 0 means no click and reads the fragment already shown; otherwise the replace
     * transaction runs only once the looper is idled.
     */
    private Fragment show(StartActivity activity, int button) {
        if (button != 0) {
            activity.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static NumberPicker picker(Fragment converter, int id) {
        return converter.getView().findViewById(id);
    }

    /**
     * setValue fires no change listener, so the pickers are set silently before the click. Months
     * are 0-based: the tests pass 2 for March and 8 for Ramadhan.
     */
    private static void convert(Fragment converter, int year, int month, int day) {
        picker(converter, R.id.numberPicker_y).setValue(year);
        picker(converter, R.id.numberPicker_m).setValue(month);
        picker(converter, R.id.numberPicker_d).setValue(day);
        converter.getView().findViewById(R.id.button1).performClick();
    }

    private static String text(Fragment converter, int id) {
        return ((TextView) converter.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsGregorianFirstAndSwitchesConverters() {
        StartActivity activity = start();
        assertTrue(show(activity, 0) instanceof CalendarFragment);
        assertTrue(show(activity, R.id.btn_lunar) instanceof LunarFragment);
        assertTrue(show(activity, R.id.btn_solar) instanceof SolarFragment);
        assertTrue(show(activity, R.id.btn_gre) instanceof CalendarFragment);

        // The salary button starts SalaryMainActivity; Robolectric records the intent instead of
        // launching the screen.
        activity.findViewById(R.id.btn_salary).performClick();
        assertEquals(SalaryMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gregorianDateConvertsToUmmAlQuraAndSolar() {
        Fragment converter = show(start(), 0);
        convert(converter, 2024, 2, 11);
        // Monday 11 March 2024, entered as month 2, is checked against both other calendars and
        // the weekday.
        assertEquals("1 / Ramadhan (9) / 1445", text(converter, R.id.textViewLunRes));
        assertEquals("21 / Pisces (6) / 1402", text(converter, R.id.textViewSunRes));
        assertEquals("Monday", text(converter, R.id.textViewDayRes));
    }

    @Test
    public void ummAlQuraDateConvertsToGregorianAndSolar() {
        Fragment converter = show(start(), R.id.btn_lunar);
        convert(converter, 1445, 8, 1);
        // The inverse: Ramadhan 1, entered as month 8, gives back 11 March 2024 with the same
        // solar text and weekday.
        assertEquals("11 / March (3) / 2024", text(converter, R.id.textViewGorRes));
        assertEquals("21 / Pisces (6) / 1402", text(converter, R.id.textViewSunRes));
        assertEquals("Monday", text(converter, R.id.textViewDayRes));
    }

    @Test
    public void solarDateConvertsToGregorianAndUmmAlQura() {
        Fragment converter = show(start(), R.id.btn_solar);
        // Month 0, day 1 of 1403 lands on 23 September 2024, the same day DateRulesTest gives as
        // 1/1/1403.
        convert(converter, 1403, 0, 1);
        assertEquals("23 / September (9) / 2024", text(converter, R.id.textViewGorRes));
        assertEquals("20 / Rabi' al-Awwal (3) / 1446", text(converter, R.id.textViewLunRes));
        assertEquals("Monday", text(converter, R.id.textViewDayRes));
    }

    /** Moves a picker as a user would: the converter hears the change. */
    private static int dayMaxAfter(Fragment converter, int year, int month) {
        // The fragment is cast to its listener and told of the month change by hand, since
        // setValue does not notify; the day picker's new maximum is the result.
        picker(converter, R.id.numberPicker_y).setValue(year);
        picker(converter, R.id.numberPicker_m).setValue(month);
        ((NumberPicker.OnValueChangeListener) converter)
                .onValueChange(picker(converter, R.id.numberPicker_m), 0, month);
        return picker(converter, R.id.numberPicker_d).getMaxValue();
    }

    @Test
    public void dayPickersFollowTheMonth() {
        StartActivity activity = start();
        Fragment gregorian = show(activity, 0);
        // February 2024 has 29 days and February 2023 has 28; month 11 is December, with 31.
        assertEquals(29, dayMaxAfter(gregorian, 2024, 1));
        assertEquals(28, dayMaxAfter(gregorian, 2023, 1));
        assertEquals(31, dayMaxAfter(gregorian, 2023, 11));

        Fragment lunar = show(activity, R.id.btn_lunar);
        // In this converter, month 0 of 1445 has 29 days and month 8 has 30.
        assertEquals(29, dayMaxAfter(lunar, 1445, 0));
        assertEquals(30, dayMaxAfter(lunar, 1445, 8));

        Fragment solar = show(activity, R.id.btn_solar);
        // 0-based month 5 is month 6: 30 days in 1402 and 29 in 1403.
        assertEquals(30, dayMaxAfter(solar, 1402, 0));
        assertEquals(31, dayMaxAfter(solar, 1402, 6));
        assertEquals(30, dayMaxAfter(solar, 1402, 5));
        assertEquals(29, dayMaxAfter(solar, 1403, 5));

        // SalaryBeforeActivity is its own listener too: moving from month 8 to 0 in 1445 gives the
        // same 29-day maximum as the lunar converter.
        SalaryBeforeActivity salaryBefore = Robolectric.buildActivity(SalaryBeforeActivity.class).setup().get();
        ((NumberPicker) salaryBefore.findViewById(R.id.numberPicker_hhy)).setValue(1445);
        ((NumberPicker) salaryBefore.findViewById(R.id.numberPicker_hhm)).setValue(0);
        salaryBefore.onValueChange(salaryBefore.findViewById(R.id.numberPicker_hhm), 8, 0);
        assertEquals(29, ((NumberPicker) salaryBefore.findViewById(R.id.numberPicker_hhd)).getMaxValue());
    }
}
