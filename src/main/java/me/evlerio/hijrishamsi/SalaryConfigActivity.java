/*
 * Configuration screen for one placed salary widget, opened with that widget's id; without a valid
 * id it closes at once. It previews the widget text, which is the day count from
 * computeRemainingDays, and lets the user pick background opacity, text size and text color, with
 * the seek bars and color slider restyling the preview live. Saving writes the chosen values into
 * the preferences file that SalaryWidget.updateColors reads, redraws the widget through
 * SalaryWidget.updateWidget and returns RESULT_OK with the same id. The day count comes from a
 * separate preferences file edited in AppSetIntent, so it is recounted in onRestart after that
 * screen closes.
 */
package me.evlerio.hijrishamsi;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SalaryConfigActivity extends AppCompatActivity {
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    int position;
    int backColor;
    /**
     * Static handle on the styling preferences file, assigned in onCreate and used by saveInt;
     * SalaryWidget.updateColors reads the same file name and SalaryWidget.onDeleted clears it.
     */
    static SharedPreferences prefs;
    Context context = this;
    private ColorSeekBar colorSlider;
    SeekBar backgroundSeekBar;
    SeekBar sizeSeekBar;
    TextView previewText;
    int sizePosition;
    int colorPosition;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set first so that leaving by back, or through any early finish, reports cancellation to the
    // widget host, which then drops the widget being placed; only saveAndFinish replaces this with
    // RESULT_OK.
    setResult(RESULT_CANCELED);
    setContentView(R.layout.activity_salaryt_config);
    Toolbar toolbar = findViewById(R.id.toolbar_salary_config);
    setSupportActionBar(toolbar);

    // Find the widget id from the intent.
    Intent intent = getIntent();
    Bundle extras = intent.getExtras();
    // Without extras the id stays INVALID_APPWIDGET_ID, so the check below also covers that case.
    if (extras != null) {
      appWidgetId = extras.getInt(
          AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    // If they gave us an intent without the widget id, just bail.
    if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
      finish();
      return;
    }


      Button salaryDayButton = findViewById(R.id.salary_set_button);
      Button saveButton = findViewById(R.id.salary_button);

      prefs = context.getSharedPreferences(
              "me.evlerio.hijriwidget.TtransSalaryActivity", Context.MODE_PRIVATE);

      colorSlider = findViewById(R.id.salary_trans_colorSlider);
      backgroundSeekBar = findViewById(R.id.salary_trans_seekBar);
      sizeSeekBar = findViewById(R.id.salary_trans_size_seekBar);



      previewText = findViewById(R.id.salary_trans_widget_text);
      previewText.setText(String.valueOf(computeRemainingDays()));
      // The preview starts at the saved widget text size, or 30 sp when nothing was saved.
      int size = prefs.getInt("new_salary_text_size_color", 30);
      previewText.setTextSize(size);

      position = prefs.getInt("position", 0);
      backgroundSeekBar.setProgress(position);

      // "size_position" holds the full text size, not the bar progress, so 30 is subtracted: a
      // saved size of 42 puts the bar at 12, and the default 30 puts it at 0.
      sizePosition = prefs.getInt("size_position", 30);
      sizeSeekBar.setProgress(sizePosition - 30);

      colorSlider.setMaxPosition(100);
      colorSlider.setBarHeight(5);

      // The stored slider position is applied from the init-done callback rather than here, so the
      // slider receives it after its own setup.
      colorPosition = prefs.getInt("colorPosition", 100);


      // Opacity is twice the bar progress on a fixed dark grey, so progress 50 gives alpha 100 out
      // of 255 and progress 0 a fully transparent background; saveAndFinish stores this same value
      // for the widget.
      backColor = Color.argb(position * 2, 20, 20, 20);
      previewText.setBackgroundColor(backColor);

      colorSlider.setOnInitDoneListener(() -> colorSlider.setColorBarPosition(colorPosition));

      // The preview takes the slider's combined color rather than building one from the three
      // channel arguments.
      colorSlider.setOnColorChangeListener((red, green, blue) -> {

          previewText.setTextColor(colorSlider.getColor());
      });

      backgroundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

          @Override
          public void onStopTrackingTouch(SeekBar arg0) {
          }

          @Override
          public void onStartTrackingTouch(SeekBar arg0) {
          }

          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

              // Same rule as at start-up, so the preview and the backColor that gets saved always
              // match the bar.
              backColor = Color.argb(progress * 2, 20, 20, 20);

              previewText.setBackgroundColor(backColor);

          }

      });

      sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

          @Override
          public void onStopTrackingTouch(SeekBar arg0) {
          }

          @Override
          public void onStartTrackingTouch(SeekBar arg0) {
          }

          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

              // Bar progress is an offset above a 30 sp minimum, matching the + 30 in
              // saveAndFinish.
              previewText.setTextSize(progress + 30);

          }

      });

      ImageView imageViewSalary = findViewById(R.id.imageViewSalary);
      imageViewSalary.setOnClickListener(this::openImageSettings);

      salaryDayButton.setOnClickListener(this::openSalarySettings);
      saveButton.setOnClickListener(this::saveAndFinish);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.contact_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

      // Only the settings item opens the contact screen; every item, this one included, still goes
      // through the default handling, whose result is returned.
      if (item.getItemId() == R.id.action_settings) {

          Intent intent = new Intent(this, ContactActivity.class);
          startActivity(intent);
      }

      return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onRestart(){
      super.onRestart();
      // Days are recounted on return because AppSetIntent, opened by both the image and the
      // salary-day button, may have changed the salary day.
      previewText.setText(String.valueOf(computeRemainingDays()));
  }


  private void saveAndFinish(View v){
      // The widget-facing keys get ready-to-use values (a color int, a size in sp), while
      // "position", "size_position" and "colorPosition" only let this screen restore its controls
      // next time.
      saveInt(backColor, "new_salary_back_color_t_");
      saveInt(backgroundSeekBar.getProgress(), "position");

      int tSize = sizeSeekBar.getProgress() + 30;
      saveInt(tSize, "new_salary_text_size_color");
      saveInt(tSize, "size_position");

      int curColor = colorSlider.getColor();
      saveInt(curColor, "new_salary_color");
      saveInt(colorSlider.getPositionOfColor(curColor), "colorPosition");

      // The redraw must follow the writes; apply updates the in-memory preferences at once, so
      // updateColors already sees the new values.
      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

      // Redraw the widget with the new settings
      SalaryWidget.updateWidget(context, appWidgetManager, appWidgetId);

      // Make sure we pass back the original appWidgetId
      Intent resultValue = new Intent();
      resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      setResult(RESULT_OK, resultValue);
      finish();
  }


  /** Write the preference given its name */
  private void saveInt(int value, String key) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(key, value);
    editor.apply(); // disk write
  }


  private void openImageSettings(View v) {
      Intent intent = new Intent(this, AppSetIntent.class);
      startActivity(intent);
  }

  private void openSalarySettings(View v) {
      Intent intent = new Intent(this, AppSetIntent.class);
      startActivity(intent);
  }
    /**
     * Returns days until the next salary day, which is this month's last day when
     * "rBtnLast_is_checked" is set, otherwise the stored "salary_day_date" (default 27). On or
     * before that day the count stays within this month, e.g. day 10 with salary day 27 gives 17;
     * past it, the rest of this month is added to next month's day, e.g. day 29 of a 30-day month
     * gives 1 + 27 = 28. With the last-day option today can never be past it, so only the first
     * branch runs.
     */
    public int computeRemainingDays(){
        GregorianCalendar salaryDate;

        // This local shadows the static prefs field and reads the salary-day file, not the styling
        // file.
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
            // December is wrapped by hand to January of the following year, so the date built
            // below names the real next month.
            if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                salaryMonth = Calendar.JANUARY;
                salaryYear = calendar.get(Calendar.YEAR) + 1;
            } else {
                salaryMonth = calendar.get(Calendar.MONTH) + 1;
                salaryYear = calendar.get(Calendar.YEAR);
            }
        }
        // Shift the count when the salary day falls on Thursday or Friday
        salaryDate = new GregorianCalendar(salaryYear, salaryMonth, salaryDay);
        // A Thursday salary day counts one day fewer, unless it is today, a Friday one day more.
        int salaryWeekday = salaryDate.get(Calendar.DAY_OF_WEEK);
        // Example: a Thursday salary day five days away shows 4; a Friday one shows one more, so
        // with a non-negative count a Friday salary day never yields 0.
        if (salaryWeekday == Calendar.THURSDAY && remainingDays > 0) {
            remainingDays = remainingDays - 1;
        }else if(salaryWeekday == Calendar.FRIDAY){
            remainingDays = remainingDays + 1;
        }

      return remainingDays;
    }
}
