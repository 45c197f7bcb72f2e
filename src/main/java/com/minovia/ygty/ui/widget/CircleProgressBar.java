/*
 * Custom View that shows progress as a ring. setProgress clamps the value and invalidates; onDraw
 * then reads it to paint a grey full circle, a coloured arc running clockwise from the top, and
 * the number with a percent sign in the centre.
 */
package com.minovia.ygty.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A grey ring, a coloured arc for the progress (0..100) and the percent text in the middle. */
public class CircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(0xFFE5E5E5);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFFFF8A1F);
        textPaint.setColor(0xFF333333);
        // The text size uses scaledDensity, so it follows the user's font scale, unlike the stroke
        // widths.
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int percent) {
        // Values outside 0..100 are clamped: 150 becomes 100 and -5 becomes 0.
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is pulled in by half the stroke width so the stroke stays inside the view; a
        // 100 px square with a 4 px stroke gives r = 48.
        float r = Math.min(cx, cy) - ringPaint.getStrokeWidth() / 2;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawCircle(cx, cy, r, ringPaint);
        // The sweep is 360 * progress / 100 degrees starting at -90, the top; progress 25 gives a
        // 90° arc ending at three o'clock.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, arcPaint);
        // Since ascent is negative, shifting the baseline by half of (descent + ascent) centres
        // the glyphs vertically on cy.
        canvas.drawText(progress + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
