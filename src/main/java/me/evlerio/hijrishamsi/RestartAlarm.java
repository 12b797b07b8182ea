/*
 * Started service that keeps a lock screen notification in step with the keyguard. Each start
 * command reads whether the device is locked. While the stored is_widget_lock_active flag is true,
 * it then either posts an ongoing notification built from the widget's RemoteViews or cancels the
 * app's notifications. Below API 26 it also registers an HijShWidget instance for screen-on and
 * user-present broadcasts, since screen-on is delivered only to receivers registered at run time.
 * It unregisters that receiver in onDestroy.
 */
package me.evlerio.hijrishamsi;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class RestartAlarm extends Service {

    private HijShWidget lockReceiver;

    /**
     * When the stored flag is false, nothing is posted or cancelled. Posting again under the same
     * id replaces the earlier notification, while cancelAll removes every notification this app
     * has posted, not only this one.
     */
    public void updateLockNotification(boolean locked) {
        Context context = getApplicationContext();

        if (HijShWidgetConfigureActivity.getBooleanPref(context, "is_widget_lock_active")) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (locked) {
                String CHANNEL_ID = "channel_one_id";

                RemoteViews remoteViews = HijShWidget.buildRemoteViews(context);

                NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setContent(remoteViews)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(context.getResources().getString(R.string.alert_lock_msg))
                        .setSmallIcon(R.drawable.ic_crop_square_black_24dp)
                        .setOngoing(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

                notificationManager.notify(6855, notification.build());
            } else {
                notificationManager.cancelAll();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;

    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            lockReceiver = new HijShWidget();
            registerReceiver(lockReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Only registered below API 26.
        if (lockReceiver != null) {
            unregisterReceiver(lockReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean locked = false;

        // A missing KeyguardManager is treated as unlocked.
        if (keyguardManager != null) {
            locked = keyguardManager.isKeyguardLocked();
        }

        updateLockNotification(locked);

        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, which this method never reads.
        return START_STICKY;
    }
}
