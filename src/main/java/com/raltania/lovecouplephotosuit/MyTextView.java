/*
 * A TextView whose every constructor ends by loading a bundled font asset and applying it.
 */
package com.raltania.lovecouplephotosuit;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
    public MyTextView(Context context) {
        super(context);
        applyFont();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public void applyFont() {
        // createFromAsset runs once per view. Asking for BOLD on this typeface makes the platform
        // add synthetic bold when the typeface is not bold itself.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"SourceSansPro-Semibold.otf");
        setTypeface(typeface, Typeface.BOLD);
    }
}
