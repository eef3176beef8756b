/*
 * Robolectric tests for the sticker and text tools of ActivityEditor. The editor is built with a
 * 100x100 blue picture in LoveCoupleApp.cachedBitmap, and the static ActivityEditor.hasText is
 * reset first because it outlives each test. Touches go through the window's decor view at window
 * coordinates, so they reach whichever view a real finger would hit. Each event moves a private
 * clock, so taps and double taps have real spacing. Text is added by building ActivityAddText from
 * the intent the editor starts. The sticker then shows up in the StickerView's live list. Text
 * styling is judged by rendering the sticker alone and comparing or counting pixels.
 */
package com.raltania.lovecouplephotosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.raltania.lovecouplephotosuit.New.ActivityAddText;
import com.raltania.lovecouplephotosuit.New.ActivityEditor;
import com.raltania.lovecouplephotosuit.New.LoveCoupleApp;
import com.raltania.lovecouplephotosuit.stickerview.ImageSticker;
import com.raltania.lovecouplephotosuit.stickerview.Sticker;
import com.raltania.lovecouplephotosuit.stickerview.StickerView;
import com.raltania.lovecouplephotosuit.stickerview.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.IntPredicate;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStickerTest {
    /**
     * The editor under test, its sticker view, and that view's live sticker list, which the tests
     * read after each action.
     */
    private ActivityEditor a;
    private StickerView sv;
    private List<Sticker> st;
    /**
     * Event clock: starts at uptime and moves 20 ms per event, so a tap's down and up are 20 ms
     * apart and two taps are 40 ms apart.
     */
    private long t;

    @Before
    public void open() {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        LoveCoupleApp.cachedBitmap = b;
        // hasText is static, so without this reset a previous test's text would leak into this
        // one.
        ActivityEditor.hasText = false;
        t = SystemClock.uptimeMillis();
        a = Robolectric.buildActivity(ActivityEditor.class).setup().get();
        // Six seconds of looper time passes the overlay's hide delay before any tool is touched.
        idle(6000); // the ad overlay hides
        sv = a.findViewById(R.id.sticker_view);
        st = sv.getStickers();
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private void click(int... ids) {
        for (int id : ids) {
            v(id).performClick();
            // 600 ms after each click lets panel animations and posted work finish before the next
            // click.
            idle(600);
        }
    }

    // A touch event at (x, y) in v, sent through the editor's window.
    private void ev(View v, int act, float x, float y) {
        // Converts the view-local point to window coordinates so the decor view's hit testing
        // routes it; for example, a view at window (0,80) gets (10,10) as (10,90).
        int[] l = new int[2];
        v.getLocationInWindow(l);
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, act, l[0] + x, l[1] + y, 0));
        t += 20;
    }

    private void tap(View v, float x, float y) {
        ev(v, ACTION_DOWN, x, y);
        ev(v, ACTION_UP, x, y);
    }

    private void tapItem(int rvId, int i) {
        // Child left and top are relative to the RecyclerView, so the centre of child i is given
        // in the list's own coordinates.
        View c = ((RecyclerView) v(rvId)).getChildAt(i);
        tap(v(rvId), c.getLeft() + c.getWidth() / 2f, c.getTop() + c.getHeight() / 2f);
    }

    /**
     * Down, one move by (dx,dy), then up at the end point.
     */
    private void drag(float x, float y, float dx, float dy) {
        ev(sv, ACTION_DOWN, x, y);
        ev(sv, ACTION_MOVE, x + dx, y + dy);
        ev(sv, ACTION_UP, x + dx, y + dy);
    }

    private static float[] centre(Sticker s) {
        // The midpoint of the first and third mapped corners, which are opposite ends of a
        // diagonal, is the sticker's centre even after moves.
        float[] p = s.getMappedPoints();
        return new float[]{(p[0] + p[4]) / 2, (p[1] + p[5]) / 2};
    }

    private Intent nextAddText() {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityAddText.class.getName(), i.getComponent().getClassName());
        return i;
    }

    // The text screen from the editor's intent: type, then Done.
    private void type(Intent i, String text) {
        // The text screen is built from the editor's own intent, so whatever Done sets reaches the
        // editor's sticker list without the editor being resumed.
        ActivityAddText x = Robolectric.buildActivity(ActivityAddText.class, i).setup().get();
        ((EditText) x.findViewById(R.id.edittext_quate)).setText(text);
        x.findViewById(R.id.ic_done).performClick();
        assertTrue(x.isFinishing());
    }

    private Bitmap draw(Sticker s) {
        // Renders only the sticker, on a transparent bitmap as big as the sticker view, so the
        // photo's blue never counts.
        Bitmap b = Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), Bitmap.Config.ARGB_8888);
        s.draw(new Canvas(b));
        return b;
    }

    // Pixels that p accepts.
    private static int count(Bitmap b, IntPredicate p) {
        // Visits every pixel; cost is width times height calls to getPixel.
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                n += p.test(b.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    private static int dark(Bitmap b) {
        // Near-black means opaque with red and green both under 60; blue is not checked.
        return count(b, c -> Color.alpha(c) > 200 && Color.red(c) < 60 && Color.green(c) < 60);
    }

    @Test
    public void stickerListAddsStickerThatDragsAndDeletes() throws Exception {
        click(R.id.btn_stickers, R.id.rltv_sticker_emogi);
        assertEquals(View.VISIBLE, v(R.id.rltv_stickerlist_emogi).getVisibility());
        int[] rv = {R.id.rv_stickeremogi_list, R.id.rv_stickertext_list, R.id.rv_sticker_list_love, R.id.rv_sticker_list_frnd};
        String[] dir = {"Smiley", "Text", "Love", "Friends"};
        for (int i = 0; i < 4; i++) {
            // Each list has one item per file in its asset folder.
            assertEquals(a.getAssets().list(dir[i]).length, ((RecyclerView) v(rv[i])).getAdapter().getItemCount());
        }
        tapItem(R.id.rv_stickeremogi_list, 0);
        assertEquals(1, st.size());
        Sticker s = st.get(0);
        assertTrue(s instanceof ImageSticker);
        float[] p = s.getMappedPoints(), c = centre(s);
        // Dragging from the centre by (40,30) moves every corner by the same amount; the first
        // corner is checked.
        drag(c[0], c[1], 40, 30);
        float[] q = s.getMappedPoints();
        assertEquals(p[0] + 40, q[0], 0.5);
        assertEquals(p[1] + 30, q[1], 0.5);
        // Outside every sticker the touch moves the photo layer, not the sticker.
        View layer = ((ViewGroup) v(R.id.relSave)).getChildAt(0);
        // (10,10) hits no sticker, so the photo layer takes the translation of (30,20) and the
        // sticker stays where it was.
        drag(10, 10, 30, 20);
        assertEquals(30, layer.getTranslationX(), 0.5);
        assertEquals(20, layer.getTranslationY(), 0.5);
        assertEquals(q[0], s.getMappedPoints()[0], 0.01);
        // A tap at the sticker's moved first corner removes it from the list.
        tap(sv, q[0], q[1]);
        assertTrue(st.isEmpty());
    }

    @Test
    public void addTextAndStyleItInTextPanels() throws Exception {
        // With no text yet, each of the three style tools only shows a toast, so 3 toasts appear
        // and none of the panels opens.
        click(R.id.btn_text, R.id.rl_text_color, R.id.rl_text_font, R.id.rl_text_shadow);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Please add text first.", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.rl_txtcolor, R.id.rl_txttype, R.id.rl_txtshadow}) {
            assertEquals(View.GONE, v(id).getVisibility());
        }
        click(R.id.rl_add_text);
        // Empty text is refused with a toast: no sticker is added and hasText stays false.
        type(nextAddText(), "");
        assertEquals("Add Text..", ShadowToast.getTextOfLatestToast());
        assertTrue(st.isEmpty());
        assertFalse(ActivityEditor.hasText);
        click(R.id.rl_add_text);
        type(nextAddText(), "Hello");
        assertTrue(ActivityEditor.hasText);
        assertEquals(1, st.size());
        TextSticker s = (TextSticker) st.get(0);
        assertEquals("Hello", s.getText());

        click(R.id.rl_text_color);
        assertEquals(View.VISIBLE, v(R.id.rl_txtcolor).getVisibility());
        // Default text has no near-black pixels; a tap at the colour bar's far right turns more
        // than 50 of them near-black.
        assertEquals(0, dark(draw(s)));
        View bar = v(R.id.seekbar_txtcolor);
        tap(bar, bar.getWidth() - 1, bar.getHeight() / 2f); // the bar's black end
        assertTrue(dark(draw(s)) > 50);

        click(R.id.rl_text_shadow);
        assertEquals(View.VISIBLE, v(R.id.rl_txtshadow).getVisibility());
        Bitmap b = draw(s);
        ((SeekBar) v(R.id.seekbar_txtshadow_x)).setProgress(20);
        assertFalse(b.sameAs(draw(s)));
        // Before the shadow's colour bar is touched, the shadow has the primary colour.
        int p = a.getResources().getColor(R.color.colorPrimary);
        // More than 20 pixels within 10 per channel of colorPrimary show the shadow's default
        // colour.
        assertTrue(count(draw(s), c -> Color.alpha(c) > 128 && Math.abs(Color.red(c) - Color.red(p)) < 10
                && Math.abs(Color.green(c) - Color.green(p)) < 10 && Math.abs(Color.blue(c) - Color.blue(p)) < 10) > 20);

        click(R.id.rl_text_font);
        assertEquals(View.VISIBLE, v(R.id.rl_txttype).getVisibility());
        b = draw(s);
        // Choosing the second font must change how the text renders.
        tapItem(R.id.rv_font_list, 1);
        assertFalse(b.sameAs(draw(s)));
    }

    @Test
    public void doubleTapEditsText() {
        click(R.id.btn_text, R.id.rl_add_text);
        type(nextAddText(), "Hello");
        Sticker s = st.get(0);
        float[] c = centre(s);
        // Two taps at the centre, 40 ms apart, form a double tap that reopens the text screen for
        // this sticker instead of adding a new one.
        tap(sv, c[0], c[1]);
        tap(sv, c[0], c[1]);
        Intent i = nextAddText();
        // currentIndex is static and holds what the editor recorded for this double tap; it is 1
        // here.
        assertEquals(1, LoveCoupleApp.currentIndex);
        ActivityAddText x = Robolectric.buildActivity(ActivityAddText.class, i).setup().get();
        EditText e = x.findViewById(R.id.edittext_quate);
        assertEquals("Hello", e.getText().toString());
        e.setText("Bye");
        x.findViewById(R.id.ic_done).performClick();
        // Done edits the existing sticker in place: still one sticker, now saying "Bye".
        assertEquals(1, st.size());
        assertEquals("Bye", ((TextSticker) st.get(0)).getText());
    }
}
