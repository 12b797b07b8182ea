/*
 * NumberPicker subclass that sets its inner EditText to 18 sp text. Each overridden addView
 * overload calls the superclass first and then resizes the child only if it is an EditText, so the
 * input field gets the size when it is attached.
 */
package me.evlerio.hijrishamsi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public class MyNumberPicker extends NumberPicker {


    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void applyTextSize(View view) {
        if (view instanceof EditText) {
            ((EditText) view).setTextSize(18);
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        applyTextSize(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        applyTextSize(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        applyTextSize(child);
    }
    
}
