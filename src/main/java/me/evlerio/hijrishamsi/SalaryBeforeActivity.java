/*
 * Salary date lookup. The user picks an Umm al-Qura year, month and day, and the screen shows the
 * most recent salary day strictly before it, as a Gregorian date and as a Hijri date with its
 * weekday. The picked date is converted to Gregorian and compared with a salary day read from
 * another preferences file: either a fixed day, 27 by default, or the month's last day. The
 * resulting salary date is then moved off Friday or Saturday. Any picker change resizes the day
 * picker to the chosen Hijri month's length.
 */
package me.evlerio.hijrishamsi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;

public class SalaryBeforeActivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener{

    NumberPicker yearPicker;
    NumberPicker monthPicker;
    NumberPicker dayPicker;
    TextView resultView;
    TextView weekdayView;
    TextView hijriDateView;
    TextView gregorianDateView;

    /**
     * Indexed by the 0-based month picker value. Both arrays hold twelve names, matching the
     * picker's 0 to 11 range.
     */
    private static String[] monthNamesArabic = {
            "محرم",
            "صفر",
            "ربيع الأول",
            "ربيع الثاني",
            "جمادى الأولى",
            "جمادى الأخر",
            "رجب",
            "شعبان",
            "رمضان",
            "شوال",
            "ذو القعدة",
            "ذو الحجة"};

    private static String[] monthNamesEnglish = {
            "Muharram",
            "Safar",
            "Rabi' al-Awwal",
            "Rabi' al-Thani",
            "Jamada al-Ula",
            "Jumada al-Akhirah",
            "Rajab",
            "Sha'ban",
            "Ramadhan",
            "Shawwal",
            "Thul-Qi'dah",
            "Thul-Hijjah"};

    private AdView adView;

    private void onNavigateBack(View view) {
        finish();
    }

    /**
     * The month value is 0-based like Calendar.MONTH, so 1 is added when it is shown.
     */
    private void onCalculateClick(View view) {
        int hYear = yearPicker.getValue();
        int hMonth = monthPicker.getValue();
        int hDay = dayPicker.getValue();

        UmmalquraCalendar hcal = new UmmalquraCalendar();
        // Day 1 first: each set keeps today's other fields, and a day 30 fits no 29-day month.
        hcal.set(Calendar.DAY_OF_MONTH, 1);
        // Only the day and month of today's Hijri date change, which is enough for getDisplayName
        // to give that month's name in the default locale.
        hcal.set(Calendar.MONTH, hMonth);

        resultView.setText(" " + hDay + " / " +
                hcal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
                + " (" + (hMonth + 1) + ") / " + hYear);


        computeSalaryDate(hYear, hMonth, hDay);
    }

    public void showGregorianDate(int year, int monthOfYear, int dayOfMonth) {
        // The GregorianCalendar constructor is lenient, so a day of 0, or one past the month's
        // end, rolls into the neighbouring month. The text is built from the normalized fields,
        // not from the arguments.
        GregorianCalendar gregorianDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        int gre_day_of_month = gregorianDate.get(Calendar.DAY_OF_MONTH);
        String gre_month_str = gregorianDate.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

        gregorianDateView.setText(" " + gre_day_of_month + " / " + gre_month_str + " (" + (gregorianDate.get(Calendar.MONTH) + 1) + ") / " + gregorianDate.get(Calendar.YEAR) + " " + getString(R.string.gor_sh));
    }

    /**
     * Converts a Gregorian date to Umm al-Qura through the shared instant from getTime. The month
     * is shown 1-based, and the weekday comes from that same instant.
     */
    public void showHijriDate(int year, int monthOfYear, int dayOfMonth) {
        GregorianCalendar cal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        UmmalquraCalendar hijri = new UmmalquraCalendar();
        hijri.setTime(cal.getTime());
        int hyears = hijri.get(Calendar.YEAR);
        int hmonths = hijri.get(Calendar.MONTH) + 1;
        int hdays = hijri.get(Calendar.DAY_OF_MONTH);
        String month_str = hijri.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        String day_of_week = hijri.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());

        hijriDateView.setText(" " + hdays + " / " + month_str + " (" + hmonths + ") / " + hyears + " " + getString(R.string.hij_lun_sh));

