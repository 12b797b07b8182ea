/*
 * Home-screen widget that shows the days left to the salary day, or a money image on the day
 * itself, styled from the preferences the configuration screen saves. Every broadcast reaching
 * onReceive redraws all instances and re-arms a one-shot alarm for the next local midnight, whose
 * broadcast comes back to this class, so the count refreshes daily. Drawing goes through the
 * static views field: createViews replaces it and updateColors styles it, so updateColors is only
 * valid after createViews. Tapping the text or the image opens SalaryConfigActivity for that
 * widget's id, and removing a widget clears the shared styling preferences.
 */
package me.evlerio.hijrishamsi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SalaryWidget extends AppWidgetProvider {
    /**
     * Shared by all methods and all widget ids; each drawing path replaces it through createViews
     * before setting content.
     */
    static RemoteViews views;

    /**
     * PendingIntent matching ignores extras, so the id extra alone would not tell widgets apart;
     * writing the intent itself as its data URI makes each id's intent distinct, so with request
     * code 0 for all, FLAG_UPDATE_CURRENT still yields a separate PendingIntent per widget.
     */
    public static PendingIntent createClickIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, SalaryConfigActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // FLAG_IMMUTABLE exists from API 23; older releases get only FLAG_UPDATE_CURRENT.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getActivity(context, 0, intent, flags);
    }

    public static void updateColors(Context context) {

        SharedPreferences prefs =
                context.getSharedPreferences(
                        "me.evlerio.hijriwidget.TtransSalaryActivity",
                        Context.MODE_PRIVATE);
        // Default 0 is fully transparent; the text defaults to opaque white.
        int backColor = prefs.getInt("new_salary_back_color_t_", 0);
        views.setInt(R.id.salary_widget_text, "setBackgroundColor", backColor);

        int foreColor = prefs.getInt("new_salary_color", Color.WHITE);
        views.setTextColor(R.id.salary_widget_text, foreColor);

        // 30 sp, the size the configuration screen starts from.
        int size = prefs.getInt("new_salary_text_size_color", 30);

        // The SP unit matches the configuration preview, which setTextSize also sizes in sp.
        views.setTextViewTextSize(R.id.salary_widget_text, TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Same day counting as the two activities, except the next-month date is built with the month
     * index plus one and left to GregorianCalendar's default lenient handling, so in December
     * index 12 becomes January of the next year. Example: day 29 of a 30-day month with salary day
     * 27 gives 27 + 1 = 28.
     */
    public static int computeRemainingDays(Context context) {
        GregorianCalendar salaryDate;

        Calendar calendar = Calendar.getInstance();

        SharedPreferences prefs =
                context.getSharedPreferences("me.evlerio.hijrishamsi.appSetIntent",
                        Context.MODE_PRIVATE);
        boolean lastDayChecked = prefs.getBoolean("rBtnLast_is_checked",false);

        int salaryDay;
        if (lastDayChecked){
            salaryDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }else {
            salaryDay = prefs.getInt("salary_day_date", 27);
        }

        // Count days from now to the salary day
        int remainingDays;
        if (calendar.get(Calendar.DAY_OF_MONTH) <= salaryDay) {
            remainingDays = salaryDay
                    - calendar.get(Calendar.DAY_OF_MONTH);
            salaryDate = new GregorianCalendar(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), salaryDay);
        } else {
            remainingDays = salaryDay + (calendar
                    .getActualMaximum(Calendar.DAY_OF_MONTH) - calendar
                    .get(Calendar.DAY_OF_MONTH));
            salaryDate = new GregorianCalendar(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, salaryDay);
        }

        // If salary day date is Thursday, decrease 1 day, unless it is today
        // If salary day date is Friday, increase 1 day
        int salaryWeekday = salaryDate.get(Calendar.DAY_OF_WEEK);
        if (salaryWeekday == Calendar.THURSDAY && remainingDays > 0) {
            remainingDays = remainingDays - 1;
        } else if (salaryWeekday == Calendar.FRIDAY) {
            remainingDays = remainingDays + 1;
        }

        return remainingDays;
    }

    /**
     * A fresh RemoteViews for each draw, with styling applied here so callers only set content and
     * click targets.
     */
    public static RemoteViews createViews(Context context) {
        views = new RemoteViews(context.getPackageName(),
                R.layout.salary_widget);
        updateColors(context);
        return views;
    }

    /**
     * AlarmManager.set is one-shot, so the daily chain continues only because onReceive calls this
     * again each time. The same intent with request code 0 gives the same PendingIntent, so each
     * call replaces the pending alarm instead of adding another; RTC does not wake the device, so
     * a missed midnight fires when it next wakes.
     */
    public static void scheduleDailyUpdate(Context context) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intentToFire = new Intent(context, SalaryWidget.class);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intentToFire, flags);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        //Set to zero hours, minutes, seconds
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        // Example: at 15:20 the time becomes 00:00 today, then adding a day gives the coming
        // midnight; add also rolls over month and year ends.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // Add one day to the current date.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long startUpdatesAt = calendar.getTimeInMillis();
        alarmManager.set(AlarmManager.RTC, startUpdatesAt, pendingIntent);
    }

    static void updateWidget(Context context,
                             AppWidgetManager appWidgetManager, int appWidgetId) {
        views = createViews(context);

        // Zero shows the image and removes the text with GONE, so the widget shows one or the
        // other; any other count is drawn as text.
        if (computeRemainingDays(context) == 0) {
            views.setViewVisibility(R.id.salary_widget_image, View.VISIBLE);
            views.setViewVisibility(R.id.salary_widget_text, View.GONE);
            views.setImageViewResource(R.id.salary_widget_image, R.drawable.money);
        } else {
            views.setViewVisibility(R.id.salary_widget_image, View.GONE);
            views.setViewVisibility(R.id.salary_widget_text, View.VISIBLE);
            views.setTextViewText(R.id.salary_widget_text, String.valueOf(computeRemainingDays(context)));
        }
        // Both views get the click target because only one of them is visible at a time.
        views.setOnClickPendingIntent(R.id.salary_widget_text, createClickIntent(context, appWidgetId));
        views.setOnClickPendingIntent(R.id.salary_widget_image, createClickIntent(context, appWidgetId));

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // Each id gets its own click intent, since createClickIntent embeds the id.
        for (int appWidgetId : appWidgetIds) {
            views = createViews(context);

                // Update the widget
                updateWidget(context, appWidgetManager, appWidgetId);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs for every broadcast this receiver gets, the standard widget actions as well as the
        // midnight alarm, and each call replaces the pending alarm.
        scheduleDailyUpdate(context);
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);
        ComponentName thisWidget = new ComponentName(context,
                SalaryWidget.class);
        // The alarm intent carries no widget ids, so all placed instances are looked up here.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int appWidgetId : appWidgetIds) {
            views = createViews(context);

            if (computeRemainingDays(context) == 0) {
                views.setViewVisibility(R.id.salary_widget_image, View.VISIBLE);
                views.setViewVisibility(R.id.salary_widget_text, View.GONE);
                views.setImageViewResource(R.id.salary_widget_image, R.drawable.money);
            } else {
                views.setViewVisibility(R.id.salary_widget_image, View.GONE);
                views.setViewVisibility(R.id.salary_widget_text, View.VISIBLE);
                views.setTextViewText(R.id.salary_widget_text, String.valueOf(computeRemainingDays(context)));
            }

            views.setOnClickPendingIntent(R.id.salary_widget_image, createClickIntent(context, appWidgetId));
            views.setOnClickPendingIntent(R.id.salary_widget_text, createClickIntent(context, appWidgetId));

            // Update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        // The base class then dispatches the standard widget actions to onUpdate, onDeleted and
        // the rest; the alarm's intent has no action and matches none of them.
        super.onReceive(context, intent);
    }


    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {

    }

    /**
     * The styling file holds one set of values for all instances, so removing any widget resets
     * the style of the remaining ones, and the positions the configuration screen restores, to
     * their defaults.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // Share prefs instance
        SharedPreferences prefs = context.getSharedPreferences(
                "me.evlerio.hijriwidget.TtransSalaryActivity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.clear();

        editor.apply(); // disk write
    }
}
