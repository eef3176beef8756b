/*
 * Draws text over its drawable, laid out by StaticLayout to the drawable's intrinsic width and
 * centred vertically in its height. A drawable must be set before resizeText or drawing, since
 * both read the box from it. setText and setTextAlign drop the cached layout so drawContent
 * rebuilds it, and resizeText rebuilds it at a fitting size.
 */
package com.raltania.lovecouplephotosuit.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Text laid out in the box of its drawable (the box sets the sticker's size).
 */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Lower bound for resizeText, 6 scaled pixels.
     */
    private final float minTextSize;
    private String text = "";
    private Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;

    public TextSticker(Context context) {
        minTextSize = 6 * context.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(24 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        this.text = text;
        layout = null;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment align) {
        this.align = align;
        layout = null;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        resizeText();
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    /** Sets the largest text size (at most the box height) at which the text fits the box. */
    public void resizeText() {
        // Steps down one pixel at a time from the box height; in a 100 px box it tries 100, 99,
        // and so on, until the layout fits. If the box is shorter than minTextSize, only one size
        // is tried. Near the bound the last layout may still overflow.
        float size = getHeight();
        do {
            paint.setTextSize(size--);
            layout = new StaticLayout(text, paint, getWidth(), align, 1f, 0f, false);
        } while (size >= minTextSize && layout.getHeight() > getHeight());
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // The drawable is drawn first, as the background behind the text.
        super.drawContent(canvas);
        if (layout == null) {
            layout = new StaticLayout(text, paint, getWidth(), align, 1f, 0f, false);
        }
        // Centres the layout vertically; a layout taller than the box gets a negative shift and
        // overflows top and bottom equally.
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
    }
}
