/*
 * Shows a tab where the user picks an Umm al-Qura lunar date with three number pickers and
 * converts it when a button is pressed. The pickers start at today's Umm al-Qura date. Any picker
 * change resets the day picker's upper bound to that month's length. On click, the picked year,
 * zero-based month and day go through UmmalquraCalendar to a Gregorian date, which is shown with
 * its weekday; the same Gregorian date is also passed to HijriDate to show a solar date with a
 * zodiac month name. An ad banner is loaded when the view is built and follows the fragment's
 * pause, resume and destroy.
 */
package app.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import me.evlerio.hijrishamsi.R;

/**
 * The fragment is the change listener for all three pickers, so every scroll of year, month or day
 * runs onValueChange.
 */
public class LunarFragment extends Fragment implements NumberPicker.OnValueChangeListener {

    View rootView;
    NumberPicker np_year, np_month, np_day;
    /**
     * Index i names zero-based month i, matching the month picker's 0..11 range and Calendar.MONTH
     * numbering; the Arabic list below must keep the same order and count of twelve.
     */
    private static String[]  month_names = { "Muharram","Safar", "Rabi' al-Awwal" ,  "Rabi' al-Thani", "Jamada al-Ula" ,"Jumada al-Akhirah"
            , "Rajab", "Sha'ban", "Ramadhan" , "Shawwal" ,"Thul-Qi'dah" , "Thul-Hijjah" };
    private static  String[] month_names_ar = { "محرم","صفر", "ربيع الأول" ,  "ربيع الثاني", "جمادى الأولى" ,"جمادى الأخر"
            , "رجب", "شعبان", "رمضان" , "شوال" ,"ذو القعدة" , "ذو الحجة" };
    TextView gregorianResult, solarResult, dayName;
    int selY, selM, selD;

    /**
     * The pickers are read only at click time, so conversion uses the current selection, whose day
     * onValueChange has already capped to the month's length.
     */
    View.OnClickListener button_click= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selY= np_year.getValue();
            selM= np_month.getValue();
            selD= np_day.getValue();

