/*
 * Loads the saved salary day and last-day flag into a number picker and two radio buttons, then
 * writes both back and closes when the save button is tapped. Nothing is stored before that tap,
 * so leaving the screen another way keeps the old values.
 */
package me.evlerio.hijrishamsi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Salary day setting: a day of the month, or the month's last day. SalaryWidget,
 * SalaryMainActivity, SalaryConfigActivity and SalaryBeforeActivity read what it saves.
 */
public class AppSetIntent extends AppCompatActivity {
    SharedPreferences prefs;
    RadioButton dayOfMonthButton;
    RadioButton lastDayButton;
    NumberPicker dayPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_set_intent);

        // The file name and the two keys below are how the reading screens find these values, so
        // all of them must stay in step.
        prefs = getSharedPreferences("me.evlerio.hijrishamsi.appSetIntent", Context.MODE_PRIVATE);
        dayOfMonthButton = findViewById(R.id.rBtnDay);
        lastDayButton = findViewById(R.id.rBtnLast);
        dayPicker = findViewById(R.id.numberPicker_salary_day);

        // The range is 1 to 31 with no wrap-around, so scrolling past 31 stops there instead of
        // jumping back to 1.
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);
        // The same default day 27 as the screens that read it.
        dayPicker.setValue(prefs.getInt("salary_day_date", 27));
        dayPicker.setWrapSelectorWheel(false);

        // The buttons are set as opposites from one flag, so exactly one starts checked; false,
        // the default, selects the day-of-month option.
        boolean lastDay = prefs.getBoolean("rBtnLast_is_checked", false);
        lastDayButton.setChecked(lastDay);
        dayOfMonthButton.setChecked(!lastDay);

        findViewById(R.id.salary_day_save).setOnClickListener(this::saveAndFinish);
    }

    private void saveAndFinish(View v) {
        // The picker's day is saved even when the last-day button is chosen, so it comes back on
        // the next visit; apply records both at once and writes to disk in the background.
        prefs.edit()
                .putInt("salary_day_date", dayPicker.getValue())
                .putBoolean("rBtnLast_is_checked", lastDayButton.isChecked())
                .apply();
        finish();
    }
}
