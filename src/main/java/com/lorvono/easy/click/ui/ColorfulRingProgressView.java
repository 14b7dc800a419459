/*
 * Draws two passes every frame with one reused Paint. The first is a full background circle in
 * bgColor; the second is a gradient arc starting at twelve o'clock that runs clockwise for percent
 * of the circle. The setters only store the value and call invalidate.
 */
package com.lorvono.easy.click.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc, shaded from the start to the end colour, covers "percent" of the full circle
 * over a background ring.
 */
public class ColorfulRingProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float percent;
    private int bgColor = Color.LTGRAY;
    private int fgColorStart = Color.GREEN;
    private int fgColorEnd = Color.BLUE;

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setFgColorStart(int fgColorStart) {
        this.fgColorStart = fgColorStart;
        invalidate();
    }

    public void setFgColorEnd(int fgColorEnd) {
        this.fgColorEnd = fgColorEnd;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring's box is one stroke smaller than the shorter side because a stroke is centred
        // on the arc. For example, a 240 × 300 view gives stroke 20, size 220 and box (10,
        // 40)–(230, 260).
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float size = Math.min(getWidth(), getHeight()) - stroke;
        ring.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setStrokeWidth(stroke);

        // Cleared first, or the previous frame's gradient would paint the background circle.
        paint.setShader(null);
        paint.setColor(bgColor);
        canvas.drawArc(ring, 0, 360, false, paint);

        paint.setShader(new SweepGradient(ring.centerX(), ring.centerY(), fgColorStart, fgColorEnd));
        // The sweep is 3.6 degrees per percent; for example, 25 gives 90 degrees, ending at three
        // o'clock.
        canvas.drawArc(ring, -90, 360 * percent / 100, false, paint);
    }
}
