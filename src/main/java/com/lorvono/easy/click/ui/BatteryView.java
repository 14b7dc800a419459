/*
 * Draws a battery gauge sized from the view: the stroke and the cap height scale with width and
 * height. The setters change the level or the fill colour, then call invalidate so onDraw
 * repaints. The cap uses the fill paint, so it takes the fill colour as well.
 */
package com.lorvono.easy.click.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An upright battery outline with a cap, filled from the bottom to the level in the set colour.
 */
public class BatteryView extends View {

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int batteryLevel;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.DKGRAY);
        fillPaint.setColor(Color.GREEN);
    }

    public void setBatteryLevel(int batteryLevel) {
        // Clamped so the fill stays inside the outline; for example, 130 becomes 100 and -5
        // becomes 0.
        this.batteryLevel = Math.max(0, Math.min(100, batteryLevel));
        invalidate();
    }

    public void setmColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float stroke = width / 16;
        float capHeight = height / 12;
        outlinePaint.setStrokeWidth(stroke);

        canvas.drawRect(width / 3, 0, width * 2 / 3, capHeight, fillPaint);
        canvas.drawRect(stroke / 2, capHeight + stroke / 2, width - stroke / 2, height - stroke / 2, outlinePaint);

        // For a 160 × 240 view: stroke 10, cap 20, inside 200. At level 50, top is 130, so the
        // fill spans y 130 to 220 and x 20 to 140.
        float inside = height - capHeight - 2 * stroke;
        float top = height - stroke - inside * batteryLevel / 100;
        canvas.drawRect(stroke * 2, top, width - stroke * 2, height - stroke * 2, fillPaint);
    }
}
