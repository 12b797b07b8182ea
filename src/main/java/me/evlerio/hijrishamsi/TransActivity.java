/*
 * Reads the saved background and text colours into a seek bar, a colour slider and a preview text,
 * restyles the preview live as either control moves, and writes both colours back when the save
 * button is tapped. The slider's start position waits for its init callback, which picks the
 * slider colour nearest the saved text colour. backColor carries the background from the seek-bar
 * callback to the save, while the text colour is read from the slider at save time, so a saved
 * colour the slider cannot show exactly is replaced by its nearest match.
 */
package me.evlerio.hijrishamsi;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Colours of the Hijri widget: background translucency and text colour, saved where
 * HijShWidget.applyTextColors reads them.
 */
public class TransActivity extends AppCompatActivity {
    SharedPreferences prefs;
    private ColorSeekBar colorSlider;
    SeekBar backgroundSeekBar;
    TextView previewText;
    /**
     * Starts as the saved value and changes only through the seek bar, so an untouched bar saves
     * it back unchanged.
     */
    int backColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans);

        // The widget reads the same file, so the name and keys here have to match applyTextColors.
        prefs = getSharedPreferences("me.evlerio.hijriwidget", Context.MODE_PRIVATE);
        colorSlider = findViewById(R.id.trans_colorSlider);
        backgroundSeekBar = findViewById(R.id.trans_seekBar);
        previewText = findViewById(R.id.trans_widget_text);

        // The same defaults as applyTextColors: a transparent background and white text.
        backColor = prefs.getInt("new_back_color_t_", 0);
        int textColor = prefs.getInt("new_clock_color", Color.WHITE);
        // The alpha is twice the bar progress, as in SalaryConfigActivity.
        backgroundSeekBar.setProgress(Color.alpha(backColor) / 2);
        previewText.setBackgroundColor(backColor);
        previewText.setTextColor(textColor);

        // Set in onCreate, before layout gives the slider a width, so the colour search in the
        // init callback scans 0 to 100.
        colorSlider.setMaxPosition(100);
        colorSlider.setBarHeight(5);
        // The setColorBarPosition call also fires the colour listener, so the preview switches to
        // the matched slider colour rather than keeping the raw saved one.
        colorSlider.setOnInitDoneListener(() ->
                colorSlider.setColorBarPosition(colorSlider.getPositionOfColor(textColor)));
        // The channel arguments are ignored; getColor yields the same colour with full alpha.
        colorSlider.setOnColorChangeListener((red, green, blue) ->
                previewText.setTextColor(colorSlider.getColor()));

        // Attached after setProgress, so loading the saved alpha does not replace backColor with
        // the grey base; any later move does.
        backgroundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress p gives alpha 2p over a fixed dark grey, e.g. 50 gives argb(100, 20,
                // 20, 20). A saved odd alpha such as 101 loads as progress 50 and, once the bar
                // moves, comes back as 100.
                backColor = Color.argb(progress * 2, 20, 20, 20);
                previewText.setBackgroundColor(backColor);
            }
        });

        findViewById(R.id.trans_button).setOnClickListener(this::saveAndFinish);
    }

    private void saveAndFinish(View v) {
        // apply records both values at once and writes them to disk in the background, so finish
        // does not wait for the write.
        prefs.edit()
                .putInt("new_back_color_t_", backColor)
                .putInt("new_clock_color", colorSlider.getColor())
                .apply();
        finish();
    }
}
