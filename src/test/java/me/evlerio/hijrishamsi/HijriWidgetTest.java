/*
 * Exercises the Hijri widget under Robolectric. HijShWidgetConfigureActivity loads and saves
 * boolean options, HijShWidget reads them to build its views, TransActivity saves colours the
 * widget then applies, and the lock option posts or cancels notification 6855. Widgets are placed
 * through the shadow AppWidgetManager, and expected dates come at run time from SalaryTest.today()
 * read in the Umm al-Qura calendar, so the checks hold on any day. Broadcasts reach the widget by
 * explicit component, and their effects show once the main looper is idled. Each test sets the
 * option keys it relies on.
 */
package me.evlerio.hijrishamsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Locale;

/**
 * The Hijri date widget, its configuration, colours and lock-screen notification.
 */
@RunWith(RobolectricTestRunner.class)
public class HijriWidgetTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);

    /**
     * Creates a widget on the large layout and returns its id; the widget tests read its filled-in
     * view straight after, with no further broadcast.
     */
    private int place() {
        return shadowOf(manager).createWidget(HijShWidget.class, R.layout.hijri_app_widget_large);
    }

    /**
     * Opens the configure screen with the widget id extra, as the launcher does after a widget is
     * placed.
     */
    private HijShWidgetConfigureActivity configure(int widgetId) {
        Intent intent = new Intent(context, HijShWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(HijShWidgetConfigureActivity.class, intent).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Shifts today by the offset and reads it through UmmalquraCalendar, so get(DATE) and
     * get(MONTH) give the Umm al-Qura day and 0-based month.
     */
    private static Calendar hijri(int dayOffset) {
        Calendar day = SalaryTest.today();
        day.add(Calendar.DATE, dayOffset);
        Calendar hijri = new UmmalquraCalendar();
        hijri.setTime(day.getTime());
        return hijri;
    }

    /**
     * Each call takes the next recorded start from the shadow, so two calls read two starts in
     * order.
     */
    private static String startedActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The explicit component routes any intent to the widget receiver, including an empty one,
     * which the tests use to force a redraw.
     */
    private void broadcast(Intent intent) {
        context.sendBroadcast(intent.setComponent(new ComponentName(context, HijShWidget.class)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configureLoadsOptionsSavesThemRedrawsAndReturnsTheWidget() {
        int widgetId = place();
        // Set before the screen opens, to show that the year checkbox reflects the stored
        // appwidget5_ value.
        HijShWidgetConfigureActivity.setBooleanPref(context, true, "appwidget5_");
        HijShWidgetConfigureActivity activity = configure(widgetId);
        assertTrue(((CheckBox) activity.findViewById(R.id.showyearnumber)).isChecked());

        // radio1 saves as appwidget3_, a one-day offset per the hijri(1) check below, and
        // unticking show_watch hides the clock.
        activity.findViewById(R.id.radio1).performClick();
        ((CheckBox) activity.findViewById(R.id.show_watch)).setChecked(false);
        activity.findViewById(R.id.add_button).performClick();

        // The configure result carries RESULT_OK and the same widget id, then the screen finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
        assertTrue(HijShWidgetConfigureActivity.getBooleanPref(context, "appwidget3_"));
        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals(View.GONE, widget.findViewById(R.id.widgetClock).getVisibility());
        // The redraw already uses the +1 day chosen through radio1.
        assertTrue(text(widget, R.id.hijri_date).startsWith(hijri(1).get(Calendar.DATE) + " "));

        // A first save also opens PopUpImage, which closes when its image is tapped.
        Intent popUp = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopUpImage.class.getName(), popUp.getComponent().getClassName());
        PopUpImage image = Robolectric.buildActivity(PopUpImage.class, popUp).setup().get();
        image.findViewById(R.id.your_image).performClick();
        assertTrue(image.isFinishing());

        // In this test a second save for the same widget opens no pop-up.
        activity = configure(widgetId);
        activity.findViewById(R.id.add_button).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void configureWithoutWidgetIdCancels() {
        // Without EXTRA_APPWIDGET_ID the screen finishes at once with RESULT_CANCELED.
        Activity activity = Robolectric.buildActivity(HijShWidgetConfigureActivity.class).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void widgetShowsTodaysHijriDate() {
        // With default options: day and English month name in hijri_date, year text filled but
        // hidden, Gregorian date, clock and day-month shown, numeric day-month hidden.
        View widget = shadowOf(manager).getViewFor(place());
        Calendar today = hijri(0);
        assertEquals(today.get(Calendar.DATE) + " " + today.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH),
                text(widget, R.id.hijri_date));
        assertEquals(" , " + today.get(Calendar.YEAR), text(widget, R.id.hijri_year));
        assertEquals(View.GONE, widget.findViewById(R.id.hijri_year).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.gor_date).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widgetClock).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.gor_day_month).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.gor_day_month_number).getVisibility());
    }

    @Test
    public void dayOffsetsApplyInTheirOrderOfPrecedence() {
        // Five flags paired with their day offsets, from highest to lowest precedence; with all
        // off, the day is today.
        String[] keys = {"appwidget0_", "appwidget3_", "appwidget_3_", "appwidget_4_", "appwidget4_"};
        int[] offsets = {0, 1, -1, -2, 2};
        for (String key : keys) {
            HijShWidgetConfigureActivity.setBooleanPref(context, false, key);
        }
        HijShWidget.loadPreferences(context);
        assertEquals(hijri(0).get(Calendar.DATE), HijShWidget.getHijriDay());
        // Each flag set overrides those after it in the order.
        for (int i = keys.length - 1; i >= 0; i--) {
            HijShWidgetConfigureActivity.setBooleanPref(context, true, keys[i]);
            HijShWidget.loadPreferences(context);
            // Each newly set flag outranks those still on after it, e.g. with appwidget4_ (+2) and
            // then appwidget_4_ (-2) both on, -2 applies. The month is checked too, so an offset
            // across a month end must move it.
            assertEquals(keys[i], hijri(offsets[i]).get(Calendar.DATE), HijShWidget.getHijriDay());
            assertEquals(keys[i], hijri(offsets[i]).get(Calendar.MONTH), HijShWidget.getHijriMonth());
        }
    }

    @Test
    public void monthNameInNumericEnglishAndArabicForms() {
        // Expected Arabic names, indexed by the 0-based Umm al-Qura month.
        String[] arabic = {"محرم", "صفر", "ربيع الأول", "ربيع الآخر", "جمادى الأول", "جمادى الآخر", "رجب", "شعبان",
                "رمضان", "شوال", "ذو القعدة", "ذو الحجة"};
        int month = hijri(0).get(Calendar.MONTH);
        HijShWidget.loadPreferences(context);
        assertEquals(hijri(0).getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH), HijShWidget.getHijriMonthName());
        // The ASCII digits become Arabic-Indic digits and the hyphen stays.
        assertEquals("١٤٤٥-٠٩", HijShWidget.toArabicDigits("1445-09"));
        Locale english = Locale.getDefault();
        // The month name follows the default locale at call time, with no reload needed, so the
        // locale is switched here and restored in finally.
        Locale.setDefault(new Locale("ar"));
        try {
            assertEquals(arabic[month], HijShWidget.getHijriMonthName());
            // appwidget8_ selects the numeric month, prefixed by a slash and written in Arabic
            // digits under Arabic; the widget's date then reads day / month in Arabic digits.
            HijShWidgetConfigureActivity.setBooleanPref(context, true, "appwidget8_");
            HijShWidget.loadPreferences(context);
            assertEquals("/ " + HijShWidget.toArabicDigits(String.valueOf(month + 1)), HijShWidget.getHijriMonthName());
            String date = text(shadowOf(manager).getViewFor(place()), R.id.hijri_date);
            assertEquals(HijShWidget.toArabicDigits(hijri(0).get(Calendar.DATE) + " / " + (month + 1)), date);
        } finally {
            Locale.setDefault(english);
        }
        // Back in the restored locale, with appwidget8_ still on, the numeric month uses ASCII
        // digits.
        HijShWidget.loadPreferences(context);
        assertEquals("/ " + (month + 1), HijShWidget.getHijriMonthName());
    }

    @Test
    public void anyBroadcastRedrawsEveryWidgetAndSchedulesMidnight() {
        int first = place();
        int second = place();
        HijShWidgetConfigureActivity.setBooleanPref(context, true, "appwidget5_");
        // One empty broadcast shows the year on both widgets, so every placed widget is redrawn,
        // not just one id.
        broadcast(new Intent());
        assertEquals(View.VISIBLE, shadowOf(manager).getViewFor(first).findViewById(R.id.hijri_year).getVisibility());
        assertEquals(View.VISIBLE, shadowOf(manager).getViewFor(second).findViewById(R.id.hijri_year).getVisibility());

        // The next alarm is due one day after SalaryTest.today(), compared in whole seconds, and
        // broadcasts back to HijShWidget.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar midnight = SalaryTest.today();
        midnight.add(Calendar.DATE, 1);
        assertEquals(midnight.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
        assertEquals(HijShWidget.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void heightChoosesTheSmallOrLargeLayout() {
        // 110 counts as small and 111 as large.
        assertFalse(HijShWidget.isLargeHeight(110));
        assertTrue(HijShWidget.isLargeHeight(111));
        int widgetId = place();
        float largeSize = ((TextView) shadowOf(manager).getViewFor(widgetId).findViewById(R.id.hijri_date)).getTextSize();
        // A 110 minimum height arrives through the options-changed broadcast; the widget stores
        // isLarge false in its own file, redraws with smaller date text, and createWidgetViews
        // then picks the small layout.
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110);
        manager.updateAppWidgetOptions(widgetId, options);
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        assertFalse(context.getSharedPreferences("me.evlerio.hijriwidget.HijriWidget", 0).getBoolean("isLarge", true));
        float smallSize = ((TextView) shadowOf(manager).getViewFor(widgetId).findViewById(R.id.hijri_date)).getTextSize();
        assertTrue(smallSize < largeSize);
        assertEquals(R.layout.hijri_app_widget, HijShWidget.createWidgetViews(context, widgetId).getLayoutId());
    }

    @Test
    public void colourScreenSavesWhatTheWidgetShows() {
        int widgetId = place();
        HijShWidgetConfigureActivity configure = configure(widgetId);
        // Both the image and btn_wb open TransActivity.
        configure.findViewById(R.id.imageView3).performClick();
        assertEquals(TransActivity.class.getName(), startedActivity(configure));
        configure.findViewById(R.id.btn_wb).performClick();
        assertEquals(TransActivity.class.getName(), startedActivity(configure));

        TransActivity colours = Robolectric.buildActivity(TransActivity.class).setup().get();
        // Idles the main looper so anything the screen posted during setup has run before its
        // controls are used.
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) colours.findViewById(R.id.trans_seekBar)).setProgress(50);
        // x = 0 lies left of the bar's start, so the position clamps to 0, black, and the preview
        // text turns black.
        colours.findViewById(R.id.trans_colorSlider).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(Color.BLACK, ((TextView) colours.findViewById(R.id.trans_widget_text)).getCurrentTextColor());
        colours.findViewById(R.id.trans_button).performClick();
        assertTrue(colours.isFinishing());

        // Saving the configuration redraws the widget with the saved background, argb(100, 20, 20,
        // 20) from progress 50, and black text.
        configure.findViewById(R.id.add_button).performClick();
        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals(Color.argb(100, 20, 20, 20), ((ColorDrawable) widget.findViewById(R.id.main_layout).getBackground()).getColor());
        assertEquals(Color.BLACK, ((TextView) widget.findViewById(R.id.hijri_date)).getCurrentTextColor());
        colours = Robolectric.buildActivity(TransActivity.class).setup().get();
        // Reopening restores progress 50 from the saved alpha 100 halved.
        assertEquals(50, ((SeekBar) colours.findViewById(R.id.trans_seekBar)).getProgress());
    }

    @Test
    public void lockSwitchWarnsOncePostsAndCancelsTheNotification() {
        int widgetId = place();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        HijShWidgetConfigureActivity activity = configure(widgetId);
        Switch lock = activity.findViewById(R.id.switch_lockscreen);
        // Switching on shows a warning: its negative button turns the switch back off, and its
        // positive button keeps it on.
        lock.setChecked(true);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lock.isChecked());
        lock.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving with the lock on posts an ongoing notification, id 6855, whose content is the
        // small widget layout.
        activity.findViewById(R.id.add_button).performClick();

        Notification notification = shadowOf(notifications).getNotification(6855);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.layout.hijri_app_widget, notification.contentView.getLayoutId());

        // Clearing the last dialog lets the null check prove that reopening with the lock already
        // on shows no warning.
        ShadowDialog.reset();
        activity = configure(widgetId);
        lock = activity.findViewById(R.id.switch_lockscreen);
        assertTrue(lock.isChecked());
        assertNull(ShadowDialog.getLatestDialog());
        // Switching off and saving cancels the notification.
        lock.setChecked(false);
        activity.findViewById(R.id.add_button).performClick();
        assertNull(shadowOf(notifications).getNotification(6855));
    }

    @Test
    public void restartAlarmPostsTheNotificationWhileLocked() {
        HijShWidgetConfigureActivity.setBooleanPref(context, true, "is_widget_lock_active");
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the lock option on, RestartAlarm posts the notification while the keyguard is
        // locked and cancels it once unlocked.
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        Robolectric.buildService(RestartAlarm.class).create().startCommand(0, 1);
        assertTrue(shadowOf(notifications).getNotification(6855) != null);
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
        Robolectric.buildService(RestartAlarm.class).create().startCommand(0, 2).destroy();
        assertNull(shadowOf(notifications).getNotification(6855));
        // Below API 26 a widget broadcast leaves the notification to RestartAlarm.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static, so finally restores it for the tests that follow.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            broadcast(new Intent());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The lock option is still on, yet the broadcast under API 25 posts nothing.
        assertNull(shadowOf(notifications).getNotification(6855));
    }

    @Test
    public void deleteClearsOptionsAndColoursAndEnablesStartActivity() {
        int widgetId = place();
        ComponentName start = new ComponentName(context, StartActivity.class);
        // StartActivity is disabled, and an option, a colour and the size flag are set first, so
        // the checks after deletion show each one reset.
        context.getPackageManager().setComponentEnabledSetting(start, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        HijShWidgetConfigureActivity.setBooleanPref(context, false, "appwidget_");
        context.getSharedPreferences("me.evlerio.hijriwidget", 0).edit().putInt("new_clock_color", Color.RED).commit();
        context.getSharedPreferences("me.evlerio.hijriwidget.HijriWidget", 0).edit().putBoolean("isLarge", false).commit();

        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));

        // appwidget_ reads its default true again, both preference files are empty, and
        // StartActivity is enabled.
        assertTrue(HijShWidgetConfigureActivity.getBooleanPref(context, "appwidget_"));
        assertTrue(context.getSharedPreferences("me.evlerio.hijriwidget", 0).getAll().isEmpty());
        assertTrue(context.getSharedPreferences("me.evlerio.hijriwidget.HijriWidget", 0).getAll().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                context.getPackageManager().getComponentEnabledSetting(start));
    }

    @Test
    public void onlyTheThreeDefaultOptionsStartTrue() {
        // Unset keys read true only for these three defaults; others read false, and an explicit
        // false overrides a default.
        for (String key : new String[] {"appwidget_", "appwidget0_", "appwidget9_"}) {
            assertTrue(key, HijShWidgetConfigureActivity.getBooleanPref(context, key));
        }
        assertFalse(HijShWidgetConfigureActivity.getBooleanPref(context, "appwidget5_"));
        assertFalse(HijShWidgetConfigureActivity.getBooleanPref(context, "is_widget_lock_active"));
        HijShWidgetConfigureActivity.setBooleanPref(context, false, "appwidget9_");
        assertFalse(HijShWidgetConfigureActivity.getBooleanPref(context, "appwidget9_"));
    }

    @Test
    public void contactMenuOpensContactScreen() {
        Activity configure = configure(place());
        // action_settings opens ContactActivity from both configure screens.
        shadowOf(configure).clickMenuItem(R.id.action_settings);
        assertEquals(ContactActivity.class.getName(), startedActivity(configure));

        // The salary configure screen is opened with widget id 3 in the extra.
        Intent intent = new Intent(context, SalaryConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3);
        Activity salaryConfig = Robolectric.buildActivity(SalaryConfigActivity.class, intent).setup().get();
        shadowOf(salaryConfig).clickMenuItem(R.id.action_settings);
        assertEquals(ContactActivity.class.getName(), startedActivity(salaryConfig));

        Activity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // The contact screen's single content view is a TextView showing R.string.contact_text.
        View content = ((ViewGroup) contact.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(context.getString(R.string.contact_text), ((TextView) content).getText().toString());
    }
}
