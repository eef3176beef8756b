/*
 * Robolectric test that drives EditActivity through one couple photo: pick, crop, drag, then done.
 * The test and the activity share static fields: FrameActivity.selectedFrame and
 * LoveCoupleApp.cachedBitmap are set before the activity is built, and EditActivity.pickedBitmap
 * carries each picture between the pick, the crop screen and the photo views. Results reach the
 * activity through the shadow's receiveResult or callOnActivityResult. The main looper's clock is
 * advanced by hand, so the loading overlay only hides after the test idles past its delay.
 */
package com.raltania.lovecouplephotosuit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.raltania.lovecouplephotosuit.New.ActivityEditor;
import com.raltania.lovecouplephotosuit.New.CropImgActivity;
import com.raltania.lovecouplephotosuit.New.EditActivity;
import com.raltania.lovecouplephotosuit.New.FrameActivity;
import com.raltania.lovecouplephotosuit.New.LoveCoupleApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives real pixel data, so the PNG written below really encodes 40x30 and
 * decodes to the same size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CoupleScreenTest.RealMedia.class)
public class CoupleScreenTest {
    // Robolectric's own shadow returns a blank 100x100 bitmap; this one lets the real getBitmap read the file
    @Implements(MediaStore.Images.Media.class)
    public static class RealMedia {
    }

    /**
     * Returns the bitmap behind the ImageView's drawable, or null while nothing has been set; the
     * cast assumes only BitmapDrawables are ever set.
     */
    private static Bitmap shown(Activity a, int id) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable();
        return d == null ? null : d.getBitmap();
    }

    /**
     * Sends one single-pointer event straight to the view, in the view's own coordinates, without
     * window hit testing; down and event times are both 0.
     */
    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void pickCropDragAndDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The frame must be in place before setup, because the screen shows this same object in
        // img_frm as soon as it is created.
        FrameActivity.selectedFrame = BitmapFactory.decodeStream(app.getAssets().open("frame/frame1.png"));
        // Cleared so that the size checks after the second done prove the activity wrote a new
        // bitmap.
        LoveCoupleApp.cachedBitmap = null;
        EditActivity a = Robolectric.buildActivity(EditActivity.class, new Intent(app, EditActivity.class)).setup().get();
        ShadowActivity sa = shadowOf(a);
        assertSame(FrameActivity.selectedFrame, shown(a, R.id.img_frm));
        View overlay = a.findViewById(R.id.ll_Ad_Progress);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // 2100 ms of main-looper time is enough for the overlay's delayed hide to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.GONE, overlay.getVisibility());

        a.findViewById(R.id.male).performClick();
        IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(100, pick.requestCode);
        // A cancelled pick starts nothing more and leaves imgglr1 without a drawable.
        sa.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(sa.getNextStartedActivityForResult());
        assertNull(shown(a, R.id.imgglr1));

        // A real 40x30 PNG in the cache dir; on RESULT_OK for request 100 the activity decodes the
        // file Uri into pickedBitmap (hence 40 by 30) and starts CropImgActivity for request 6.
        Bitmap png = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        png.compress(Bitmap.CompressFormat.PNG, 100, out);
        File f = new File(app.getCacheDir(), "p.png");
        Files.write(f.toPath(), out.toByteArray());
        Uri uri = Uri.fromFile(f);
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals(CropImgActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(6, crop.requestCode);
        assertEquals(40, EditActivity.pickedBitmap.getWidth());
        assertEquals(30, EditActivity.pickedBitmap.getHeight());
        // The crop screen hands its result back through pickedBitmap, so on RESULT_OK for request
        // 6 the activity shows this exact object in imgglr1.
        Bitmap male = EditActivity.pickedBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        sa.receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertSame(male, shown(a, R.id.imgglr1));

        // With only the first photo chosen, done refuses with a toast and the activity stays open.
        a.findViewById(R.id.imgdone).performClick();
        assertEquals("first select image", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        View img = a.findViewById(R.id.imgglr1);
        // Down at (5,5) and a move to (15,12) shift the view by the finger's delta: 15-5 = 10 in x
        // and 12-5 = 7 in y.
        touch(img, MotionEvent.ACTION_DOWN, 5, 5);
        touch(img, MotionEvent.ACTION_MOVE, 15, 12);
        touch(img, MotionEvent.ACTION_UP, 15, 12);
        assertEquals(10, img.getTranslationX(), 0.01);
        assertEquals(7, img.getTranslationY(), 0.01);

        a.findViewById(R.id.female).performClick();
        assertEquals(101, sa.getNextStartedActivityForResult().requestCode);
        Bitmap female = EditActivity.pickedBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // Request 7 is the female crop result; it is delivered directly, without answering the
        // pick started for 101, and fills imgglr2 without touching imgglr1.
        sa.callOnActivityResult(7, Activity.RESULT_OK, null);
        assertSame(female, shown(a, R.id.imgglr2));
        assertSame(male, shown(a, R.id.imgglr1));

        // With both photos set, done renders main_frame into a bitmap of exactly its laid-out
        // size, stores it in cachedBitmap, starts ActivityEditor and finishes.
        a.findViewById(R.id.imgdone).performClick();
        View frame = a.findViewById(R.id.main_frame);
        assertTrue(frame.getWidth() > 0);
        assertEquals(frame.getWidth(), LoveCoupleApp.cachedBitmap.getWidth());
        assertEquals(frame.getHeight(), LoveCoupleApp.cachedBitmap.getHeight());
        assertEquals(ActivityEditor.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
