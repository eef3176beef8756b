/*
 * Lets the user edit a mutable ARGB_8888 copy of a bitmap by touch. In mode 1 strokes clear
 * pixels, in mode 4 strokes paint the given bitmap's pixels back, and in mode 2 a tap clears the
 * connected region of similar colour. setImageBitmap must come first, since it makes the copy and
 * the Canvas that all drawing goes through and empties both history lists. Before each stroke or
 * fill, pushStep snapshots the copy; undo and redo then move snapshots between the two lists
 * through step. While fingerDown is set, onDraw adds a red ring at the working point.
 */
package com.raltania.lovecouplephotosuit.New.Erase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Erase screen view. Edits a mutable copy of the bitmap it is given; modes: 0 zoom, 1 manual
 * erase, 2 auto erase, 4 restore, 5 display only. Touch points map to bitmap points through the
 * inverted image matrix, `offset` px above the finger.
 */
public class EraseView extends ImageView {
    /**
     * Cap on undo snapshots; each is a full-size copy of the bitmap, so pushing an eleventh
     * recycles the oldest.
     */
    private static final int MAX_STEPS = 10;
    /**
     * original is what the caller passed in, and this view never draws into it; restore mode reads
     * from it. bitmap is the editable copy on screen.
     */
    private Bitmap original, bitmap;
    private Canvas canvas;
    /**
     * radius is in bitmap pixels, and the stroke is twice as wide. offset is in view pixels above
     * the finger. threshold is the largest per-channel difference, out of 255, that autoErase
     * still counts as the same colour.
     */
    private int mode, radius = 28, offset, threshold = 30;
    private boolean touchEnabled, fingerDown;
    private float lastX, lastY, fingerX, fingerY;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Snapshot lists; the last element is the most recent state.
     */
    private final ArrayList<Bitmap> undos = new ArrayList<>(), redos = new ArrayList<>();

