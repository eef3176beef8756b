package com.raltania.lovecouplephotosuit.New;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * Application subclass with static fields for two bitmaps, a string and an int, reachable without
 * an instance.
 */
public class LoveCoupleApp extends Application {

    public static Bitmap cachedBitmap;
    public static Bitmap secondaryBitmap;
    public static String currentText;
    public static int currentIndex;

}