            showSolar(selY, selM, selD);
            showGregorian(selY, selM, selD);
        }
    };

    /**
     * Builds an UmmalquraCalendar at the picked date and copies its instant into a
     * GregorianCalendar. It then shows day / month name (month number) / year plus the weekday,
     * with both names taken from the default locale.
     */
    private void showGregorian(int selY, int selM, int selD){
        UmmalquraCalendar ummalqura = new UmmalquraCalendar();
        ummalqura.set(Calendar.DAY_OF_MONTH, 1);
        ummalqura.set(selY, selM, selD);
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(ummalqura.getTime());

        int year = gregorianCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the shown number gets +1; the sixth Gregorian month is
        // read as 5 and displayed as (6).
        int month = gregorianCalendar.get(Calendar.MONTH) + 1;
        int day = gregorianCalendar.get(Calendar.DAY_OF_MONTH);
        String month_name = gregorianCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        String day_name = gregorianCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        gregorianResult.setText(day + " / " + month_name + " (" + month + ") / " + year);
        dayName.setText(day_name);
    }

    /**
     * Converts to Gregorian the same way as showGregorian, then passes the Gregorian year,
     * zero-based month and day to HijriDate and shows its day, zodiac name, month number and year.
     */
    private void showSolar(int selY, int selM, int selD){
        UmmalquraCalendar ummalqura = new UmmalquraCalendar();
        ummalqura.set(Calendar.DAY_OF_MONTH, 1);
        ummalqura.set(selY, selM, selD);
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(ummalqura.getTime());

        int selY_en = gregorianCalendar.get(Calendar.YEAR);
        // Left zero-based here, unlike showGregorian, because it goes straight to HijriDate.
        int selM_en = gregorianCalendar.get(Calendar.MONTH);
        int selD_en = gregorianCalendar.get(Calendar.DAY_OF_MONTH);

        HijriDate hijri_cal = new HijriDate(selY_en, selM_en, selD_en);
        // get_zodiac_name expects 1..12; any other month value gives an empty name while the
        // number is still shown.
        solarResult.setText(hijri_cal.day + " / " + get_zodiac_name(hijri_cal.month) + " (" + hijri_cal.month +") / " + hijri_cal.year);
    }

    private AdView mAdView;


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // The view has to exist before setupPickers and the findViewById calls below, since they
        // all look up children of rootView.
        rootView= inflater.inflate( R.layout.tab_lunar, container, false);
        // Arabic locales flip the layout to right-to-left and swap in Arabic month names.
        String[] names = month_names;
        if(Locale.getDefault().getLanguage().equals("ar") ) {
            rootView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            names= month_names_ar;
        }

        // A new UmmalquraCalendar holds the current date, so the pickers open on today's lunar
        // year, zero-based month and day, and the first day limit is this month's length.
        UmmalquraCalendar today= new UmmalquraCalendar();

        int y= today.get(Calendar.YEAR);
        int m= today.get(Calendar.MONTH) ;
        int d= today.get(Calendar.DAY_OF_MONTH) ;
        int day_count= today.lengthOfMonth();

        // Years are limited to 1300..1500, and the month index is the last argument to match
        // setupPickers' parameter order.
        setupPickers(y, names, day_count, d,  1300, 1500, m);
        mAdView = rootView.findViewById(R.id.adView_bar);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The result views are looked up before rootView is returned, so they are assigned before
        // any click can reach the show methods.
        gregorianResult= rootView.findViewById(R.id.textViewGorRes);
        solarResult= rootView.findViewById(R.id.textViewSunRes);
        dayName= rootView.findViewById(R.id.textViewDayRes);

        return rootView;
    }


    /**
     * Sets up the year, month and day pickers and wires the convert button. The month_names
     * parameter shadows the static field and carries the locale-chosen list.
     */
    private void setupPickers(  int initial_year, String[] month_names, int days_count, int initial_day, int minYear, int maxYear, int initial_month){

        Button convertButton = rootView.findViewById(R.id.button1);
        np_year = rootView.findViewById(R.id.numberPicker_y);
        np_year.setMaxValue(maxYear);
        np_year.setMinValue(minYear);
        np_year.setValue(initial_year);

        // With wrapping off, scrolling stops at 1500 or 1300 instead of jumping across. Blocking
        // descendant focus keeps the picker's text field from taking focus and opening the
        // keyboard.
        np_year.setWrapSelectorWheel(false);
        np_year.setOnValueChangedListener(this);
        np_year.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        np_month = rootView.findViewById(R.id.numberPicker_m);

        // The 0..11 range is set before the displayed names so it fits the twelve-entry array.
        np_month.setMaxValue(month_names.length-1);
        np_month.setMinValue(0);
        np_month.setValue(initial_month);
        np_month.setDisplayedValues(month_names);
        np_month.setWrapSelectorWheel(false);
        np_month.setOnValueChangedListener(this);
        np_month.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        np_day = rootView.findViewById(R.id.numberPicker_d);
        // The max is set first so the starting day falls inside 1..this month's length.
        np_day.setMaxValue(days_count);
        np_day.setMinValue(1);
        np_day.setValue(initial_day);
        np_day.setWrapSelectorWheel(false);
        np_day.setOnValueChangedListener(this);
        np_day.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        convertButton.setOnClickListener(button_click);
    }

    /**
     * Maps a 1-based month to a zodiac name, in Arabic when the default language is ar. For
     * example, 1 gives Libra and 12 gives Virgo, while values outside 1..12 return an empty
     * string.
     */
    private static String get_zodiac_name(int m){
        boolean is_ar= Locale.getDefault().getLanguage().equals("ar");
        String ret= "";
        switch (m){
            case 1:
                ret= (is_ar ?  "الميزان": "Libra");
                break;
            case 2:
                ret= (is_ar ?  "العقرب": "Scorpius");
                break;
            case 3:
                ret= (is_ar ?  "القوس": "Sagittarius");
                break;
            case 4:
                ret= (is_ar ?  "الجدي": "Capricornus");
                break;
            case 5:
                ret= (is_ar ?  "الدلو": "Aquarius");
                break;
            case 6:
                ret= (is_ar ?  "الحوت": "Pisces");
                break;
            case 7:
                ret= (is_ar ?  "الحمل": "Aries");
                break;
            case 8:
                ret= (is_ar ?  "الثور": "Taurus");
                break;
            case 9:
                ret= (is_ar ?  "الجوزاء": "Gemini");
                break;
            case 10:
                ret= (is_ar ?  "السرطان": "Cancer");
                break;
            case 11:
                ret= (is_ar ?  "الأسد": "Leo");
                break;
            case 12:
                ret= (is_ar ?  "السنبلة": "Virgo");
                break;
        }
        return ret;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal){
        int mon_val= np_month.getValue() ;
        int year_val= np_year.getValue();
        int days= UmmalquraCalendar.lengthOfMonth(year_val, mon_val);
        np_day.setMaxValue(days);
    }

    @Override
    public void onDestroy() {
        // The null check skips the call when onCreateView never assigned the banner.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            // The banner pauses before the fragment does and, in onResume, resumes only after
            // super.onResume.
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
}