    public EraseView(Context context) {
        super(context);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3);
        ring.setColor(Color.RED);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        original = bm;
        // The copy is mutable so a Canvas can draw into it; a null input leaves bitmap and canvas
        // null, which onTouchEvent and step check before drawing.
        bitmap = bm == null ? null : bm.copy(Bitmap.Config.ARGB_8888, true);
        canvas = bm == null ? null : new Canvas(bitmap);
        // Snapshots of a previous image no longer fit, so both histories start empty.
        undos.clear();
        redos.clear();
        super.setImageBitmap(bitmap);
    }

    public void setMODE(int mode) {
        this.mode = mode;
        // Clears the ring so a stroke cut off by a mode switch does not leave it on screen.
        fingerDown = false;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Returns the live edited bitmap itself, so later edits change what the caller holds.
     */
    public Bitmap getFinalBitmap() {
        return bitmap;
    }

    public void undo() {
        step(undos, redos);
    }

    public void redo() {
        step(redos, undos);
    }

    /** Saves the current pixels to `to` and puts back the last snapshot of `from`. */
    private void step(ArrayList<Bitmap> from, ArrayList<Bitmap> to) {
        if (bitmap == null || from.isEmpty()) {
            return;
        }
        // The current pixels go to the opposite list first so that list can return to them; undo
        // saves the present state to redos, then restores the newest undo snapshot.
        to.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        Bitmap b = from.remove(from.size() - 1);
        // drawBitmap with a null paint blends over what is there, so without clearing, pixels that
        // are transparent in the snapshot would keep their current content.
        bitmap.eraseColor(0);
        canvas.drawBitmap(b, 0, 0, null);
        // Once removed from its list, nothing else holds the snapshot, so it is recycled here.
        b.recycle();
        invalidate();
    }

    /** Snapshot before a new step; a new step drops what could be redone. */
    private void pushStep() {
        undos.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        if (undos.size() > MAX_STEPS) {
            undos.remove(0).recycle();
        }
        // A new edit discards the redo branch.
        for (Bitmap b : redos) {
            b.recycle();
        }
        redos.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside the editing modes the event is not consumed, so it stays free for other
        // handlers.
        if (!touchEnabled || bitmap == null || (mode != 1 && mode != 2 && mode != 4)) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        // offset is subtracted in view pixels before mapping; with an image matrix of scale 2 and
        // no translation, a finger at (200, 300) with offset 100 maps to bitmap point (100, 100).
        float[] p = {fingerX, fingerY - offset};
        inverse.mapPoints(p);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            fingerDown = true;
            if (mode == 2) {
                int x = (int) p[0], y = (int) p[1];
                // autoErase indexes the pixel array directly, so a tap outside the bitmap does
                // nothing and pushes no snapshot.
                if (x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                    pushStep();
                    autoErase(x, y);
                }
            } else {
                // One snapshot per down, so a whole stroke is a single undo step.
                pushStep();
                if (mode == 1) {
                    brush.setShader(null);
                    // CLEAR makes the covered pixels fully transparent; no shader is needed.
                    brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                } else {
                    // The canvas draws in bitmap coordinates, so the shader lines up the
                    // original's pixels with the same places and SRC copies them back; CLAMP
                    // repeats edge pixels past the bounds.
                    brush.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                    brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                }
                brush.setStrokeWidth(radius * 2);
                lastX = p[0];
                lastY = p[1];
                // A dot on down, so a tap with no move still marks.
                canvas.drawPoint(lastX, lastY, brush);
            }
        } else if (action == MotionEvent.ACTION_MOVE && mode != 2) {
            // Joining to the last point leaves no gaps on fast moves; round caps smooth the
            // joints.
            canvas.drawLine(lastX, lastY, p[0], p[1], brush);
            lastX = p[0];
            lastY = p[1];
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            fingerDown = false;
        }
        // Redraws on every event, including up, so the ring follows the finger and goes away.
        invalidate();
        return true;
    }

    /** Clears the 4-connected region around (sx, sy) whose colour is within the threshold. */
    private void autoErase(int sx, int sy) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        // Pixel (x, y) sits at index y * w + x.
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // The seed colour is read once, and every neighbour is compared with it rather than with
        // its own neighbour, so the region cannot drift through gradual shades.
        int color = px[sy * w + sx];
        boolean[] seen = new boolean[px.length];
        // A pixel is marked seen when pushed, so each is pushed at most once and a stack of
        // px.length cannot overflow.
        int[] stack = new int[px.length];
        int top = 0;
        stack[top++] = sy * w + sx;
        seen[sy * w + sx] = true;
        while (top > 0) {
            int i = stack[--top], x = i % w;
            px[i] = 0;
            for (int k = 0; k < 4; k++) {
                // Left and right become -1 at row edges, so the fill does not wrap to the next
                // row; with w = 100, i = 199 is x = 99, and i + 1 would be the next row's first
                // pixel. Up and down fall outside [0, length) at the top and bottom and fail the
                // check below.
                int j = k == 0 ? (x > 0 ? i - 1 : -1) : k == 1 ? (x < w - 1 ? i + 1 : -1) : k == 2 ? i - w : i + w;
                if (j >= 0 && j < px.length && !seen[j] && near(px[j], color)) {
                    seen[j] = true;
                    stack[top++] = j;
                }
            }
        }
        // All changes go back to the bitmap in one call.
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    private boolean near(int a, int b) {
        // Compares the four 8-bit channels at shifts 0, 8, 16 and 24 (blue, green, red, alpha);
        // with threshold 30, 0xFF808080 and 0xFF9A8080 differ by 26 in red and match, while
        // 0xFFA08080 differs by 32 and does not.
        for (int s = 0; s < 32; s += 8) {
            if (Math.abs(((a >> s) & 255) - ((b >> s) & 255)) > threshold) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (fingerDown) {
            // mapRadius turns the bitmap-pixel radius into view pixels, so the ring matches the
            // brush at any zoom.
            c.drawCircle(fingerX, fingerY - offset, getImageMatrix().mapRadius(radius), ring);
        }
    }
}
