/*
 * Robolectric tests for CropImgActivity, where a finger traces an outline on a red picture and
 * Done cuts it out. Each test puts a solid red bitmap in the static EditActivity.pickedBitmap
 * before the activity is built. The cropped result comes back through that same field. The tracing
 * view is the last child of crop_it. Its points live in the static EraseView2.points list. Tests
 * trace a closed square or a square with its left side open, then check alpha inside and outside
 * it. They also check the snackbar for an empty trace, the view swap on rotate, and the hand-off
 * to EraseActivity.
 */
package com.raltania.lovecouplephotosuit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltania.lovecouplephotosuit.New.CropImgActivity;
import com.raltania.lovecouplephotosuit.New.EditActivity;
import com.raltania.lovecouplephotosuit.New.Erase.EraseActivity;
import com.raltania.lovecouplephotosuit.New.Erase.EraseView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropScreenTest {
    private static CropImgActivity start() {
        // Landscape 200x150 is the default picture.
        return start(200, 150);
    }

    private static CropImgActivity start(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        EditActivity.pickedBitmap = b;
        // pickedBitmap is read during setup, and idle(0) then runs the posted tasks so the tracing
        // view has a measured size before tests read it.
        CropImgActivity a = Robolectric.buildActivity(CropImgActivity.class).setup().get();
        idle(0);
        return a;
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int tracers(CropImgActivity a) {
        // Tests expect exactly one child, so reset and rotate must replace the tracing view rather
        // than add another.
        return ((ViewGroup) a.findViewById(R.id.crop_it)).getChildCount();
    }

    private static View tracer(CropImgActivity a) {
        ViewGroup crop = a.findViewById(R.id.crop_it);
        return crop.getChildAt(crop.getChildCount() - 1);
    }

    // Square 60,50 - 170,160; closed ends at the start, open leaves the left side out.
    private static void trace(View v, boolean closed) {
        float[][] p = {{60, 50}, {100, 50}, {140, 50}, {170, 50}, {170, 90}, {170, 130}, {170, 160},
                {130, 160}, {90, 160}, {60, 160}, {60, 120}, {60, 80}, {60, 52}};
        // Points are 10 ms apart, the first is DOWN and the last UP; the open path stops at
        // (60,160) after 10 points, so the closing run back up x=60 is never sent.
        int n = closed ? p.length : 10;
        for (int i = 0; i < n; i++) {
            int act = i == 0 ? MotionEvent.ACTION_DOWN : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, act, p[i][0], p[i][1], 0));
        }
    }

    /**
     * Traces on a 200x150 picture, presses Done, then idles 200 ms so the posted crop and the
     * start of the next screen run.
     */
    private static CropImgActivity cropDone(boolean closed) {
        CropImgActivity a = start();
        trace(tracer(a), closed);
        a.findViewById(R.id.done).performClick();
        idle(200);
        return a;
    }

    @Test
    public void toolsAndDoneWithoutTrace() {
        CropImgActivity a = start();
        View v = tracer(a);
        int w = v.getWidth(), h = v.getHeight();
        // 321 is the width the tracing view takes for a 200x150 picture on the default test
        // screen.
        assertEquals(321, w);
        assertEquals(1, tracers(a));
        trace(v, true);
        // Tracing fills the static points list; reset empties it and still leaves one tracing
        // view.
        assertFalse(EraseView2.points.isEmpty());
        a.findViewById(R.id.reset).performClick();
        assertTrue(EraseView2.points.isEmpty());
        assertEquals(1, tracers(a));
        // Done with no points shows the "Please Crop it" snackbar in the decor view, starts
        // nothing and keeps the screen open.
        a.findViewById(R.id.done).performClick();
        idle(1000);
        TextView t = a.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals("Please Crop it", t.getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.rotate).performClick();
        idle(0);
        v = tracer(a);
        // Rotating a quarter turn swaps the view's width and height.
        assertEquals(h, v.getWidth());
        assertEquals(w, v.getHeight());
        assertEquals(1, tracers(a));

        a.findViewById(R.id.closeView).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.closeView).getVisibility());
    }

    @Test
    public void rotatedPortraitStaysOnScreen() {
        // A 600x900 portrait becomes 900 wide after rotation, and the view must still be scaled to
        // fit inside the screen width.
        CropImgActivity a = start(600, 900);
        a.findViewById(R.id.rotate).performClick();
        idle(0);
        assertTrue(tracer(a).getWidth() < a.getResources().getDisplayMetrics().widthPixels);
    }

    @Test
    public void closedTraceKeepsInsideAndOpensEraser() {
        // Closed outline: inside (115,105) stays opaque, outside (250,180) turns transparent; the
        // result code -1 is RESULT_OK and EraseActivity comes next.
        CropImgActivity a = cropDone(true);
        Bitmap out = EditActivity.pickedBitmap;
        assertTrue(Color.alpha(out.getPixel(115, 105)) > 200);
        assertTrue(Color.alpha(out.getPixel(250, 180)) < 20);
        assertEquals(EraseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void openStrokeKeepsOutside() {
        // An open stroke inverts the cut: inside is cleared and outside is kept.
        cropDone(false);
        Bitmap out = EditActivity.pickedBitmap;
        assertTrue(Color.alpha(out.getPixel(115, 105)) < 20);
        assertTrue(Color.alpha(out.getPixel(250, 180)) > 200);
        // left of the open side, where an edge from the corner would cut
        assertTrue(Color.alpha(out.getPixel(40, 70)) > 160);
    }
}
