/*
 * Renders a home-screen widget, and optionally an ongoing lock-screen notification, showing
 * today's Umm al-Qura Hijri date with an optional Gregorian date and clock. loadPreferences copies
 * nine display and day-offset flags into static fields. The date helpers and the three view
 * builders read those flags and write into one shared static RemoteViews, so the flags must be
 * loaded before any views are built. onReceive handles every broadcast: it re-arms a one-shot
 * alarm for the next local midnight aimed at this same receiver, refreshes the notification and
 * redraws each widget, then lets the framework dispatch to onUpdate, onDeleted and the rest. The
 * layout size comes from a stored flag that onAppWidgetOptionsChanged rewrites when the widget is
 * resized.
 */
package me.evlerio.hijrishamsi;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;

public class HijShWidget extends AppWidgetProvider {
    /**
     * Filled only by loadPreferences from the configure screen's boolean preferences. They stay
     * false in a new process until it runs, and one set is shared by every widget instance and by
     * the notification.
     */
    private static boolean showGregorianDate, offsetDisabled, offsetPlusOne,offsetMinusOne, showHijriYear,
            numericDateLayout,offsetPlusTwo,offsetMinusTwo,showClock;
    /**
     * Shared output of buildRemoteViews and createWidgetViews. applyTextColors and the later
     * setters write into whatever this holds, so it must be assigned before they run.
     */
    private static RemoteViews remoteViews;
    /**
     * Last name chosen by getHijriMonthName. It is kept between calls, so a month index outside
     * the switch cases returns the previous value, or null before any match.
     */
    private static String hijriMonthName;
    /**
     * Opens the configure activity for one widget. The intent's own URI is set as its data because
     * PendingIntent matching compares data but not extras. Without it, every widget would share
     * one PendingIntent with request code 0, and FLAG_UPDATE_CURRENT would overwrite the widget id
     * in the extra.
     */
    public static PendingIntent createConfigurePendingIntent(Context context,int appWidgetId) {
        Intent intent = new Intent(context, HijShWidgetConfigureActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists only from API 23, so it is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, 0, intent, flags);
    }
    public static PendingIntent createAlarmsPendingIntent(Context context) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Tapping the clock opens the system alarm list through the standard AlarmClock action.
        return PendingIntent.getActivity(context, 0, new Intent(AlarmClock.ACTION_SHOW_ALARMS), flags);
    }
     /**
      * Reads the colours from the "me.evlerio.hijriwidget" file and applies them to the shared
      * remoteViews, so that field must already hold the views to colour. The background default 0
      * is an ARGB value with zero alpha, which is fully transparent. Text defaults to white, and
      * all eight text views get the same single colour.
      */
     public static void applyTextColors(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("me.evlerio.hijriwidget", Context.MODE_PRIVATE);
        int translucentValue = prefs.getInt("new_back_color_t_", 0);
        remoteViews.setInt(R.id.main_layout,"setBackgroundColor", translucentValue);
        int newClockColor = prefs.getInt("new_clock_color", Color.WHITE);
        remoteViews.setTextColor(R.id.hijri_date, newClockColor);
        remoteViews.setTextColor(R.id.hijri_year, newClockColor);
        remoteViews.setTextColor(R.id.widgetClock, newClockColor);
        remoteViews.setTextColor(R.id.day_name, newClockColor);
        remoteViews.setTextColor(R.id.gor_day_month, newClockColor);
        remoteViews.setTextColor(R.id.gor_year, newClockColor);
        remoteViews.setTextColor(R.id.gor_year_number, newClockColor);
        remoteViews.setTextColor(R.id.gor_day_month_number, newClockColor);
    }

    /**
     * Returns the Hijri day of month for today moved by the chosen offset. If several offset flags
     * are true, only the first in this order counts: disabled, +1, -1, -2, +2. If none is set the
     * offset is 0.
     */
    public static int getHijriDay() {
        int offset;
        if (offsetDisabled) {
            offset = 0;
        }else if (offsetPlusOne) {
            offset = 1;
        }else if (offsetMinusOne) {
            offset = -1;
        }else if (offsetMinusTwo) {
            offset = -2;
        }else if (offsetPlusTwo) {
            offset = 2;
        }else {
            offset = 0;
        }
        final Calendar now = Calendar.getInstance();
        // The shifted day can leave the month. GregorianCalendar is lenient by default, so it
        // rolls over: offset -2 on the 1st gives day -1, which is the 30th of the previous month
        // when that month has 31 days; +1 on the 31st rolls to the 1st of the next month.
        int shiftedDay = now.get(Calendar.DATE) + offset;

        // Built at 00:00 local time, so only the date, not the current hour, reaches the
        // conversion.
        final Calendar gregorianDate 
                = new GregorianCalendar(
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                shiftedDay);

        // setTime moves the same instant into the Umm al-Qura calendar, whose fields then give the
        // Hijri date.
        final Calendar hijrahDate = new UmmalquraCalendar();
        hijrahDate.setTime(gregorianDate.getTime());

        return hijrahDate.get(Calendar.DATE);
    }
     /**
      * Same offset choice and conversion as getHijriDay, but returns the zero-based Hijri month, 0
      * to 11, which getHijriMonthName and getHijriYearText depend on.
      */
     public static int getHijriMonth() {
        int offset;
        if (offsetDisabled) {
            offset = 0;
        }else if (offsetPlusOne) {
            offset = 1;
        }else if (offsetMinusOne) {
            offset = -1;
        }else if (offsetMinusTwo) {
            offset = -2;
        }else if (offsetPlusTwo) {
            offset = 2;
        }else {
            offset = 0;
        }
            final Calendar now = Calendar.getInstance();
            int shiftedDay = now.get(Calendar.DATE) + offset;

            final Calendar gregorianDate
                    = new GregorianCalendar(
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    shiftedDay);

            final Calendar hijrahDate = new UmmalquraCalendar();
            hijrahDate.setTime(gregorianDate.getTime());

            return hijrahDate.get(Calendar.MONTH);
        }

        /**
         * Estimates rows as the smallest count from 2 up with 70*rows-30 at least minHeight, and
         * reports large for any count above two. Example: minHeight 110 stops at rows 2 and
         * returns false; 111 passes 110, stops at rows 3 (180), and returns true. Zero or negative
         * heights give false.
         */
        public static boolean isLargeHeight(int minHeight) {
            int rows = 2;
            while (70 * rows - 30 < minHeight) { // Estimate the number of rows from the minimum height.
                ++rows;
            }
            return rows - 1 != 1;
        }
        /**
         * Builds the notification content. It always uses the small layout and applies the same
         * visibility rules as createWidgetViews, but sets no click intents and ignores the stored
         * isLarge flag.
         */
        public static RemoteViews buildRemoteViews(final Context context) {
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.hijri_app_widget);
                // set the elements visibility
               if (showGregorianDate) {
                   remoteViews.setViewVisibility(R.id.gor_date, View.VISIBLE);
               }else {
                   remoteViews.setViewVisibility(R.id.gor_date, View.GONE);
               }
               if (showClock) {
                    remoteViews.setViewVisibility(R.id.widgetClock, View.VISIBLE);
                   remoteViews.setViewVisibility(R.id.whatch_lin, View.VISIBLE);
               }else {
                    //hide the widget clock
                    remoteViews.setViewVisibility(R.id.widgetClock, View.GONE);
                   remoteViews.setViewVisibility(R.id.whatch_lin, View.GONE);
               }
              // The Gregorian year views follow the Hijri-year flag. With it set, the text or
              // number year is shown to match the layout; without it, both year views are hidden
              // and only the day-month pair stays, as text or as number according to
              // numericDateLayout.
              if (showHijriYear) {
                  remoteViews.setViewVisibility(R.id.hijri_year, View.VISIBLE);
                  if(!numericDateLayout) {
                      remoteViews.setViewVisibility(R.id.gor_day_month, View.VISIBLE);
                      remoteViews.setViewVisibility(R.id.gor_day_month_number, View.GONE);
                      remoteViews.setViewVisibility(R.id.gor_year_number, View.GONE);
                      remoteViews.setViewVisibility(R.id.gor_year, View.VISIBLE);
                  }else {
                      remoteViews.setViewVisibility(R.id.gor_year_number, View.VISIBLE);
                      remoteViews.setViewVisibility(R.id.gor_year, View.GONE);
                      remoteViews.setViewVisibility(R.id.gor_day_month_number, View.VISIBLE);
                      remoteViews.setViewVisibility(R.id.gor_day_month, View.GONE);
                  }
              }else {
                  remoteViews.setViewVisibility(R.id.hijri_year, View.GONE);
                  if(!numericDateLayout) {
                      remoteViews.setViewVisibility(R.id.gor_day_month, View.VISIBLE);
                      remoteViews.setViewVisibility(R.id.gor_day_month_number, View.GONE);
                      remoteViews.setViewVisibility(R.id.gor_year_number, View.GONE);
                      remoteViews.setViewVisibility(R.id.gor_year, View.GONE);
                  }else {
                      remoteViews.setViewVisibility(R.id.gor_year_number, View.GONE);
                      remoteViews.setViewVisibility(R.id.gor_year, View.GONE);
                      remoteViews.setViewVisibility(R.id.gor_day_month_number, View.VISIBLE);
                      remoteViews.setViewVisibility(R.id.gor_day_month, View.GONE);
                  }
            }
            // The texts are computed from the flags at call time, so loadPreferences must have run
            // before this.
            remoteViews.setTextViewText(R.id.hijri_date, getHijriDateText());
            remoteViews.setTextViewText(R.id.hijri_year, getHijriYearText());
            // Comes last because it writes into the remoteViews assigned at the top of this
            // method.
            applyTextColors(context);
            return remoteViews;
        }
        /**
         * Builds one widget's views from the layout chosen by the stored isLarge flag. The flag
         * defaults to true when missing, so a widget never resized gets the large layout. It
         * applies visibility, click targets, texts and colours, leaves the result in the shared
         * field and returns it.
         */
        public static RemoteViews createWidgetViews(Context context, int appWidgetId) {
            SharedPreferences prefs = context.getSharedPreferences("me.evlerio.hijriwidget.HijriWidget",
                    Context.MODE_PRIVATE);
            boolean isLarge = prefs.getBoolean("isLarge", true);
            remoteViews = isLarge
                    ? new RemoteViews(context.getPackageName(), R.layout.hijri_app_widget_large)
                    : new RemoteViews(context.getPackageName(), R.layout.hijri_app_widget);

            // set the elements visibility
            if (showGregorianDate) {
                remoteViews.setViewVisibility(R.id.gor_date, View.VISIBLE);
            }else {
                remoteViews.setViewVisibility(R.id.gor_date, View.GONE);
            }
            if (showClock) {
                remoteViews.setViewVisibility(R.id.widgetClock, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.whatch_lin, View.VISIBLE);
            }else {
                //hide the widget clock
                remoteViews.setViewVisibility(R.id.widgetClock, View.GONE);
                remoteViews.setViewVisibility(R.id.whatch_lin, View.GONE);
            }
            //set the hijri year visibility
           if (showHijriYear) {
                remoteViews.setViewVisibility(R.id.hijri_year, View.VISIBLE);
                if(!numericDateLayout) {
                    remoteViews.setViewVisibility(R.id.gor_day_month, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.gor_day_month_number, View.GONE);
                    remoteViews.setViewVisibility(R.id.gor_year_number, View.GONE);
                    remoteViews.setViewVisibility(R.id.gor_year, View.VISIBLE);
                }else {
                    remoteViews.setViewVisibility(R.id.gor_year_number, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.gor_year, View.GONE);
                    remoteViews.setViewVisibility(R.id.gor_day_month_number, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.gor_day_month, View.GONE);
                }
             }else {
                remoteViews.setViewVisibility(R.id.hijri_year, View.GONE);
                if(!numericDateLayout) {
                    remoteViews.setViewVisibility(R.id.gor_day_month, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.gor_day_month_number, View.GONE);
                    remoteViews.setViewVisibility(R.id.gor_year_number, View.GONE);
                    remoteViews.setViewVisibility(R.id.gor_year, View.GONE);
                }else {
                    remoteViews.setViewVisibility(R.id.gor_year_number, View.GONE);
                    remoteViews.setViewVisibility(R.id.gor_year, View.GONE);
                    remoteViews.setViewVisibility(R.id.gor_day_month_number, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.gor_day_month, View.GONE);
                }
             }
            // Set onClick listeners
            remoteViews.setOnClickPendingIntent(R.id.widgetClock, createAlarmsPendingIntent(context));
            // The configure intent carries this widget's id so the activity knows which instance
            // it is changing.
            remoteViews.setOnClickPendingIntent(R.id.day_name, createConfigurePendingIntent(context, appWidgetId));
            remoteViews.setTextViewText(R.id.hijri_date, getHijriDateText());
            remoteViews.setTextViewText(R.id.hijri_year, getHijriYearText());
            // color the butons and text
            applyTextColors(context);
            return remoteViews;
        }
    /**
     * Arabic-Indic digits are used for Arabic and Urdu locales. The day is joined by a space to
     * the month part, giving "5 Ramadhan", or "5 / 9" under numericDateLayout, where
     * getHijriMonthName returns the slash and number.
     */
    private static String getHijriDateText() {
        final boolean useArabicDigits = Locale.getDefault().getLanguage().equals("ar") || Locale.getDefault().getLanguage().equals("ur");

        String day = useArabicDigits
                ? toArabicDigits(Integer.toString(getHijriDay()))
                : Integer.toString(getHijriDay());

        return day + " " + getHijriMonthName();
    }

    private static String getHijriYearText() {
        final boolean useArabicDigits = Locale.getDefault().getLanguage().equals("ar") || Locale.getDefault().getLanguage().equals("ur");
        // The year is taken from the current instant, moved by one where the day offset crosses the
        // new year, which moves the month between the first and the last.
        final Calendar hijriResult = new UmmalquraCalendar();
        // Example: on the 29th of month 11 with offset +2, getHijriMonth returns 0, the shift is
        // -11 and the year rises by one. On the 1st of month 0 with offset -1, the shift is 11 and
        // the year drops by one. Any other shift, including 0, keeps the current year.
        int monthShift = getHijriMonth() - hijriResult.get(Calendar.MONTH);
        int yearNumber = hijriResult.get(Calendar.YEAR) + (monthShift == -11 ? 1 : monthShift == 11 ? -1 : 0);

        String year = useArabicDigits
                ? toArabicDigits(Integer.toString(yearNumber))
                : Integer.toString(yearNumber);

        // The leading separator lets this text follow the date text: after "5 / 9" it completes a
        // numeric date, and after a month name it adds a comma and the year.
        return numericDateLayout ? " / " + year : " , " + year;
    }

        /**
         * Copies the configure screen's boolean preferences into the static flags. Every builder
         * and date helper reads those flags, so updateWidget and onReceive call this first. The
         * keys must match the ones the configure activity stores.
         */
        public static void loadPreferences(Context context) {
             showGregorianDate = HijShWidgetConfigureActivity.getBooleanPref(context, "appwidget_");
             offsetDisabled = HijShWidgetConfigureActivity.getBooleanPref(context, "appwidget0_");
             offsetPlusOne = HijShWidgetConfigureActivity.getBooleanPref(context, "appwidget3_");
             offsetMinusOne = HijShWidgetConfigureActivity.getBooleanPref(context, "appwidget_3_");
             offsetPlusTwo = HijShWidgetConfigureActivity.getBooleanPref(context, "appwidget4_");
             offsetMinusTwo = HijShWidgetConfigureActivity.getBooleanPref(context, "appwidget_4_");
             showHijriYear = HijShWidgetConfigureActivity.getBooleanPref(context, "appwidget5_");
             numericDateLayout = HijShWidgetConfigureActivity.getBooleanPref(context, "appwidget8_");
           showClock = HijShWidgetConfigureActivity.getBooleanPref(context, "appwidget9_");

        }
    /**
     * On API 26+, when the lock preference is set, this creates the silent channel and then either
     * posts an ongoing notification built from buildRemoteViews or cancels all of this app's
     * notifications. When the preference is off, nothing is posted or cancelled. Once the channel
     * exists, creating it again with the same id keeps its earlier sound, light and vibration
     * settings.
     */
    @TargetApi(Build.VERSION_CODES.O)

    public static void updateLockNotification(Context context,boolean isEnable) {
            boolean lock = HijShWidgetConfigureActivity.getBooleanPref(context, "is_widget_lock_active");
            if (lock) {

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String channelId = "channel_one_id";
                String channelName = context.getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // create android channel
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                // Sets whether notifications posted to this channel appear on the lockscreen or not
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                // No sound, badge, lights or vibration, so reposting on every broadcast, as
                // onReceive does, stays silent.
                mChannel.setSound(null, null);
                mChannel.setShowBadge(false);
                mChannel.enableLights(false);
                mChannel.setLightColor(Color.GREEN);
                mChannel.enableVibration(false);
                Objects.requireNonNull(mNotificationManager).createNotificationChannel(mChannel);
                // Building the content reassigns the shared remoteViews, replacing any widget
                // views that field held.
                RemoteViews views = buildRemoteViews(context);
                Notification customNotification =
                        new NotificationCompat.Builder(context, channelId)
                                .setContent(views)
                                .setContentTitle(context.getResources().getString(R.string.app_name))
                                .setContentText(context.getResources().getString(R.string.alert_lock_msg))
                                .setSmallIcon(R.drawable.ic_crop_square_black_24dp)
                                .setOngoing(true)
                                .setPriority(Notification.PRIORITY_MAX)
                                .setVisibility(Notification.VISIBILITY_PUBLIC)
                                .build();
               // The fixed id 6855 makes each notify replace the earlier notification rather than
               // add one. cancelAll removes every notification this app has posted, not only this
               // one.
               if (isEnable) {
                   mNotificationManager
                           .notify(6855, customNotification);
               } else {
                   mNotificationManager.cancelAll();
               }
            }

        }

        /**
         * Maps the zero-based month from getHijriMonth to the text shown after the day. Index 0 is
         * the first Hijri month and 11 the last.
         */
        public static String getHijriMonthName() {

            int monthIndex =

                        getHijriMonth();

            // The numeric layout returns the month as 1 to 12 after a slash, so index 8 gives "/
            // 9", with Arabic-Indic digits for Arabic and Urdu.
            if (numericDateLayout) {
                return Locale.getDefault().getLanguage().equals("ar") || Locale.getDefault().getLanguage().equals("ur")
                        ? "/ " + toArabicDigits(Integer.toString(monthIndex + 1))
                        : "/ " + (monthIndex + 1);
            }

            // Only an Arabic locale gets Arabic names. Urdu falls into the default branch and gets
            // the Latin-script names, even though it gets Arabic-Indic digits elsewhere.
            switch ((Locale.getDefault().getLanguage().equals("ar") ? "ar" : "en")) {
                case "ar":
                    switch (monthIndex) {
                        case 0:
                            hijriMonthName = "محرم";
                            break;
                        case 1:
                            hijriMonthName = "صفر";
                            break;
                        case 2:
                            hijriMonthName = "ربيع الأول";
                            break;
                        case 3:
                            hijriMonthName = "ربيع الآخر";
                            break;
                        case 4:
                            hijriMonthName = "جمادى الأول";
                            break;
                        case 5:
                            hijriMonthName = "جمادى الآخر";
                            break;
                        case 6:
                            hijriMonthName = "رجب";
                            break;
                        case 7:
                            hijriMonthName = "شعبان";
                            break;
                        case 8:
                            hijriMonthName = "رمضان";
                            break;
                        case 9:
                            hijriMonthName = "شوال";
                            break;
                        case 10:
                            hijriMonthName = "ذو القعدة";
                            break;
                        case 11:
                            hijriMonthName = "ذو الحجة";
                            break;
                    }
                    break;
                default:
                    switch (monthIndex) {
                        case 0:
                            hijriMonthName = "Muharram";
                            break;
                        case 1:
                            hijriMonthName = "Safar";
                            break;
                        case 2:
                            hijriMonthName = "Rabi' al-Awwal";
                            break;
                        case 3:
                            hijriMonthName = "Rabi' al-Thani";
                            break;
                        case 4:
                            hijriMonthName = "Jumada al-Ula";
                            break;
                        case 5:
                            hijriMonthName = "Jumada al-Akhirah";
                            break;
                        case 6:
                            hijriMonthName = "Rajab";
                            break;
                        case 7:
                            hijriMonthName = "Sha'ban";
                            break;
                        case 8:
                            hijriMonthName = "Ramadhan";
                            break;
                        case 9:
                            hijriMonthName = "Shawwal";
                            break;
                        case 10:
                            hijriMonthName = "Thul-Qi'dah";
                            break;
                        case 11:
                            hijriMonthName = "Thul-Hijjah";
                            break;
                    }
                    break;
            }
            return hijriMonthName;
        }

    /**
     * Arms a one-shot broadcast to this provider for the next local midnight. onReceive calls this
     * on every delivery, so each alarm arms the next.
     */
    public static void scheduleMidnightUpdate(Context context) {
       AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent_ = new Intent(context, HijShWidget.class);
       int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
       }
       // Request code 0 and the same explicit intent yield the same PendingIntent each time, so a
       // new alarm replaces the pending one rather than adding another.
       PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent_, flags);
        Calendar calendar = Calendar.getInstance();
       calendar.setTimeInMillis(System.currentTimeMillis());
        // Seconds, minutes and hour are zeroed and one day is added, giving the next local
        // midnight. add carries over month and year ends. The milliseconds of the current time are
        // not cleared, so the trigger lands up to a second after midnight.
        calendar.set(Calendar.SECOND, 0);
       calendar.set(Calendar.MINUTE, 0);
       calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        // RTC does not wake the device, so the update arrives once the device is next awake.
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);

    }
    /**
     * Replaces each ASCII digit with the Arabic-Indic digit at the same position in the second
     * array, and passes other characters through. The order of replacements does not matter
     * because no target is an ASCII digit. For example, "29" becomes "٢٩".
     */
    public static String toArabicDigits(String toArabicDigits) {
       String[]latinDigits = {"1","2","3","4","5","6","7","8","9","0"};
       String [] arabicDigits = {"١","٢","٣","٤","٥","٦","٧","٨","٩","٠"};
        for (int i = 0; i < latinDigits.length; i++) {
           toArabicDigits = toArabicDigits.replace(latinDigits[i],arabicDigits[i]);
       }
        return toArabicDigits;
    }

    /**
     * Loads the flags, builds this widget's views and pushes them to the manager.
     */
    static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int appWidgetId) {
            loadPreferences(context);
            remoteViews = createWidgetViews(context, appWidgetId);

            // set the elements visibility
            if (showGregorianDate) {
                remoteViews.setViewVisibility(R.id.gor_date, View.VISIBLE);
            }else {
                remoteViews.setViewVisibility(R.id.gor_date, View.GONE);
            }
            if (showClock) {
                remoteViews.setViewVisibility(R.id.widgetClock, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.whatch_lin, View.VISIBLE);
            }else {
                //hide the widget clock
                remoteViews.setViewVisibility(R.id.widgetClock, View.GONE);
                remoteViews.setViewVisibility(R.id.whatch_lin, View.GONE);
            }
            //set the hijri year visibility
           if (showHijriYear) {
                remoteViews.setViewVisibility(R.id.hijri_year, View.VISIBLE);
                if(!numericDateLayout) {
                    remoteViews.setViewVisibility(R.id.gor_day_month, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.gor_day_month_number, View.GONE);
                    remoteViews.setViewVisibility(R.id.gor_year_number, View.GONE);
                    remoteViews.setViewVisibility(R.id.gor_year, View.VISIBLE);
                }else {
                    remoteViews.setViewVisibility(R.id.gor_year_number, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.gor_year, View.GONE);
                    remoteViews.setViewVisibility(R.id.gor_day_month_number, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.gor_day_month, View.GONE);
                }
            }else {
                remoteViews.setViewVisibility(R.id.hijri_year, View.GONE);
                if(!numericDateLayout) {
                    remoteViews.setViewVisibility(R.id.gor_day_month, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.gor_day_month_number, View.GONE);
                    remoteViews.setViewVisibility(R.id.gor_year_number, View.GONE);
                    remoteViews.setViewVisibility(R.id.gor_year, View.GONE);
                }else {
                    remoteViews.setViewVisibility(R.id.gor_year_number, View.GONE);
                    remoteViews.setViewVisibility(R.id.gor_year, View.GONE);
                    remoteViews.setViewVisibility(R.id.gor_day_month_number, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.gor_day_month, View.GONE);
                }
            }
            remoteViews.setOnClickPendingIntent(R.id.widgetClock, createAlarmsPendingIntent(context));
            remoteViews.setOnClickPendingIntent(R.id.day_name,
                    createConfigurePendingIntent(context, appWidgetId));
            remoteViews.setTextViewText(R.id.hijri_date, getHijriDateText());
            remoteViews.setTextViewText(R.id.hijri_year, getHijriYearText());
            //update widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

    }
    /**
     * Reads the min height from the manager's current options rather than from newOptions, stores
     * the size choice and redraws. apply() writes to disk asynchronously but updates the in-memory
     * preferences at once, so createWidgetViews below already sees the new isLarge. The flags used
     * are those last loaded in this process, because this path does not call loadPreferences.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        int minHeight = appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        boolean isLarge = isLargeHeight(minHeight);
        SharedPreferences prefs = context.getSharedPreferences("me.evlerio.hijriwidget.HijriWidget",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isLarge", isLarge);
        editor.apply();
        // Recreate and update the widget views with the new layout

        RemoteViews views = createWidgetViews(context, appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Runs when instances are removed. Below API 26 it stops the RestartAlarm service. It then
     * enables StartActivity again and clears the configure preferences and both of this class's
     * preference files. None of these keys carry a widget id, so removing one instance resets the
     * colours, flags and size choice for any instances that remain.
     */
    @Override
        public void onDeleted(Context context, int[] appWidgetIds) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent  intent_ = new Intent(context, RestartAlarm.class);
                context.stopService(intent_);
        }
            // Re-enable the StartActivity
            PackageManager p = context.getPackageManager();
            ComponentName componentName = new ComponentName(context.getApplicationContext(), StartActivity.class);
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            p.setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
             // Clear preferences
        HijShWidgetConfigureActivity.clearPreferences(context);
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("me.evlerio.hijriwidget", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        SharedPreferences sharedPreferences_ =
                context.getSharedPreferences("me.evlerio.hijriwidget.HijriWidget", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_ = sharedPreferences_.edit();
        editor_.clear();
        editor_.apply();
    }

    /**
     * Nothing beyond the framework's default runs when the last instance goes.
     */
    @Override
        public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    /**
     * Handles every broadcast this provider receives, including its own midnight alarm, so each
     * delivery re-arms the next one. super.onReceive runs last, so onUpdate, onDeleted and the
     * other callbacks run after this redraw.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
             // Schedule the alarm for the next midnight to update the widget
            scheduleMidnightUpdate(context);

        loadPreferences(context);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, HijShWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        //Check the lock screen preference
        boolean lockPreference = HijShWidgetConfigureActivity.getBooleanPref(context, "is_widget_lock_active");
        // From API 26 only, as in the configure screen; below it RestartAlarm drives the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            updateLockNotification(context, lockPreference);
        }
        // With no widgets placed the array is empty and the loop does nothing, while the alarm and
        // notification steps above still run.
        for (int appWidgetId : appWidgetIds) {
            // Create the views and update the day dynamically
            // create the views
            remoteViews = createWidgetViews(context, appWidgetId);
            // These texts repeat the ones createWidgetViews has just set from the same flags.
            remoteViews.setTextViewText(R.id.hijri_date, getHijriDateText());
            remoteViews.setTextViewText(R.id.hijri_year, getHijriYearText());
             // Apply the updated views to the widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            // Below API 26, screen-on, unlock and boot actions start RestartAlarm. The start sits
            // inside the loop, so it is issued once per widget instance, and not at all with no
            // widgets.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (
                        Objects.equals(intent.getAction(), "android.intent.action.SCREEN_ON") ||
                                Objects.equals(intent.getAction(), "android.intent.action.USER_PRESENT") ||
                                Objects.equals(intent.getAction(), "android.intent.action.BOOT_COMPLETED")
                ) {

                    Intent intent_ = new Intent(context, RestartAlarm.class);
                    context.startService(intent_);
                }
            }
        }
          super.onReceive(context, intent);
        }

        /**
         * For each id, createWidgetViews fills the shared field, then updateWidget loads the flags
         * and rebuilds and pushes the views itself, so the pushed result comes from that second
         * build.
         */
        @Override
        public void onUpdate(Context context,
                             AppWidgetManager appWidgetManager,
                             int[] appWidgetIds) {
         for (int appWidgetId : appWidgetIds) {
         createWidgetViews(context, appWidgetId);
          updateWidget(context, appWidgetManager, appWidgetId);
          }
        }

    }
