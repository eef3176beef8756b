/*
 * Robolectric tests for EraseActivity's manual, restore, auto and zoom tools. Each test puts a
 * 200x200 picture, red on the left half and blue on the right, in the static
 * EditActivity.pickedBitmap before building the screen. It then finds the EraseView as the last
 * child of main_rel. Touches go to main_rel_parent, and results are read as alpha or colour from
 * the view's final bitmap. Undo and redo finish on another thread, so the tests poll the main
 * looper until both the pixel and the dialog show it.
 */
package com.raltania.lovecouplephotosuit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.raltania.lovecouplephotosuit.New.EditActivity;
import com.raltania.lovecouplephotosuit.New.Erase.EraseActivity;
import com.raltania.lovecouplephotosuit.New.Erase.EraseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseScreenTest {
    private EraseActivity a;
    private ViewGroup rel, touch;
    private EraseView ev;

    // 200x200, left half red, right half blue.
    private void start() {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                b.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
            }
        }
        EditActivity.pickedBitmap = b;
        a = Robolectric.buildActivity(EraseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        rel = a.findViewById(R.id.main_rel);
        touch = a.findViewById(R.id.main_rel_parent);
        // The erase view is added last, so it sits at the top of main_rel.
        ev = (EraseView) rel.getChildAt(rel.getChildCount() - 1);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float y, float... xs) {
        // Down at the first x, a move to each next one, up at the last.
        for (int i = 0; i <= xs.length; i++) {
            int act = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            touch.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, act, xs[Math.min(i, xs.length - 1)], y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Read from the final bitmap on every call, so after undo or redo it reflects the latest
     * bitmap.
     */
    private int alpha(int x, int y) {
        return Color.alpha(ev.getFinalBitmap().getPixel(x, y));
    }

    // Undo/Redo land through a thread; the thread also closes its dialog.
    private static void waitFor(BooleanSupplier p) throws InterruptedException {
        BooleanSupplier c = () -> p.getAsBoolean() && !ShadowDialog.getLatestDialog().isShowing();
        // Up to 100 rounds of 20 ms, about two seconds, each also running the main looper's tasks.
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(c.getAsBoolean());
    }

    @Test
    public void manualUndoRedoRestoreSave() throws Exception {
        start();
        // s is a quarter of the final bitmap's width, so s lies in the red half and 3s in the blue
        // half.
        int s = ev.getFinalBitmap().getWidth() / 4;
        click(R.id.iv_Manual);
        // Offset 200: the finger at y=250 erases the row y=50.
        drag(250, s / 2, s * 2, s * 3.5f);
        assertEquals(0, alpha(s, 50));
        assertEquals(0, alpha(s * 3, 50));
        assertEquals(255, alpha(s, 250));
        click(R.id.iv_Undo);
        waitFor(() -> alpha(s, 50) == 255);
        click(R.id.iv_Redo);
        waitFor(() -> alpha(s, 50) == 0);
        // Restore brings back the original red where it passes, from s/2 to 1.5s, and leaves the
        // rest of the row erased.
        click(R.id.iv_Restore);
        drag(250, s / 2, s * 1.5f);
        assertEquals(Color.RED, ev.getFinalBitmap().getPixel(s, 50));
        assertEquals(0, alpha(s * 3, 50));
        click(R.id.iv_save);
        // Save hands the final bitmap over through pickedBitmap and returns RESULT_OK (-1).
        assertSame(ev.getFinalBitmap(), EditActivity.pickedBitmap);
        assertEquals(-1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void autoZoomBack() {
        start();
        int s = ev.getFinalBitmap().getWidth() / 4;
        click(R.id.iv_Auto);
        // One touch in Auto clears the touched pixel and a distant pixel of the same red area,
        // while the blue half keeps its colour.
        drag(250, s);
        assertEquals(0, alpha(s, 250));
        assertEquals(0, alpha(s / 2, 10));
        assertEquals(Color.BLUE, ev.getFinalBitmap().getPixel(s * 3, 50));

        click(R.id.iv_Zoom);
        // In Zoom a 60-pixel drag moves main_rel by 60 in x and erases nothing.
        drag(250, s * 3, s * 3 + 30, s * 3 + 60);
        assertEquals(60, rel.getTranslationX(), 1);
        assertEquals(255, alpha(s * 3, 50));

        click(R.id.iv_Back);
        // Back returns to EditActivity and finishes.
        assertEquals(EditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
