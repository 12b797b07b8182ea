package me.evlerio.hijrishamsi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.calendar.CalendarFragment;
import app.calendar.LunarFragment;
import app.calendar.SolarFragment;

/**
 * Launcher screen. It hosts the three date converters, the Gregorian one first, and opens the
 * salary countdown.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            showConverter(new CalendarFragment());
        }

        findViewById(R.id.btn_gre).setOnClickListener(view -> showConverter(new CalendarFragment()));
        findViewById(R.id.btn_lunar).setOnClickListener(view -> showConverter(new LunarFragment()));
        findViewById(R.id.btn_solar).setOnClickListener(view -> showConverter(new SolarFragment()));
        findViewById(R.id.btn_salary).setOnClickListener(view ->
                startActivity(new Intent(this, SalaryMainActivity.class)));
    }

    private void showConverter(Fragment converter) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, converter).commit();
    }
}
