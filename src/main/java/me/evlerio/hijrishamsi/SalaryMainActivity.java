/*
 * Full-screen salary countdown that counts days to the next salary day with the same rules as the
 * widget and the configuration screen. It shows the count, or an icon on the day itself, a wording
 * label chosen by the count, and the salary date in Gregorian and Umm al-Qura Hijri form with its
 * weekday. computeRemainingDays writes the three date texts as a side effect, so every view must
 * be bound in onCreate before updateViews runs. A banner ad is loaded and its pause, resume and
 * destroy follow the activity lifecycle, and the setup button leads to SalaryBeforeActivity.
 */
package me.evlerio.hijrishamsi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;

public class SalaryMainActivity extends AppCompatActivity {
    
    TextView daysCountText;
    TextView daysLabel;
    TextView hijriDateText;
    TextView gregorianDateText;
    TextView weekdayText;
    Button setupButton;
    ImageView salaryIcon;
    private AdView adView;
    private void onNavigateBack(View v){
        finish();
    }

    private void openSalaryBefore(View v) {

        Intent intent = new Intent(this, SalaryBeforeActivity.class);
        startActivity(intent);
    }

    /**
     * month is zero-based as in Calendar, so the text shows it plus one beside the localized month
     * name, e.g. index 0 appears as "(1)".
     */
    public void showGregorianDate(int year, int month, int dayOfMonth){
        GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month, dayOfMonth);

        String monthNameInGregorian = gregorianCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG,
                Locale.getDefault());
        String gregorianDate = dayOfMonth + " / " + monthNameInGregorian + " (" + (month+1) + ")" +
                " / " + year + " " + getString(R.string.gor_sh);

        gregorianDateText.setText(gregorianDate);
    }

    /**
     * Same counting as SalaryConfigActivity.computeRemainingDays, except the salary date is also
     * sent to both date displays before the weekday shift, so the dates shown are the actual
     * salary day while only the count is shifted.
     */
    public int computeRemainingDays(){
        GregorianCalendar salaryDate;

        SharedPreferences prefs =
                getSharedPreferences("me.evlerio.hijrishamsi.appSetIntent",
                        Context.MODE_PRIVATE);
        boolean lastDayChecked = prefs.getBoolean("rBtnLast_is_checked",false);
        Calendar calendar = Calendar.getInstance();
        int salaryDay;
        if (lastDayChecked){
            salaryDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }else {
            salaryDay = prefs.getInt("salary_day_date", 27);
        }

        int remainingDays;
        int salaryYear;
        int salaryMonth;
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (nowDay <= salaryDay) {
            remainingDays = salaryDay - nowDay;

            salaryYear = calendar.get(Calendar.YEAR);

            salaryMonth = calendar.get(Calendar.MONTH);
        } else {
            int nowMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            remainingDays = nowMaxDay - nowDay + salaryDay;

            if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                salaryMonth = Calendar.JANUARY;

                salaryYear = calendar.get(Calendar.YEAR) + 1;
            } else {
                salaryMonth = calendar.get(Calendar.MONTH) + 1;

                salaryYear = calendar.get(Calendar.YEAR);
            }
        }
        salaryDate = new GregorianCalendar(salaryYear, salaryMonth, salaryDay);

        showGregorianDate(salaryYear, salaryMonth, salaryDay);

        showHijriDate(salaryYear, salaryMonth, salaryDay);

        // Shift the count when the salary day falls on Thursday or Friday
        int salaryWeekday = salaryDate.get(Calendar.DAY_OF_WEEK);
        // One day fewer for Thursday, unless it is today, one more for Friday.
        if (salaryWeekday == Calendar.THURSDAY && remainingDays > 0) {
            remainingDays = remainingDays - 1;
        }else if(salaryWeekday == Calendar.FRIDAY){
            remainingDays = remainingDays + 1;
        }

        return remainingDays;
    }

    /**
     * Each call to computeRemainingDays recomputes from the clock and preferences and rewrites the
     * three date texts.
     */
    public void updateViews(){
        // On the salary day itself the icon replaces the number; INVISIBLE rather than GONE keeps
        // the hidden view's space in the layout.
        if (computeRemainingDays() == 0){

            salaryIcon.setVisibility(View.VISIBLE);
            daysCountText.setVisibility(View.INVISIBLE);
        }else {
            salaryIcon.setVisibility(View.INVISIBLE);
            daysCountText.setVisibility(View.VISIBLE);
            String days = String.valueOf(computeRemainingDays());
            daysCountText.setText(days);
        }

        // 0, 1 and 2 each have their own string, 3 to 10 share less_ten, and anything above, e.g.
        // 14, uses more_ten.
        if (computeRemainingDays() == 0){
            daysLabel.setText(R.string.today_salary_day);
        } else if(computeRemainingDays() == 1){
            daysLabel.setText(R.string.one_day);
        } else if(computeRemainingDays() == 2){
            daysLabel.setText(R.string.two_days);
        } else if(computeRemainingDays() <= 10){
            daysLabel.setText(R.string.less_ten);
        } else {
            daysLabel.setText(R.string.more_ten);
        }
    }


    /**
     * The Gregorian date is turned into an instant and loaded into an UmmalquraCalendar, whose
     * fields then give the Hijri day, month and year; its month is zero-based like Calendar, hence
     * the + 1.
     */
    public void showHijriDate(int year, int month, int dayOfMonth){

        // Transform Gregorian to Hijri
        GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month, dayOfMonth);

        UmmalquraCalendar ummalquraCalendar = new UmmalquraCalendar();
        ummalquraCalendar.setTime(gregorianCalendar.getTime());
        int transformedYearHijri = ummalquraCalendar.get(Calendar.YEAR);
        int transformedMonthHijri = ummalquraCalendar.get(Calendar.MONTH) + 1;
        int transformedDayHijri = ummalquraCalendar.get(Calendar.DAY_OF_MONTH);
        String islamicMonth = ummalquraCalendar.getDisplayName(Calendar.MONTH,Calendar.LONG, Locale.getDefault());
        // The weekday name comes from the Hijri calendar but names the same day, so it is the
        // salary date's weekday, unaffected by the Thursday or Friday shift of the count.
        String dayName = ummalquraCalendar.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.LONG, Locale.getDefault());
        String hijriDate = transformedDayHijri + " / " + islamicMonth + " (" + transformedMonthHijri + ")" +
                " / " + transformedYearHijri + " " + getString(R.string.hij_lun_sh);
        hijriDateText.setText(hijriDate);
        String day = " " + dayName + " ";
        weekdayText.setText(day);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_main);
        Toolbar mToolbar = findViewById(R.id.toolbar55);

        setSupportActionBar(mToolbar);

        // Throws if there is no support action bar; the toolbar set just above supplies it.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // The up arrow simply finishes this activity rather than navigating to a parent.
        mToolbar.setNavigationOnClickListener(this::onNavigateBack);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        salaryIcon = findViewById(R.id.imageViewSalaryIcon);
        daysCountText = findViewById(R.id.textView4);
        daysLabel = findViewById(R.id.textView5);
        hijriDateText = findViewById(R.id.textView9);
        gregorianDateText = findViewById(R.id.textView8);
        weekdayText = findViewById(R.id.textView16);
        setupButton = findViewById(R.id.button8);
        setupButton.setOnClickListener(this::openSalaryBefore);

        // Needs every view above already bound, since computeRemainingDays writes the date texts.
        updateViews();
    }
    
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        // The ad is paused before the activity pauses and resumed after it resumes, so it stops
        // refreshing while hidden.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
