/*
 * Shows a Gregorian date picker and, on the button press, converts the picked date into a solar
 * date from HijriDate labelled with a zodiac name, plus an Umm al-Qura date and weekday from
 * UmmalquraCalendar. onCreateView inflates the layout, chooses English or Arabic month names and
 * layout direction from the device language, loads a banner ad and fills the pickers with today's
 * date. onValueChange keeps the day picker's range matched to the chosen month and year, and
 * onConvertClicked reads all three pickers and writes the three results.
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

public class CalendarFragment extends Fragment implements NumberPicker.OnValueChangeListener {

    View rootView;
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    NumberPicker yearPicker;
    NumberPicker monthPicker;
    NumberPicker dayPicker;
    TextView hijriResultView;
    TextView solarResultView;
    TextView weekdayResultView;

    /**
     * Indexed 0 to 11, so a month picker value equals the Calendar.MONTH number for that month.
     */
    private static String[] monthNamesEn = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
    private static String[] monthNamesAr = {"يناير", "فبراير", "مارس", "أبريل", "مايو", "يونيو", "يوليو", "أغسطس", "سبتمبر", "أكتوبر", "نوفمبر", "ديسمبر"};

    private AdView adView;

    /**
     * The month argument is 0-based, as GregorianCalendar expects; the Umm al-Qura month is shown
     * 1-based after its locale name, so day 5 of the ninth month reads as "5 / name (9) / year".
     */
    private void showUmmalquraDate(int selectedYear, int selectedMonth, int selectedDay) {
        GregorianCalendar gregorianCalendar = new GregorianCalendar(selectedYear, selectedMonth, selectedDay);
        UmmalquraCalendar ummalquraCalendar = new UmmalquraCalendar();
        ummalquraCalendar.setTime(gregorianCalendar.getTime());

        int year = ummalquraCalendar.get(Calendar.YEAR);
        int month = ummalquraCalendar.get(Calendar.MONTH) + 1;
        int day = ummalquraCalendar.get(Calendar.DAY_OF_MONTH);
        String monthIn = ummalquraCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        String weekday = ummalquraCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());

        hijriResultView.setText(day + " / " + monthIn + " (" + month + ") / " + year);
        weekdayResultView.setText(weekday);
    }

    /**
     * HijriDate takes the 0-based picker month and yields a 1-based month, which is what
     * getZodiacName's cases 1 to 12 expect.
     */
    private void showZodiacDate(int syear, int month, int day) {
        HijriDate hijri = new HijriDate(syear, month, day);
        solarResultView.setText(hijri.day + " / " + getZodiacName(hijri.month) + " (" + hijri.month + ") / " + hijri.year);
    }


    /**
     * Stores the picker values in the fields, then fills the solar result before the Umm al-Qura
     * and weekday results.
     */
    private void onConvertClicked(View view) {
        selectedYear = yearPicker.getValue();
        selectedMonth = monthPicker.getValue();
        selectedDay = dayPicker.getValue();
        showZodiacDate(selectedYear, selectedMonth, selectedDay);
        showUmmalquraDate(selectedYear, selectedMonth, selectedDay);
    }

    /**
     * Month 1 maps to Libra and 12 to Virgo, following HijriDate's numbering; Arabic names are
     * used only when the device language is "ar", and a month outside 1 to 12 yields an empty
     * name.
     */
    private static String getZodiacName(int month) {
        String zodiac;
        boolean isrt = Locale.getDefault().getLanguage().equals("ar");
        switch (month) {
            case 1:
                zodiac = isrt ? "الميزان" : "Libra";
                break;
            case 2:
                zodiac = isrt ? "العقرب" : "Scorpius";
                break;
            case 3:
                zodiac = isrt ? "القوس" : "Sagittarius";
                break;
            case 4:
                zodiac = isrt ? "الجدي" : "Capricornus";
                break;
            case 5:
                zodiac = isrt ? "الدلو" : "Aquarius";
                break;
            case 6:
                zodiac = isrt ? "الحوت" : "Pisces";
                break;
            case 7:
                zodiac = isrt ? "الحمل" : "Aries";
                break;
            case 8:
                zodiac = isrt ? "الثور" : "Taurus";
                break;
            case 9:
                zodiac = isrt ? "الجوزاء" : "Gemini";
                break;
            case 10:
                zodiac = isrt ? "السرطان" : "Cancer";
                break;
            case 11:
                zodiac = isrt ? "الأسد" : "Leo";
                break;
            case 12:
                zodiac = isrt ? "السنبلة" : "Virgo";
                break;
            default:
                zodiac = "";
        }
        return zodiac;
    }

    /**
     * All three pickers report changes to this fragment and have wrapping turned off; blocking
     * descendant focus keeps each picker's inner text field from taking focus, so values are
     * picked by scrolling rather than typed. The month picker runs 0 to months.length - 1 with the
     * names shown in place of the numbers.
     */
    private void setupPickers(int yearValue, String[] months, int days, int day, int minYear, int maxYear, int month) {

        Button btn = rootView.findViewById(R.id.button1);

        yearPicker = rootView.findViewById(R.id.numberPicker_y);
        yearPicker.setMaxValue(maxYear);
        yearPicker.setMinValue(minYear);
        yearPicker.setValue(yearValue);
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setOnValueChangedListener(this);
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        monthPicker = rootView.findViewById(R.id.numberPicker_m);
        monthPicker.setMaxValue(months.length - 1);
        monthPicker.setMinValue(0);
        monthPicker.setValue(month);
        monthPicker.setDisplayedValues(months);
        monthPicker.setWrapSelectorWheel(false);
        monthPicker.setOnValueChangedListener(this);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        dayPicker = rootView.findViewById(R.id.numberPicker_d);
        dayPicker.setMaxValue(days);
        dayPicker.setMinValue(1);
        dayPicker.setValue(day);
        dayPicker.setWrapSelectorWheel(false);
        dayPicker.setOnValueChangedListener(this);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        btn.setOnClickListener(this::onConvertClicked);
    }

    @Override
    public void onPause() {
        // adView is only assigned in onCreateView, hence the null checks in these lifecycle
        // methods.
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

    @Override
    public void onValueChange(NumberPicker view, int oldValue, int newValue) {
        // Runs for any of the three pickers, the day picker included. For month 1 (February) and
        // year 2024 the maximum becomes 29; lowering the maximum below the shown day moves the
        // selected day down to it.
        int m = monthPicker.getValue();
        int y = yearPicker.getValue();
        Calendar cc = Calendar.getInstance();
        // avoid rolling over into the next month when today is past the selected month's last day
        cc.set(Calendar.DAY_OF_MONTH, 1);
        cc.set(Calendar.MONTH, m);
        cc.set(Calendar.YEAR, y);
        dayPicker.setMaxValue(cc.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_gre, container, false);

        // Only the language code is compared, so any Arabic region switches to right-to-left
        // layout and the Arabic month names.
        boolean isArabic = Locale.getDefault().getLanguage().equals("ar");
        String[] monthNames = monthNamesEn;
        if (isArabic) {
            rootView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            monthNames = monthNamesAr;
        }

        adView =  rootView .findViewById(R.id.adView_bar);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Calendar calendar = Calendar.getInstance();
        // Years are fixed to 1900 through 2100; the day picker starts with the current month's
        // length, and onValueChange adjusts it after each change.
        setupPickers(calendar.get(Calendar.YEAR), monthNames, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_MONTH), 1900, 2100, calendar.get(Calendar.MONTH));

        hijriResultView = rootView.findViewById(R.id.textViewLunRes);
        solarResultView = rootView.findViewById(R.id.textViewSunRes);
        weekdayResultView = rootView.findViewById(R.id.textViewDayRes);

        return rootView;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
