/*
 * Each draw sums the parts, fits a centred square oval into the view and fills one wedge per part
 * clockwise, cycling through eight fixed colours. setParts replaces the array and invalidates, so
 * the next frame redraws.
 */
package com.bririnex.messenger.message.news.oviewfashion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pie with one slice per part, each sized by its share of the sum and starting at the top.
 * Draws nothing while the sum is 0.
 */
public class APieFashionView extends View {

    private static final int[] COLORS = new int[]{
            Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0x43, 0xA0, 0x47),
            Color.rgb(0xFB, 0x8C, 0x00), Color.rgb(0x8E, 0x24, 0xAA), Color.rgb(0x00, 0xAC, 0xC1),
            Color.rgb(0xFD, 0xD8, 0x35), Color.rgb(0x6D, 0x4C, 0x41)};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * The array starts empty, so a view drawn before setParts has a sum of 0.
     */
    private long[] parts = new long[0];

    public APieFashionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParts(long[] parts) {
        this.parts = parts;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long sum = 0;
        for (long part : parts) {
            sum += part;
        }
        if (sum == 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        // The oval is a square with side min(width, height), centred in the view; a 300 by 200
        // view gives the oval from (50, 0) to (250, 200).
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        // Canvas angles start at three o'clock and grow clockwise, so -90 is twelve o'clock.
        float start = -90;
        for (int i = 0; i < parts.length; i++) {
            // Parts {2, 1} give a sum of 3 and sweeps of 240 and 120 degrees; a ninth part would
            // reuse the first colour.
            float sweep = 360f * parts[i] / sum;
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