        weekdayView.setText(" " + day_of_week + " ");
    }

    /**
     * Example: a picked date that lands on the 15th of a Gregorian month, with salary day 27,
     * gives 15 <= 27, so the salary is the 27th of the previous month. Landing on the 28th gives
     * 28 > 27, so the salary is the 27th of the same month.
     */
    public void computeSalaryDate(int year, int month, int dayOfMonth) {

        SharedPreferences prefs = getSharedPreferences("me.evlerio.hijrishamsi.appSetIntent", Context.MODE_PRIVATE);
        // Read from the appSetIntent file rather than the widget file. It chooses between the
        // month's last day and a fixed stored day.
        boolean lastDayChecked = prefs.getBoolean("rBtnLast_is_checked", false);

        UmmalquraCalendar hcal = new UmmalquraCalendar();
        hcal.set(Calendar.DAY_OF_MONTH, 1);
        // set(year, month, day) assigns all three Hijri fields, with the month 0-based, before
        // getTime converts them.
        hcal.set(year, month, dayOfMonth);
        GregorianCalendar hcal2Gre = new GregorianCalendar();
        hcal2Gre.setTime(hcal.getTime());
        int salarydayMonth;
        int salarydayYear;
        int salarydayDATE;

        if (lastDayChecked) {
            // The last day of the Gregorian month the picked date converts to; the salary month's
            // own last day is taken below.
            salarydayDATE = hcal2Gre.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else {
            salarydayDATE = prefs.getInt("salary_day_date", 27);
        }

        //get salary date according to set date
        if (hcal2Gre.get(Calendar.DAY_OF_MONTH) <= salarydayDATE) {
            // January goes back to December of the previous year, because Calendar months run 0 to
            // 11 and month - 1 would be -1.
            if (hcal2Gre.get(Calendar.MONTH) == Calendar.JANUARY) {
                salarydayMonth = Calendar.DECEMBER;
                salarydayYear = hcal2Gre.get(Calendar.YEAR) - 1;
            } else {
                salarydayMonth = hcal2Gre.get(Calendar.MONTH) - 1;
                salarydayYear = hcal2Gre.get(Calendar.YEAR);
            }
        } else {
            salarydayMonth = hcal2Gre.get(Calendar.MONTH);
            salarydayYear = hcal2Gre.get(Calendar.YEAR);
        }
        // When the last day is chosen, the comparison above always holds, since no day exceeds its
        // month's maximum. This line therefore takes the last day of the previous month, for
        // example 28 or 29 when that month is February.
        if (lastDayChecked) {
            salarydayDATE = new GregorianCalendar(salarydayYear, salarydayMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        // setting date of salary
        GregorianCalendar salary = new GregorianCalendar(salarydayYear, salarydayMonth, salarydayDATE);

        //move the salary date off the weekend: Friday back one day, Saturday forward one day
        if (salary.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            // Only the day number moves. A Friday on the 1st becomes day 0, and a Saturday on the
            // last day becomes one past it; the display methods normalize both.
            salarydayDATE -= 1;
        } else if (salary.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            salarydayDATE += 1;
        }


        showGregorianDate(salarydayYear, salarydayMonth, salarydayDATE);

        showHijriDate(salarydayYear, salarydayMonth, salarydayDATE);

    }

    /**
     * setDisplayedValues needs exactly as many names as the month range 0 to 11 holds.
     * FOCUS_BLOCK_DESCENDANTS keeps the inner text fields from taking focus, so values change only
     * by scrolling. The activity listens to all three pickers through onValueChange.
     */
    public void setupPickers(int year, String[] monthNames, int monthMaxDays, int currentDay, int currentMonth) {

        Button btnCalculate = findViewById(R.id.buttonhh);


        yearPicker = findViewById(R.id.numberPicker_hhy);
        yearPicker.setMaxValue(1500);
        yearPicker.setMinValue(1300);
        yearPicker.setValue(year);
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setOnValueChangedListener(this);
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        monthPicker = findViewById(R.id.numberPicker_hhm);
        monthPicker.setMaxValue(monthNames.length - 1);
        monthPicker.setMinValue(0);
        monthPicker.setValue(currentMonth);
        monthPicker.setDisplayedValues(monthNames);
        monthPicker.setWrapSelectorWheel(false);
        monthPicker.setOnValueChangedListener(this);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        dayPicker = findViewById(R.id.numberPicker_hhd);
        // Starts at the current Hijri month's length, so today's day is in range.
        dayPicker.setMaxValue(monthMaxDays);
        dayPicker.setMinValue(1);
        dayPicker.setValue(currentDay);
        dayPicker.setWrapSelectorWheel(false);
        dayPicker.setOnValueChangedListener(this);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        btnCalculate.setOnClickListener(view -> {
            onCalculateClick(view);
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_before);
        final Toolbar toolbar = findViewById(R.id.toolbar55);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Throws NullPointerException if no support action bar is present.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> {
            onNavigateBack(view);
        });//Setup back arrow
        adView = findViewById(R.id.adViewBefore);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        //Use Arabic month names for an Arabic locale.
        String[] monthNames = monthNamesEnglish;
        if (Locale.getDefault().getLanguage().equals("ar")) {
            monthNames = monthNamesArabic;
        }

        hijriDateView = findViewById(R.id.textView15);
        gregorianDateView = findViewById(R.id.textView13);
        weekdayView = findViewById(R.id.textView12);
        resultView = findViewById(R.id.textView10);

        // Today's Umm al-Qura date seeds the pickers, and lengthOfMonth gives the current month's
        // length, 29 or 30.
        UmmalquraCalendar hijriCal = new UmmalquraCalendar();
        int current_year = hijriCal.get(Calendar.YEAR);
        int current_day = hijriCal.get(Calendar.DAY_OF_MONTH);
        int current_month = hijriCal.get(Calendar.MONTH);
        int monthMaxDays = hijriCal.lengthOfMonth();

        setupPickers(current_year, monthNames, monthMaxDays, current_day, current_month);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }

    }

    @Override
    public void onPause() {

        super.onPause();

        if (adView != null) {
            adView.pause();
        }

    }

    @Override
    public void onResume() {

        super.onResume();

        if (adView != null) {
            adView.resume();
        }

    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Runs for every picker, including the day picker itself, and recomputes the day maximum
        // from the current year and month. NumberPicker lowers a selected day above the new
        // maximum; for example, day 30 becomes 29 after moving to a 29-day month.
        int month = monthPicker.getValue();
        int year = yearPicker.getValue();
        dayPicker.setMaxValue(UmmalquraCalendar.lengthOfMonth(year, month));
    }
}
