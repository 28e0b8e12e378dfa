/*
 * Draws a ring-style gauge sized from the smaller padded side: a grey 270-degree track, a coloured
 * arc for currentValues as a share of maxValues, the current value in large text and the total
 * below it. Both setters store and invalidate, so onDraw recomputes all geometry and text sizes
 * from the view size each time.
 */
package com.quavenix.hrservice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavenix.hrservice.R;

/**
 * 270 度的圆弧进度：灰色底弧上画已用部分，中间显示已用天数，下面显示总天数
 */
public class ColorArcProgressBar extends View {
    /**
     * Canvas angles run clockwise from three o'clock, so 135 starts at the lower left and the
     * 270-degree sweep ends at the lower right, leaving the gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float TOTAL_ANGLE = 270;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private float maxValues;
    private float currentValues;

    public ColorArcProgressBar(Context context) {
        super(context);
        init();
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setColor(Color.rgb(224, 224, 224));

        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(getResources().getColor(R.color.colorPrimary));

        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(getResources().getColor(R.color.colorPrimary));

        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setColor(Color.GRAY);
    }

    public void setMaxValues(float maxValues) {
        this.maxValues = maxValues;
        invalidate();
    }

    public void setCurrentValues(float currentValues) {
        this.currentValues = currentValues;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 14;
        bgPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);

        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Subtracting the stroke keeps the thick stroke inside the square, e.g. size 280 gives
        // stroke 20 and radius 130.
        float radius = (size - stroke) / 2;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawArc(arcRect, START_ANGLE, TOTAL_ANGLE, false, bgPaint);

        // A zero max draws no arc and the ratio is capped at 1, e.g. 5 of 20 sweeps 67.5 degrees
        // and 30 of 20 the full 270; a zero or negative ratio skips the coloured arc.
        float ratio = maxValues == 0 ? 0 : Math.min(currentValues / maxValues, 1f);
        if (ratio > 0) {
            canvas.drawArc(arcRect, START_ANGLE, TOTAL_ANGLE * ratio, false, arcPaint);
        }

        valuePaint.setTextSize(size / 4);
        hintPaint.setTextSize(size / 12);
        // Shifting the baseline down by a third of the text size roughly centres the number
        // vertically on the circle centre.
        canvas.drawText(format(currentValues), cx, cy + valuePaint.getTextSize() / 3, valuePaint);
        canvas.drawText("共 " + format(maxValues) + " 天", cx, cy + radius / 2 + hintPaint.getTextSize() / 2, hintPaint);
    }

    /**
     * 整数不带小数点，如 5.0 显示为 5
     */
    private static String format(float value) {
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }
}
