/*
 * Draws a full background ring, overlays a clockwise arc from the top whose sweep is the stored
 * percentage, and writes a label at the centre. setProgress clamps and stores the value and asks
 * for a redraw. onDraw works out the geometry from the current size on every pass. Subclasses
 * change the label by overriding getCenterText, and a null label skips the text.
 */
package com.eltenex.service.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * 圆环进度条，中间显示百分比
 */
public class RoundProgressBar extends View {

    private static final int RING_COLOR = 0xFFDDDDDD;
    private static final int PROGRESS_COLOR = 0xFFFF6E40;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private double mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param progress 百分比，0-100
     */
    public void setProgress(double progress) {
        // Out-of-range values are clamped, so 120 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    /** 圆环中间的文字 */
    protected String getCenterText() {
        // The "0.#" pattern keeps at most one decimal and drops a zero fraction: 42.0 gives "42%"
        // and 42.56 gives "42.6%".
        return new DecimalFormat("0.#").format(mProgress) + "%";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mPaint.getStrokeWidth() / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is taken off so the stroke stays inside the view; a 100×80 view with a 6
        // px stroke gives a radius of 37.
        float radius = Math.min(cx, cy) - half;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // One paint is shared by the ring, the arc and the text, so its style and colour are set
        // again before each shape.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(RING_COLOR);
        canvas.drawOval(mOval, mPaint);
        mPaint.setColor(PROGRESS_COLOR);
        // An angle of -90 starts the arc at twelve o'clock; for example, 25 % sweeps 90 degrees.
        canvas.drawArc(mOval, -90, (float) (360 * mProgress / 100), false, mPaint);
        String text = getCenterText();
        if (text != null) {
            mPaint.setStyle(Paint.Style.FILL);
            // Moving the baseline by half of ascent plus descent centres the glyphs vertically on
            // cy.
            canvas.drawText(text, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}
