package com.renrira.ssms.font;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView drawn with the icon font from assets "fonts/SSMSIcons.ttf", so the ssms_icon_* strings
 * show as icons. The Typeface is loaded once and shared.
 */
public class SSMSIconsTextView extends AppCompatTextView {

    private static Typeface typeface;

    public SSMSIconsTextView(Context context) {
        super(context);
        applyTypeface(context);
    }

    public SSMSIconsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public SSMSIconsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SSMSIcons.ttf");
        }
        setTypeface(typeface);
    }
}
