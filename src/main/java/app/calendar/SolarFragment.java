/*
 * Shows a tab where the user picks a solar Hijri date, with months named by zodiac sign, and
 * converts it when a button is pressed. The pickers start at the current date given by HijriDate.
 * Any picker change recomputes the day limit from the month index and the year. On click, the
 * picked year, zero-based month and day go to GregorianDate, whose result is shown and is then
 * read by UmmalquraCalendar as a lunar date with its weekday. An ad banner is loaded with the view
 * and follows the fragment's pause, resume and destroy.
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

public class SolarFragment extends Fragment implements NumberPicker.OnValueChangeListener {
    private View rootView;
    private NumberPicker yearPicker, monthPicker, dayPicker;
    /**
     * Index 0 is Libra and 11 is Virgo, so the picker index is the solar month number minus one;
     * the Arabic array must keep the same order and count.
     */
    private static String[] zodiacNames = {"Libra", "Scorpius", "Sagittarius", "Capricornus", "Aquarius",
            "Pisces", "Aries", "Taurus", "Gemini", "Cancer", "Leo",
            "Virgo"};
    private final static String[] zodiacNamesArabic = {"الميزان", "العقرب", "القوس", "الجدي", "الدلو",
            "الحوت", "الحمل", "الثور", "الجوزاء", "السرطان", "الأسد",
            "السنبلة"};
    private TextView gregorianText;
    private TextView ummalquraText;
    private TextView dayNameText;
    private int selectedYear, selectedMonth, selectedDay;
    private AdView adView;

    /**
     * The pickers are read at click time, and both show methods build their own GregorianDate from
     * the same three values.
     */
    private void onConvertClicked(View view) {
        selectedYear = yearPicker.getValue();
        selectedMonth = monthPicker.getValue();
        selectedDay = dayPicker.getValue();

        showUmmalqura(selectedYear, selectedMonth, selectedDay);
        showGregorian(selectedYear, selectedMonth, selectedDay);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_solar, container, false);

        // Arabic locales get right-to-left layout and Arabic zodiac names.
        String[] monthNames = zodiacNames;
        if (Locale.getDefault().getLanguage().equals("ar")) {
            rootView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            monthNames = zodiacNamesArabic;
        }

        // HijriDate's month is 1-based here, so one is subtracted to get the picker index, and
        // monthLength sets the first day limit.
        HijriDate d = new HijriDate();
        setupPickers(d.year, monthNames, d.monthLength, d.day, d.month - 1);
        adView = rootView.findViewById(R.id.adView_bar);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        gregorianText = rootView.findViewById(R.id.textViewGorRes);
        ummalquraText = rootView.findViewById(R.id.textViewLunRes);
        dayNameText = rootView.findViewById(R.id.textViewDayRes);

        return rootView;
    }

    private void setupPickers(int initialYear, String[] monthNames, int daysCount, int initialDay, int initialMonth) {
        // The year range is fixed inside this method rather than passed in.
        int minYear = 1300;
        int maxYear = 1500;

        Button convertButton = rootView.findViewById(R.id.button1);
        yearPicker = rootView.findViewById(R.id.numberPicker_y);
        yearPicker.setMaxValue(maxYear);
        yearPicker.setMinValue(minYear);
        yearPicker.setValue(initialYear);

        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setOnValueChangedListener(this);
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        monthPicker = rootView.findViewById(R.id.numberPicker_m);

        // The 0..11 range is set before the displayed names so it fits the twelve names.
        monthPicker.setMaxValue(monthNames.length - 1);
        monthPicker.setMinValue(0);
        monthPicker.setValue(initialMonth);
        monthPicker.setDisplayedValues(monthNames);
        monthPicker.setWrapSelectorWheel(false);
        monthPicker.setOnValueChangedListener(this);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        dayPicker = rootView.findViewById(R.id.numberPicker_d);
        dayPicker.setMaxValue(daysCount);
        dayPicker.setMinValue(1);
        dayPicker.setValue(initialDay);
        dayPicker.setWrapSelectorWheel(false);
        dayPicker.setOnValueChangedListener(this);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        convertButton.setOnClickListener(view -> onConvertClicked(view));
    }

    /**
     * Shows the Gregorian date as day / month name (month + 1) / year, with the month name taken
     * from GregorianDate rather than from a Calendar display name.
     */
    private void showGregorian(int selZY, int selZM, int selZD) {
        GregorianDate gregorianDate = new GregorianDate(selZY, selZM, selZD);
        int selYM = gregorianDate.year;
        int selMM = gregorianDate.month + 1;
        int selDM = gregorianDate.day;
        String mLn = gregorianDate.monthName;

        gregorianText.setText(selDM + " / " + mLn + " (" + selMM + ") / " + selYM);
    }

    /**
     * Converts solar to Gregorian to Umm al-Qura. The Gregorian fields become a GregorianCalendar
     * at midnight in the default time zone, and that instant is loaded into an UmmalquraCalendar.
     */
    private void showUmmalqura(int selZY, int selZM, int selZD) {
        GregorianDate gregorianDate = new GregorianDate(selZY, selZM, selZD);
        int selYE = gregorianDate.year;
        int selME = gregorianDate.month;
        int selDE = gregorianDate.day;
        // GregorianCalendar takes a zero-based month, so gregorianDate.month is used as is here
        // but shown +1 in showGregorian.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(selYE, selME, selDE);
        UmmalquraCalendar ummalquraCalendar = new UmmalquraCalendar();
        ummalquraCalendar.setTime(gregorianCalendar.getTime());

        int gY = ummalquraCalendar.get(Calendar.YEAR);
        // UmmalquraCalendar also numbers months from zero, so +1 gives the shown number; Ramadan
        // is read as 8 and shown as (9).
        int gM = ummalquraCalendar.get(Calendar.MONTH) + 1;
        int gD = ummalquraCalendar.get(Calendar.DAY_OF_MONTH);
        String gMonthName = ummalquraCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        // The weekday is read from the Umm al-Qura calendar, which holds the same instant as the
        // Gregorian date.
        String gDayName = ummalquraCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());

        ummalquraText.setText(gD + " / " + gMonthName + " (" + gM + ") / " + gY);
        dayNameText.setText(gDayName);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // The null check skips the call when the banner was never assigned.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // super.onResume runs first and the banner resumes after it, the reverse of the order in
        // onPause.
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Runs for each picker, so a change of year or month resets the day limit, and NumberPicker
     * pulls a day above the new max down to it.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        int dayCount;
        int markedMonth = 5;
        int monthValue = monthPicker.getValue();
        int yearValue = yearPicker.getValue();

        // Indices 0..5 get 30 days and 6..11 get 31, except index 5, which gets 29 unless year % 4
        // equals 2. For example, year 1402 with month 5 gives 30, year 1403 with month 5 gives 29,
        // and month 7 gives 31 in any year.
        dayCount = ((yearValue % 4) == 2) || (monthValue != markedMonth) ? ((monthValue == 0) || (monthValue == 1) || (monthValue == 2) || (monthValue == 3) || (monthValue == 4) || (monthValue == markedMonth) ? 30 : 31) : 29;
        dayPicker.setMaxValue(dayCount);
    }
}
