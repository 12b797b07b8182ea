/*
 * Drives the salary home-screen widget through Robolectric's AppWidgetManager shadow. Widgets are
 * placed with the salary_widget layout, styled through SalaryConfigActivity and redrawn by
 * broadcasts to SalaryWidget. Style choices live in a preferences file separate from the salary
 * day, which is written through SalaryTest's helpers, and expected counts come from
 * SalaryTest.expectedCount. A widget must be placed before it is configured so the saved style has
 * a view to redraw, and the main looper is idled after each activity or broadcast so posted work
 * has run before the asserts.
 */
package me.evlerio.hijrishamsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * The salary widget and its style screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SalaryWidgetTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    /**
     * Preferences file where the style screen saves colours and text size and from which the
     * widget draws; deleting the widget must leave it empty.
     */
    private final SharedPreferences style =
            context.getSharedPreferences("me.evlerio.hijriwidget.TtransSalaryActivity", Context.MODE_PRIVATE);

    private int place() {
        // Creates a widget through the shadow, which runs the provider's update, and returns its
        // id.
        return shadowOf(manager).createWidget(SalaryWidget.class, R.layout.salary_widget);
    }

    private SalaryConfigActivity configure(int widgetId) {
        Intent intent = new Intent(context, SalaryConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        SalaryConfigActivity activity = Robolectric.buildActivity(SalaryConfigActivity.class, intent).setup().get();
        // Runs the work the activity posted to the main thread, so its preview is drawn before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String startedActivity(Activity activity) {
        // Takes the next recorded intent off the queue, so each consecutive check sees the intent
        // from its own click.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void styleScreenPreviewsSavesRedrawsAndRestores() {
        int widgetId = place();
        SalaryConfigActivity activity = configure(widgetId);
        TextView preview = activity.findViewById(R.id.salary_trans_widget_text);
        // No salary day is stored in this test, so the preview counts to day 27, the default the
        // setting screen also shows.
        assertEquals(String.valueOf(SalaryTest.expectedCount(SalaryTest.nextSalaryDate(27))), preview.getText().toString());
        activity.findViewById(R.id.salary_set_button).performClick();
        assertEquals(AppSetIntent.class.getName(), startedActivity(activity));
        activity.findViewById(R.id.imageViewSalary).performClick();
        assertEquals(AppSetIntent.class.getName(), startedActivity(activity));

        ((SeekBar) activity.findViewById(R.id.salary_trans_seekBar)).setProgress(50);
        ((SeekBar) activity.findViewById(R.id.salary_trans_size_seekBar)).setProgress(10);
        // A down touch at x 0 picks the colour at the slider's left edge, which must turn the
        // preview text black.
        activity.findViewById(R.id.salary_trans_colorSlider).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(Color.BLACK, preview.getCurrentTextColor());
        // Saving must return RESULT_OK with the widget id and store transparency progress 50 as a
        // background of alpha 100 over grey 20. It must also redraw the placed widget with black
        // text at 40sp, against 30sp for an unstyled widget.
        activity.findViewById(R.id.salary_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals(Color.argb(100, 20, 20, 20), style.getInt("new_salary_back_color_t_", 0));
        TextView widgetText = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.salary_widget_text);
        assertEquals(Color.BLACK, widgetText.getCurrentTextColor());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, context.getResources().getDisplayMetrics()),
                widgetText.getTextSize(), 0.01);

        // Reopening the screen for the same id must restore both seek bars and the colour from the
        // saved style.
        activity = configure(widgetId);
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.salary_trans_seekBar)).getProgress());
        assertEquals(10, ((SeekBar) activity.findViewById(R.id.salary_trans_size_seekBar)).getProgress());
        assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.salary_trans_widget_text)).getCurrentTextColor());
    }

    @Test
    public void widgetShowsDaysLeftOrMoneyAndOpensItsConfiguration() {
        Calendar today = SalaryTest.today();
        // Storing today's day makes the expected count 0, or 1 on a Friday.
        SalaryTest.salaryDayPrefs(context).edit().putInt("salary_day_date", today.get(Calendar.DAY_OF_MONTH)).commit();
        int widgetId = place();
        View widget = shadowOf(manager).getViewFor(widgetId);
        int count = SalaryTest.expectedCount(today);
        // At 0 the image must show and the text be gone; otherwise the text must show the number
        // at the default 30sp.
        View shown = widget.findViewById(count == 0 ? R.id.salary_widget_image : R.id.salary_widget_text);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(count == 0 ? View.GONE : View.VISIBLE, widget.findViewById(R.id.salary_widget_text).getVisibility());
        if (count != 0) {
            assertEquals(String.valueOf(count), ((TextView) shown).getText().toString());
        }
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, context.getResources().getDisplayMetrics()),
                ((TextView) widget.findViewById(R.id.salary_widget_text)).getTextSize(), 0.01);

        // The click fires the widget's pending intent, so the started activity is recorded on the
        // application rather than on an activity, and it must carry the widget id.
        shown.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SalaryConfigActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(widgetId, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void broadcastRedrawsAndSchedulesMidnightAndDeleteClearsTheStyle() {
        int widgetId = place();
        style.edit().putInt("new_salary_color", Color.RED).putInt("new_salary_text_size_color", 30).commit();
        // An explicit broadcast with no action to the provider must redraw the widget in the
        // stored red and set an alarm for the coming midnight, compared to the second.
        context.sendBroadcast(new Intent().setComponent(new ComponentName(context, SalaryWidget.class)));
        shadowOf(Looper.getMainLooper()).idle();
        TextView widgetText = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.salary_widget_text);
        assertEquals(Color.RED, widgetText.getCurrentTextColor());
        Calendar midnight = SalaryTest.today();
        midnight.add(Calendar.DATE, 1);
        assertEquals(midnight.getTimeInMillis() / 1000, shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().getTriggerAtMs() / 1000);

        // A delete broadcast for the widget must clear every style entry.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(context, SalaryWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(style.getAll().isEmpty());
    }
}
