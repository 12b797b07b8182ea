/*
 * Configuration screen shown when a widget is placed. It loads saved display options into check
 * boxes, five mutually exclusive day offset radio buttons and a lock screen switch. When the add
 * button is pressed, it writes them back to one shared preferences file and returns the widget id
 * as its result. Reads and writes go through the static getBooleanPref and setBooleanPref, which
 * RestartAlarm also calls. The offset choice travels through static flags set by the radio group
 * listener, not through the buttons. Turning the lock switch on asks for confirmation once, and a
 * stored flag remembers that across runs.
 */
package me.evlerio.hijrishamsi;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HijShWidgetConfigureActivity extends AppCompatActivity {

    /**
     * Refers to the activity itself. It is used as a Context only from onCreate on, once the
     * framework has attached the activity, so preference calls through it work.
     */
    Context context = HijShWidgetConfigureActivity.this;
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID; onCreate
     * finishes at once in that case.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    RadioButton radioPlusOneDay;
    RadioButton radioPlusTwoDays;
    RadioButton radioMinusOneDay;
    RadioButton radioMinusTwoDays;
    /**
     * These day offset flags are static, so they are shared by every instance and outlive the
     * activity. The radio group listener keeps exactly one of them true.
     */
    private static boolean plusOneDaySelected = false;
    private static boolean minusOneDaySelected = false;
    private static boolean noOffsetSelected = true;
    private static boolean plusTwoDaysSelected = false;
    private static boolean minusTwoDaysSelected = false;
    RadioButton radioNoOffset;
    private CheckBox chkShowGregorianDate;
    private CheckBox chkShowYearNumber;
    private CheckBox chkShowMonthNumber;
    private CheckBox chkShowWatch;
    ImageView paletteImage;
    Switch lockScreenSwitch;
    private AdView mAdView;
    /**
     * Loaded from is_tutorial_showed in onCreate. While it is false, the add button opens the
     * tutorial image and stores the flag, so the image appears once.
     */
    boolean tutorialShown;
    /**
     * True once the lock confirmation dialog has been shown while the switch is on. It is cleared
     * when the switch goes off, so the dialog appears again on the next check. Saved and reloaded
     * through is_lock_alert_showed.
     */
    boolean lockAlertShown;
    /**
     * Copies the switch state when the add button is pressed and is stored as
     * is_widget_lock_active.
     */
    boolean widgetLockActive;
    AlertDialog.Builder alertBuilder;

    /**
     * Removes every key in the shared file, including the tutorial and lock alert flags, so later
     * getBooleanPref calls fall back to their defaults.
     */
    public static void clearPreferences(Context context) {
        context.getSharedPreferences("me.example.hijriwidget.HijriAppWidgetConfigureActivity",
                Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Only these three keys default to true when absent. On first run, the Gregorian date, no day
     * offset and the watch show as selected. Every other key defaults to false.
     */
    public static boolean getBooleanPref(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("me.example.hijriwidget.HijriAppWidgetConfigureActivity",
                Context.MODE_PRIVATE);

        if (key.equals("appwidget_") || key.equals("appwidget0_") || key.equals("appwidget9_")) {
            return sharedPreferences.getBoolean(key, true);

        }
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * The dialog shows on the first check, then lockAlertShown is set, so checking again while the
     * flag holds stays silent. Unchecking the switch, including through the dialog's cancel
     * button, clears the flag.
     */
    private void onLockSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (lockAlertShown) {
                return;
            }

            showLockAlert();
            lockAlertShown = true;
        } else {
            lockAlertShown = false;
        }
    }

    private void onPaletteImageClick(View view) {
        startTransActivity();
    }

    private void onColorsButtonClick(View view) {
        startTransActivity();
    }

    /**
     * Order matters here. The lock state is applied first, then every option is stored, then the
     * widget is redrawn, and only then is RESULT_OK set and the activity finished.
     * SharedPreferences.apply updates the in-memory values at once, so code reading them later in
     * the same process sees the new choices.
     */
    private void onAddButtonClick(View view) {
        if (lockScreenSwitch.isChecked()) {
            widgetLockActive = true;

            // Below API 26 the RestartAlarm service handles the lock notification. Its
            // onStartCommand runs on the main thread after this handler returns, so it already
            // sees is_widget_lock_active stored further down.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startService(new Intent(context, RestartAlarm.class));
            } else {
                // updateLockNotification posts only while the stored lock flag is set.
                setBooleanPref(context, true, "is_widget_lock_active");
                HijShWidget.updateLockNotification(getApplicationContext(), true);
            }
        } else {
            widgetLockActive = false;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Stopping the service lets its onDestroy unregister the screen receiver it
                // registered.
                stopService(new Intent(context, RestartAlarm.class));
            } else {
                HijShWidget.updateLockNotification(getApplicationContext(), false);
            }
        }

        setBooleanPref(context, chkShowGregorianDate.isChecked(), "appwidget_");
        setBooleanPref(context, chkShowYearNumber.isChecked(), "appwidget5_");
        setBooleanPref(context, chkShowMonthNumber.isChecked(), "appwidget8_");
        setBooleanPref(context, chkShowWatch.isChecked(), "appwidget9_");

        // The offset keys come from the static flags, not from the radio buttons themselves.
        setBooleanPref(context, plusOneDaySelected, "appwidget3_");
        setBooleanPref(context, plusTwoDaysSelected, "appwidget4_");
        setBooleanPref(context, noOffsetSelected, "appwidget0_");
        setBooleanPref(context, minusOneDaySelected, "appwidget_3_");
        setBooleanPref(context, minusTwoDaysSelected, "appwidget_4_");

        setBooleanPref(context, lockScreenSwitch.isChecked(), "appwidget7_");
        setBooleanPref(context, lockAlertShown, "is_lock_alert_showed");
        setBooleanPref(context, widgetLockActive, "is_widget_lock_active");

        // Runs only on the first add while the stored flag is false; the flag is written right
        // away so later configurations skip the image.
        if (!tutorialShown) {
            showPopUpImage();
            setBooleanPref(context, true, "is_tutorial_showed");
        }

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        HijShWidget.updateWidget(context, appWidgetManager, widgetId);

        // The widget host keeps the widget only on RESULT_OK with EXTRA_APPWIDGET_ID. Without
        // this, the RESULT_CANCELED set in onCreate would stand and the placement would be
        // dropped.
        final Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * The switch is already on while the dialog is open, so this call changes nothing and triggers
     * no listener.
     */
    private void onLockConfirm(DialogInterface dialog, int which) {
        lockScreenSwitch.setChecked(true);
    }

    /**
     * Turning the switch off fires onLockSwitchChanged with false, which clears lockAlertShown.
     */
    private void onLockCancel(DialogInterface dialog, int which) {
        lockScreenSwitch.setChecked(false);
    }

    /**
     * Uses the same file name and mode as getBooleanPref and clearPreferences. apply writes to
     * memory at once and to disk in the background.
     */
    public static void setBooleanPref(Context context, boolean value, String key) {
        context.getSharedPreferences("me.example.hijriwidget.HijriAppWidgetConfigureActivity",
                Context.MODE_PRIVATE).edit()
                .putBoolean(key, value).apply();
    }

    /**
     * A new builder is made on each call. Dismissing the dialog without pressing a button leaves
     * the switch on, because only the two buttons change it.
     */
    private void showLockAlert() {
        alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(getResources().getString(R.string.alert_lock))
                .setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_warning_black_24dp))
                .setMessage(getResources().getString(R.string.alert_lock_msg))
                .setPositiveButton(getResources().getString(R.string.ok), (dialog, id) -> {
                    onLockConfirm(dialog, id);
                })
                .setNegativeButton(getResources().getString(R.string.cancel), (dialog, id) -> {
                    onLockCancel(dialog, id);
                });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    public void startTransActivity() {
        startActivity(new Intent(this, TransActivity.class));
    }

    public void showPopUpImage() {
        startActivity(new Intent(this, PopUpImage.class));
    }

    /**
     * DONT_KILL_APP keeps the running process alive while the component's enabled state changes.
     */
    public void enableStartActivity() {
        PackageManager pm = getPackageManager();
        ComponentName componentName = new ComponentName(this, StartActivity.class);
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set before anything else, so backing out or any early finish reports cancellation to the
        // widget host.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.hijri_app_widget_configure);


        final Toolbar toolbar = findViewById(R.id.toolbar_config);
        setSupportActionBar(toolbar);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
            );
        }

        // An invalid id means there is no widget to configure. Finishing here keeps
        // RESULT_CANCELED and skips all view setup.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        mAdView = findViewById(R.id.adView_bar_config);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        final RadioGroup radioGroup = findViewById(R.id.group1);
        radioPlusTwoDays = findViewById(R.id.radio2);
        radioPlusOneDay = findViewById(R.id.radio1);
        radioNoOffset = findViewById(R.id.radio00);
        radioMinusOneDay = findViewById(R.id.radio_1);
        radioMinusTwoDays = findViewById(R.id.radio_2);

        chkShowGregorianDate = findViewById(R.id.checkBox);
        chkShowWatch = findViewById(R.id.show_watch);
        chkShowYearNumber = findViewById(R.id.showyearnumber);
        chkShowMonthNumber = findViewById(R.id.show_monthe_number);

        final Button addButton = findViewById(R.id.add_button);
        TextView colorsButton = findViewById(R.id.btn_wb);
        paletteImage = findViewById(R.id.imageView3);
        lockScreenSwitch = findViewById(R.id.switch_lockscreen);

        tutorialShown = getBooleanPref(context, "is_tutorial_showed");
        lockAlertShown = getBooleanPref(context, "is_lock_alert_showed");

        // A one-shot flag: when it is set, StartActivity is enabled and the flag is cleared so
        // this runs only once per setting.
        if (getBooleanPref(context, "appwidget6_")) {
            enableStartActivity();
            setBooleanPref(context, false, "appwidget6_");
        }

        lockScreenSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onLockSwitchChanged(buttonView, isChecked);
        });

        // Registered before the stored choices are restored below, so each setChecked that checks
        // a button also runs this listener and updates the static flags.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case sets exactly one flag true and the other four false; an unknown id,
                // such as -1 after a cleared check, leaves the flags as they were.
                switch (checkedId) {
                    case R.id.radio1:
                        plusOneDaySelected = true;
                        minusOneDaySelected = false;
                        plusTwoDaysSelected = false;
                        minusTwoDaysSelected = false;
                        noOffsetSelected = false;
                        break;
                    case R.id.radio2:
                        minusOneDaySelected = false;
                        plusOneDaySelected = false;
                        plusTwoDaysSelected = true;
                        noOffsetSelected = false;
                        minusTwoDaysSelected = false;
                        break;
                    case R.id.radio_1:
                        plusOneDaySelected = false;
                        minusOneDaySelected = true;
                        plusTwoDaysSelected = false;
                        noOffsetSelected = false;
                        minusTwoDaysSelected = false;
                        break;
                    case R.id.radio00:
                        minusOneDaySelected = false;
                        plusOneDaySelected = false;
                        plusTwoDaysSelected = false;
                        noOffsetSelected = true;
                        minusTwoDaysSelected = false;
                        break;
                    case R.id.radio_2:
                        minusOneDaySelected = false;
                        plusOneDaySelected = false;
                        plusTwoDaysSelected = false;
                        noOffsetSelected = false;
                        minusTwoDaysSelected = true;
                        break;
                    default:
                        break;
                }
            }
        });

        paletteImage.setOnClickListener(view -> {
            onPaletteImageClick(view);
        });

        colorsButton.setOnClickListener(view -> {
            onColorsButtonClick(view);
        });

        addButton.setOnClickListener(view -> {
            onAddButtonClick(view);
        });

        // On first run only the Gregorian date and watch boxes start checked, following the
        // defaults in getBooleanPref.
        chkShowGregorianDate.setChecked(getBooleanPref(context, "appwidget_"));
        chkShowYearNumber.setChecked(getBooleanPref(context, "appwidget5_"));
        chkShowMonthNumber.setChecked(getBooleanPref(context, "appwidget8_"));
        chkShowWatch.setChecked(getBooleanPref(context, "appwidget9_"));

        // If several stored offset keys are true, the last setChecked in this order wins. The
        // static flags follow that last one.
        radioPlusOneDay.setChecked(getBooleanPref(context, "appwidget3_"));
        radioPlusTwoDays.setChecked(getBooleanPref(context, "appwidget4_"));
        radioNoOffset.setChecked(getBooleanPref(context, "appwidget0_"));
        radioMinusOneDay.setChecked(getBooleanPref(context, "appwidget_3_"));
        radioMinusTwoDays.setChecked(getBooleanPref(context, "appwidget_4_"));

        // Restored last, after its listener is in place. If the stored switch value is on while
        // the lock alert flag was never saved as true, the confirmation dialog appears as the
        // screen opens.
        lockScreenSwitch.setChecked(getBooleanPref(context, "appwidget7_"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.contact_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {

        // Null when onCreate returned early for a missing widget id, because that path exits
        // before the ad view is looked up.
        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Opens the contact screen for action_settings. The item is still passed to super, which
        // supplies the return value.
        if (id == R.id.action_settings) {

            startActivity(new Intent(this, ContactActivity.class));

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        super.onPause();

        if (mAdView != null) {
            mAdView.pause();
        }

    }

    @Override
    public void onResume() {

        super.onResume();

        if (mAdView != null) {
            mAdView.resume();
        }

    }
}
