/*
 * Draws a gradient bar through nine colours with a round thumb at the current position, and turns
 * touches into positions. colorAt interpolates linearly between neighbouring colours, so getColor,
 * getPositionOfColor and the thumb fill all agree; the drawn gradient spreads the same list
 * evenly. Touches and setColorBarPosition clamp the position, redraw and report the new colour's
 * channels to the change listener. The init listener fires once, at the first non-zero width, and
 * callers use it to set a starting position.
 */
package me.evlerio.hijrishamsi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour slider: a horizontal bar of fixed colours with a thumb. Positions 0 to maxPosition run
 * along the bar; the colour at maxPosition is white.
 */
public class ColorSeekBar extends View {

    /**
     * Called after every setColorBarPosition, including those made by touches, with the channels
     * of the colour at the new position.
     */
    public interface OnColorChangeListener {
        void onColorChange(int red, int green, int blue);
    }

    public interface OnInitDoneListener {
        void onInitDone();
    }

    /**
     * Evenly spaced stops: with maxPosition 100, each of the eight gaps spans 12.5 positions. This
     * order fixes both the drawn gradient and colorAt.
     */
    private static final int[] COLORS = {Color.BLACK, Color.RED, 0xFFFF8000, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both start at 100, so the thumb sits on white until a position is set; colorAt and onDraw
     * divide by maxPosition, so the class relies on it being positive.
     */
    private int maxPosition = 100;
    private int position = 100;
    /**
     * Kept in pixels; setBarHeight converts from dp.
     */
    private float barHeight;
    private boolean initDone;
    private OnColorChangeListener colorChangeListener;
    private OnInitDoneListener initDoneListener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gives the bar a height before any caller sets one, so onMeasure never sees zero.
        setBarHeight(5);
    }

    /**
     * The current position is not re-clamped here; the next setColorBarPosition clamps to the new
     * range.
     */
    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
        invalidate();
    }

    /**
     * Height of the bar in dp; the thumb is four bars high.
     */
    public void setBarHeight(int dp) {
        // Example: 5 dp at density 2 gives 10 px. requestLayout is needed because onMeasure
        // derives the view height from this value.
        barHeight = dp * getResources().getDisplayMetrics().density;
        requestLayout();
    }

    public void setOnInitDoneListener(OnInitDoneListener listener) {
        initDoneListener = listener;
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        colorChangeListener = listener;
    }

    /**
     * Clamps into 0..maxPosition, e.g. -7 becomes 0 and 130 becomes 100 with max 100, and notifies
     * the listener even when the position has not changed.
     */
    public void setColorBarPosition(int newPosition) {
        position = Math.max(0, Math.min(newPosition, maxPosition));
        invalidate();
        if (colorChangeListener != null) {
            int color = getColor();
            colorChangeListener.onColorChange(Color.red(color), Color.green(color), Color.blue(color));
        }
    }

    public int getColor() {
        return colorAt(position);
    }

    /**
     * The position whose colour comes nearest to the given one.
     */
    public int getPositionOfColor(int color) {
        // Checks every position and keeps the first with the smallest sum of channel differences;
        // the strict less-than sends ties to the lower position. White with maxPosition 100 ends
        // on 100 at distance 0, black on 0. The cost is maxPosition + 1 colorAt calls.
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int p = 0; p <= maxPosition; p++) {
            int c = colorAt(p);
            int distance = Math.abs(Color.red(c) - Color.red(color))
                    + Math.abs(Color.green(c) - Color.green(color))
                    + Math.abs(Color.blue(c) - Color.blue(color));
            if (distance < bestDistance) {
                best = p;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * f = p × 8 / maxPosition; i is the stop below, capped at 7 so p = maxPosition still has a
     * next stop, and t is the fraction between stops. With maxPosition 100: p = 25 gives f = 2, t
     * = 0, exactly the third stop; p = 30 gives f = 2.4, 40% of the way to yellow; p = 100 gives i
     * = 7, t = 1, white.
     */
    private int colorAt(int p) {
        float f = (float) p * (COLORS.length - 1) / maxPosition;
        int i = Math.min((int) f, COLORS.length - 2);
        float t = f - i;
        int from = COLORS[i];
        int to = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Four bar heights plus padding leave room for the thumb, whose radius is two bars;
        // resolveSize honours an exact or at-most height from the parent, and the width takes what
        // the parent offers.
        int height = Math.round(barHeight * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs once, when the bar first has a width to place the thumb on.
        if (!initDone && w > 0) {
            initDone = true;
            // A listener set after this first sizing is never called.
            if (initDoneListener != null) {
                initDoneListener.onInitDone();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is inset by the thumb radius at each end, so the thumb stays inside the view at
        // positions 0 and maxPosition.
        float radius = barHeight * 2;
        float left = radius;
        float right = getWidth() - radius;
        float centerY = getHeight() / 2f;
        // A new gradient is built on each draw because its ends depend on the current width;
        // clearing the shader afterwards lets the thumb fill with a flat colour.
        paint.setShader(new LinearGradient(left, 0, right, 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, centerY - barHeight / 2, right, centerY + barHeight / 2, paint);
        paint.setShader(null);
        // Example: width 400 px and bar height 10 px give radius 20 and a bar from 20 to 380;
        // position 50 of 100 puts the thumb at x = 200.
        float thumbX = left + (right - left) * position / maxPosition;
        paint.setColor(getColor());
        canvas.drawCircle(thumbX, centerY, radius, paint);
        // The same circle is drawn twice, filled with the current colour and then outlined in
        // grey; the style goes back to fill for the next draw.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(thumbX, centerY, radius, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Inverts onDraw's mapping: on a 400-px view with radius 20, x = 20 gives 0 and x = 200
        // gives round(0.5 × 100) = 50; x = 0 gives a negative value that setColorBarPosition
        // clamps to 0. Every action, down, move or up, sets a position, and returning true keeps
        // the gesture coming here.
        float radius = barHeight * 2;
        float fraction = (event.getX() - radius) / (getWidth() - 2 * radius);
        setColorBarPosition(Math.round(fraction * maxPosition));
        return true;
    }
}
