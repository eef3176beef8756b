/*
 * Robolectric tests for ActivityEditor's photo layer, backgrounds, colour picker, camera and
 * gallery cropping, back prompt and saving. Each test first calls start, which puts a 300x200 blue
 * bitmap in the static LoveCoupleApp.cachedBitmap and then builds the editor. It then waits until
 * the ad overlay hides. Clicks idle 600 ms so panels and posted work settle. Activity results are
 * fed through the shadow. The save test follows the PNG on into ShareActivity and its share
 * intent, whose content Uri must read back the same pixels.
 */
package com.raltania.lovecouplephotosuit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltania.lovecouplephotosuit.New.ActivityEditor;
import com.raltania.lovecouplephotosuit.New.LoveCoupleApp;
import com.raltania.lovecouplephotosuit.SplashExit.activities.ShareActivity;
import com.raltania.lovecouplephotosuit.stickerview.ImageSticker;
import com.raltania.lovecouplephotosuit.stickerview.StickerView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

import unnamed.AppUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private ActivityEditor a;
    /**
     * relSave is the editor's background holder, and its first child holds the photo layer.
     */
    private View save;

    /** Starts the editor as the couple screen does; the ad overlay shows until the no-fill answer. */
    private void start() {
        LoveCoupleApp.cachedBitmap = fill(300, 200, Color.BLUE);
        a = Robolectric.buildActivity(ActivityEditor.class).setup().get();
        save = a.findViewById(R.id.relSave);
        View ad = a.findViewById(R.id.ll_Ad_Progress);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Three seconds of looper time cover the no-fill answer that hides the overlay.
        idle(3000);
        assertEquals(View.GONE, ad.getVisibility());
    }

    private static Bitmap fill(int w, int h, int c) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(c);
        return b;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle(600);
    }

    private static void tap(View v, float x, float y) {
        // Direct dispatch in view-local coordinates, with down and up 9 ms apart.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, x, y, 0));
    }

    private Bitmap bg() {
        // Only valid after an image background; a colour background is a ColorDrawable and this
        // cast would throw.
        return ((BitmapDrawable) save.getBackground()).getBitmap();
    }

    @Test
    public void photoLayerAndBorderBar() {
        start();
        // The photo view is the second child of the first child of relSave.
        ImageView top = (ImageView) ((ViewGroup) ((ViewGroup) save).getChildAt(0)).getChildAt(1);
        Bitmap p = ((BitmapDrawable) top.getDrawable()).getBitmap();
        int w = a.getResources().getDisplayMetrics().widthPixels;
        // The photo is scaled to screen width keeping its 3:2 ratio; for a 320-pixel screen the
        // height is 320*2/3 = 213.3, hence the tolerance of 1.
        assertEquals(w, p.getWidth());
        assertEquals(w * 2 / 3f, p.getHeight(), 1);
        assertEquals(Color.BLUE, p.getPixel(w / 2, p.getHeight() / 2));
        click(R.id.btn_blend);
        assertEquals(View.VISIBLE, a.findViewById(R.id.blend_setting_layout).getVisibility());
        // borderSeekbar is static; at progress 100 the photo view's alpha reads 155.
        ActivityEditor.borderSeekbar.setProgress(100);
        assertEquals(155, top.getImageAlpha());
    }

    @Test
    public void imageAndGradientBackgrounds() throws Exception {
        start();
        click(R.id.btn_background);
        click(R.id.rltv_open_images);
        pickBackground("Mix/bg");
        click(R.id.rltv_open_gradient);
        // A tap on the gradient tab while the image list is open leaves the list hidden, and a
        // second tap shows it again, now with gradients.
        assertEquals(View.GONE, a.findViewById(R.id.rltv_backgroundlist).getVisibility());
        click(R.id.rltv_open_gradient);
        pickBackground("Gradients/g");
    }

    private void pickBackground(String prefix) throws Exception {
        RecyclerView rv = a.findViewById(R.id.rv_background_list);
        View c = rv.getChildAt(1);
        // Taps the centre of the second visible item, in list coordinates.
        tap(rv, c.getX() + c.getWidth() / 2f, c.getY() + c.getHeight() / 2f);
        // Asset names are numbered from 1, so adapter position 1 must give, for example,
        // "Mix/bg2.jpg".
        assertTrue(bg().sameAs(a.loadAssetBitmap(prefix + (rv.getChildAdapterPosition(c) + 1) + ".jpg")));
    }

    @Test
    public void colourPicker() {
        start();
        click(R.id.rltv_open_colorpicker);
        Dialog d = ShadowDialog.getLatestDialog();
        View p = d.findViewById(R.id.colorPicker);
        // The picker's right edge at mid-height gives pure red; the select button sets it as a
        // ColorDrawable background and dismisses the dialog.
        tap(p, p.getWidth() - 1, p.getHeight() / 2f);
        d.findViewById(R.id.btn_selectcolor).performClick();
        assertEquals(Color.RED, ((ColorDrawable) save.getBackground()).getColor());
        assertFalse(d.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void cameraAndGalleryGoThroughCrop() throws Exception {
        start();
        ShadowActivity s = shadowOf(a);
        click(R.id.rltv_open_camera);
        IntentForResult cam = s.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        assertEquals(102, cam.requestCode);
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to a content Uri from the app's own provider, whose authority is the
        // package name plus ".provider".
        assertEquals("content", out.getScheme());
        assertEquals(a.getPackageName() + ".provider", out.getAuthority());
        // The camera returns no data Intent, so the editor must hand its own output file to the
        // crop screen; matching last path segments show it did.
        s.receiveResult(cam.intent, Activity.RESULT_OK, null);
        Uri in = crop(s).intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        assertEquals(out.getLastPathSegment(), in.getLastPathSegment());

        click(R.id.rltv_open_gallery);
        IntentForResult gal = s.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gal.intent.getAction());
        assertEquals(101, gal.requestCode);
        Uri uri = Uri.parse("file:///sdcard/p.png");
        s.receiveResult(gal.intent, Activity.RESULT_OK, new Intent().setData(uri));
        IntentForResult crop = crop(s);
        // A gallery pick goes to the crop screen with the picked Uri unchanged.
        assertEquals(uri, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // getBitmap is a fake here: in LEGACY mode it honours size hints for the Uri
        Uri dst = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        ShadowBitmapFactory.provideWidthAndHeightHints(dst, 40, 30);
        // The crop's output Uri becomes the background bitmap at the hinted 40x30.
        s.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, dst));
        assertEquals(40, bg().getWidth());
        assertEquals(30, bg().getHeight());
    }

    private static IntentForResult crop(ShadowActivity s) {
        // Every crop launch checked here must start UCropActivity with request code 69.
        IntentForResult r = s.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(69, r.requestCode);
        return r;
    }

    @Test
    public void backAsksBeforeLeaving() {
        start();
        // Both the system back and the back button ask first: negative keeps the editor open,
        // positive finishes it.
        a.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        click(R.id.back);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    private static void answer(int which) {
        // Clicks the button on the newest alert and lets its handler run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle(100);
    }

    @Test
    public void doneThatCannotSaveSaysSoAndStays() throws Exception {
        start();
        // A plain file where the app's Pictures folder should be makes the save fail.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), a.getString(R.string.app_name));
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        click(R.id.ic_done);
        idle(600);
        // A failed save only toasts: nothing is started and the editor stays open.
        assertEquals("Image could not be saved.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void doneSavesPngAndShareScreenSharesIt() throws Exception {
        start();
        // Cleared so that the path read below must come from this save.
        AppUtils.sharePath = null;
        // A fully transparent 60x60 sticker; with no selection frame or handles drawn, its first
        // corner shows the blue photo in the saved image.
        ImageSticker st = new ImageSticker(new BitmapDrawable(a.getResources(), fill(60, 60, 0)));
        ((StickerView) a.findViewById(R.id.sticker_view)).addSticker(st);
        float[] p = st.getMappedPoints();
        click(R.id.ic_done);
        idle(600);
        File f = new File(AppUtils.sharePath);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                a.getString(R.string.app_name)), f.getParentFile());
        BitmapFactory.Options o = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(f.getPath(), o);
        assertEquals("image/png", o.outMimeType);
        View main = a.findViewById(R.id.main_layout);
        // The saved PNG has the laid-out size of main_layout.
        assertEquals(main.getWidth(), saved.getWidth());
        assertEquals(main.getHeight(), saved.getHeight());
        // the photo shows at the sticker's corner: no selection frame or delete handle
        assertEquals(Color.BLUE, saved.getPixel((int) p[0], (int) p[1]));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());

        // The share screen is built from the editor's own intent and shows the saved image at the
        // same size.
        ShareActivity sh = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) sh.findViewById(R.id.share_image)).getDrawable()).getBitmap();
        assertEquals(saved.getWidth(), shown.getWidth());
        assertEquals(saved.getHeight(), shown.getHeight());
        sh.findViewById(R.id.btn_share).performClick();
        Intent ch = shadowOf(sh).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, ch.getAction());
        // Share wraps an image/png ACTION_SEND in a chooser; its stream Uri comes from the app's
        // provider.
        Intent send = ch.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri u = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", u.getScheme());
        assertEquals(sh.getPackageName() + ".provider", u.getAuthority());
        try (InputStream in = sh.getContentResolver().openInputStream(u)) {
            // Reading through the content resolver must give back exactly the saved pixels.
            assertTrue(saved.sameAs(BitmapFactory.decodeStream(in)));
        }
        sh.findViewById(R.id.back).performClick();
        assertTrue(sh.isFinishing());
    }
}
