package unnamed;

import android.graphics.Bitmap;

public class BitmapUtils {
    /** A new bitmap scaled to fit inside width x height, aspect kept. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** A new bitmap whose edges fade to transparent over level pixels; the source is untouched. */
    public static Bitmap applyLevel(Bitmap source, int level) {
        int w = source.getWidth(), h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int d = Math.min(Math.min(x, w - 1 - x), Math.min(y, h - 1 - y));
                if (d < level) {
                    int i = y * w + x;
                    px[i] = (px[i] & 0xFFFFFF) | ((px[i] >>> 24) * d / level) << 24;
                }
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }
}
