/*
 * Robolectric tests that boot the app as the launcher would, check its first screen, and exercise
 * the ad wrapper h directly. start() resolves the launcher activity from the manifest and takes it
 * through setup. It then drains the main looper, so work posted during setup has run before any
 * view is read. The click test relies on the static FrameActivity.selectedFrame, so it clears that
 * field before starting.
 */
package com.raltania.lovecouplephotosuit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.c;
import com.google.android.gms.ads.h;
import com.raltania.lovecouplephotosuit.New.EditActivity;
import com.raltania.lovecouplephotosuit.New.FrameActivity;
import com.raltania.lovecouplephotosuit.New.LoveCoupleApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent, so the test follows whatever the manifest marks
        // as launcher; asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void startShowsFrameGridAndNoAd() throws Exception {
        Activity a = start();
        assertTrue(app instanceof LoveCoupleApp);
        assertTrue(a instanceof FrameActivity);
        GridView grid = a.findViewById(R.id.Frm_lst);
        // The grid holds one item per file listed under the assets' frame folder.
        assertEquals(app.getAssets().list("frame").length, grid.getAdapter().getCount());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.native_ad_container)).getChildCount());
        // The title label is a MyTextView with the asset font, bold
        TextView title = (TextView) ((ViewGroup) a.findViewById(R.id.back).getParent()).getChildAt(1);
        assertTrue(title instanceof MyTextView);
        // Not being the default typeface shows that a custom font was applied to the title.
        assertNotSame(Typeface.DEFAULT, title.getTypeface());
        assertTrue(title.getTypeface().isBold());
    }

    @Test
    public void gridClickOpensEditWithThatFrame() throws Exception {
        // Bitmap.sameAs(null) is false, so clearing the field first means only this click's result
        // can pass.
        FrameActivity.selectedFrame = null;
        Activity a = start();
        GridView grid = a.findViewById(R.id.Frm_lst);
        // Position 1 is clicked, so the expected frame is the second name in the same asset
        // listing.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        String path = "frame/" + app.getAssets().list("frame")[1];
        // Compares pixels rather than identity, since the activity decodes its own Bitmap.
        assertTrue(BitmapFactory.decodeStream(app.getAssets().open(path)).sameAs(FrameActivity.selectedFrame));
        assertEquals(EditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The frame screen finishes itself after starting the editor.
        assertTrue(a.isFinishing());
    }

    @Test
    public void adsHRunsAgainstStandIn() {
        h ad = new h(app);
        c req = new c();
        req.a().putString("k", "v");
        ad.a(req);
        // Extras put into the request's bundle come back through h after loading.
        assertEquals("v", ad.c().getString("k"));
        // No ad ever loads, so the loaded check is false.
        assertFalse(ad.a());
        try {
            new h(null);
            fail();
        } catch (NullPointerException e) {
            // A null context must be rejected with exactly this message.
            assertEquals("Context cannot be null", e.getMessage());
        }
    }
}
