/*
 * Custom view that draws a filled circle centred in its measured size, a centred label near the
 * top, and a green horizontal line below it. The colors, label text and text size are read from
 * CircleView XML attributes when the view is built. One Paint is reused for both the circle and
 * the label, so each draw sets its color first. The setters store a new value and trigger a redraw
 * and a relayout.
 */
package com.renrira.ssms.extended;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renrira.ssms.R;

public class CircleView extends View {
    private Paint circlePaint = new Paint();
    private String circleText;
    private int circleCol;
    private int labelCol;
    private final float textSize;


    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read the CircleView attributes by their styleable index
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,R.styleable.CircleView, 0,0);
        try{
            circleText = a.getString(R.styleable.CircleView_circleLabel);
            circleCol = a.getInteger(R.styleable.CircleView_circleColor, 0);
            labelCol = a.getInteger(R.styleable.CircleView_labelColor, 0);
            textSize = a.getDimension(R.styleable.CircleView_labelTextSize,0);
        }finally {
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x = getMeasuredWidth() / 2;
        int y = getMeasuredHeight() / 2;
        // The radius is the smaller half-dimension, so the circle fits. For example, 200x120 gives
        // a centre at (100,60) and a radius of 60.
        int radius = x>y?y:x;

        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleCol);
        canvas.drawCircle(x, y, radius, circlePaint);

        circlePaint.setColor(labelCol);
        circlePaint.setTextAlign(Paint.Align.CENTER);
        circlePaint.setTextSize(textSize);


        // CENTER alignment centres the text on x, and the baseline sits at a fixed 25 pixels from
        // the top whatever the view's height.
        canvas.drawText(circleText, x, 25, circlePaint);

        Paint paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.green));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(10);
        // The line runs across the width with a 10-pixel inset at each end, at y 30, with a stroke
        // 10 pixels wide.
        canvas.drawLine(10,30,getMeasuredWidth()-10,30,paint);
    }

    public int getCircleColor() {
        return circleCol;
    }

    public int getLabelColor() {
        return labelCol;
    }

    public String getLabelText() {
        return circleText;
    }

    public void setCircleColor(int circleCol) {
        this.circleCol = circleCol;
        // invalidate schedules a redraw, and requestLayout also asks for a new measure and layout
        // pass.
        invalidate();
        requestLayout();
    }

    public void setLabelColor(int labelCol) {
        this.labelCol = labelCol;
        invalidate();
        requestLayout();
    }
    public void setLabelText(String labelText) {
        this.circleText = labelText;
        invalidate();
        requestLayout();
    }


}
