/*
 * RelativeLayout that stays square by passing its width spec as the height spec, so the height
 * always follows the width.
 */
package com.renrira.ssms.extended;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If the width is exactly 300 px, the height is also measured as exactly 300 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld){
        // The new width is passed as the new height too, so onSizeChanged always reports a square
        // size.
        super.onSizeChanged(xNew, xNew, xOld, yOld);
    }
}
