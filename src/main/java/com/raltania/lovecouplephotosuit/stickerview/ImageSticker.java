/*
 * A Sticker that draws the given drawable at its intrinsic size.
 */
package com.raltania.lovecouplephotosuit.stickerview;

import android.graphics.drawable.Drawable;

public class ImageSticker extends Sticker {
    public ImageSticker(Drawable drawable) {
        setDrawable(drawable);
    }
}
