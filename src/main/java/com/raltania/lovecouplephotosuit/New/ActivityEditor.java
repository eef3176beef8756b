/*
 * Runs the photo editor screen, where the photo from LoveCoupleApp.cachedBitmap is placed as a
 * movable layer on a square canvas and the user adds backgrounds, image stickers and text stickers
 * before saving. onCreate calls initViews, which looks up the views, wires the handlers, fills
 * horizontal RecyclerViews with bitmaps decoded from assets and finally adds the first photo
 * layer. A recurring pattern is that a menu button collapses its panel if visible, and otherwise
 * collapses the other panels and expands its own, using the collapse and expand animations. Static
 * fields such as stickerView, saveLayout, photoImage, selectedTextSticker and the screen size are
 * shared with the static helpers, so those helpers depend on initViews having run. Camera and
 * gallery picks pass through UCrop, and onActivityResult applies the cropped image.
 */
package com.raltania.lovecouplephotosuit.New;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.madrapps.pikolo.HSLColorPicker;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.raltania.lovecouplephotosuit.R;
import com.raltania.lovecouplephotosuit.SplashExit.activities.ShareActivity;
import com.raltania.lovecouplephotosuit.stickerview.ImageSticker;
import com.raltania.lovecouplephotosuit.stickerview.Sticker;
import com.raltania.lovecouplephotosuit.stickerview.StickerView;
import com.raltania.lovecouplephotosuit.stickerview.TextSticker;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import unnamed.AppUtils;
import unnamed.BitmapListAdapter;
import unnamed.BitmapUtils;
import unnamed.ColorPickListener;
import unnamed.FontAdapter;
import unnamed.MultiTouchListener;
import unnamed.RecyclerItemClickListener;
import unnamed.TransitionUtils;

public class ActivityEditor extends AppCompatActivity {

    /**
     * Absolute path given to the camera app as its output file. It is set by the camera button and
     * read back when the capture result arrives with request code 102.
     */
    public static String cameraImagePath;
    /**
     * Decoded from the sticker_transparent_background drawable in initSmileyStickers.
     */
    public static Bitmap transparentBitmap;
    /**
     * Source bitmap for the opacity seekbar. addPhotoLayer sets it to null, and while it is null
     * the seekbar disables itself on a nonzero value and shows a toast instead of changing the
     * photo.
     */
    public static Bitmap currentPhoto;
    /**
     * Visible top image of the most recently added photo layer. The border and opacity seekbars
     * act on it, so it is null until addPhotoLayer has run once.
     */
    public static ImageView photoImage;
    /**
     * Inverted alpha control for photoImage: a higher value makes the photo more transparent.
     */
    public static DiscreteSeekBar borderSeekbar;
    public static DiscreteSeekBar opacitySeekbar;
    /**
     * Its range and start value are reset by addPhotoLayer for each new photo, based on that
     * photo's size.
     */
    public static DiscreteSeekBar alphaSeekbar;
    /**
     * Gate for the text color, font and shadow panels. While false, those buttons only show a
     * toast and no panel moves.
     */
    public static boolean hasText;
    /**
     * Set in onResume to the instance that was resumed.
     */
    public static Activity currentActivity;
    /**
     * Set in initViews. exitEditor finishes it together with the current instance.
     */
    public static Activity editorActivity;
    /**
     * Hidden folder under external storage where UCrop writes its results. initViews creates it if
     * needed.
     */
    public static File cropFolder;
    public static File cameraFolder;
    /**
     * Canvas container inside mainLayout. It holds every photo layer and carries the background
     * drawable or color that the user chooses.
     */
    private static RelativeLayout saveLayout;
    /**
     * Text sticker that was last double-tapped. updateTextSticker edits this object in place.
     */
    static TextSticker selectedSticker;
    /**
     * Last level applied to the photo. addPhotoLayer sets it to the alpha seekbar's start value,
     * and the opacity seekbar sets it to its own value, or to 1 when the value is 0.
     */
    static int currentProgress;
    /**
     * Target of the text color, font and shadow controls. It is set when a text sticker is added
     * or updated, and while it is null those controls change nothing.
     */
    static TextSticker selectedTextSticker;
    private static StickerView stickerView;
    /**
     * Display size in pixels, read in initViews and passed to BitmapUtils.resizeBitmap for each
     * photo layer.
     */
    private static int screenWidth;
    private static int screenHeight;

    LinearLayout stickersButton;
    LinearLayout textButton;
    ImageView doneButton;
    private LinearLayout blendButton;
    RelativeLayout addTextButtonLayout;
    RelativeLayout blendSettingLayout;
    ColorSeekBar shadowColorSeekbar;
    LinearLayout backgroundsButton;
    private RelativeLayout mainLayout;
    private ImageView frameImage;
    ImageView backButton;
    /**
     * Chooses which asset set loadBackgrounds reads: Gradients/g*.jpg when true, Mix/bg*.jpg when
     * false.
     */
    boolean useGradient = false;
    ColorSeekBar textColorSeekbar;
    /**
     * Receives the cached start photo in initViews.
     */
    List<Bitmap> stickerHistory = new ArrayList<>();
    boolean isModified = false;
    /**
     * Set to colorPrimary in onCreate before initViews runs, so the first shadow change uses that
     * color until the shadow color bar is moved.
     */
    int shadowColor;
    int shadowRadius = 6;
    int shadowX = 5;
    int shadowY = 4;
    RelativeLayout textColorLayout;
    RelativeLayout textFontLayout;
    RelativeLayout textShadowLayout;
    RelativeLayout closeTextLayout;
    RelativeLayout addTextRootLayout;
    RecyclerView fontRecycler;
    RecyclerView backgroundRecycler;
    RelativeLayout textColorPanel;
    RelativeLayout textTypePanel;
    RelativeLayout textShadowPanel;
    RelativeLayout backgroundLayout;
    RelativeLayout openCameraLayout;
    RelativeLayout openGalleryLayout;
    RelativeLayout openImagesLayout;
    RelativeLayout openGradientLayout;
    RelativeLayout openColorPickerLayout;
    RelativeLayout backgroundCloseLayout;
    RelativeLayout backgroundListPanel;
    RelativeLayout backgroundListCloseLayout;
    private BitmapListAdapter backgroundAdapter;
    Bitmap[] backgroundBitmaps;
    int selectedColor;
    boolean storageMounted;
    String[] fontNames;
    String[] fontPaths;
    FontAdapter fontAdapter;
    RelativeLayout stickerTypeLayout;
    RelativeLayout stickerTypeCloseLayout;
    RelativeLayout stickerEmojiList;
    RelativeLayout stickerBirthdayList;
    RelativeLayout stickerTextList;
    RelativeLayout stickerLoveList;
    RelativeLayout stickerFriendList;
    RelativeLayout stickerFestivalList;
    RecyclerView friendRecycler;
    RecyclerView emojiRecycler;
    RelativeLayout emojiCloseLayout;
    RelativeLayout birthdayCloseLayout;
    RecyclerView birthdayRecycler;
    RelativeLayout textCloseLayout;
    RecyclerView textRecycler;
    Bitmap[] emojiBitmaps;
    Bitmap[] birthdayBitmaps;
    Bitmap[] textBitmaps;
    /**
     * Set to true by the camera and gallery buttons. When the crop result arrives, it decides
     * whether the image becomes the canvas background or is stored in
     * LoveCoupleApp.secondaryBitmap.
     */
    boolean pickingPhoto;
    RelativeLayout textColorCloseLayout;
    RelativeLayout textShadowCloseLayout;

    SeekBar shadowRadiusSeekbar;
    SeekBar shadowXSeekbar;
    SeekBar shadowYSeekbar;

    RelativeLayout textTypeCloseLayout;
    /**
     * Folder under external storage when it is mounted, otherwise an app-private directory. It is
     * chosen at the end of initSmileyStickers.
     */
    File appFolder;
    BitmapListAdapter emojiAdapter;
    BitmapListAdapter birthdayAdapter;
    BitmapListAdapter textAdapter;
    private ArrayList<View> stickerViews;
    RelativeLayout stickerEmojiButton;
    RelativeLayout stickerTextButton;
    RelativeLayout stickerLoveButton;
    RelativeLayout stickerFriendButton;
    RelativeLayout friendCloseLayout;
    Bitmap[] friendBitmaps;
    BitmapListAdapter friendAdapter;

    RelativeLayout loveCloseLayout;
    RecyclerView loveRecycler;
    Bitmap[] loveBitmaps;
    BitmapListAdapter loveAdapter;
    /**
     * Path of the crop destination most recently handed to UCrop. It matches the destination URI
     * built in onActivityResult.
     */
    private String cropOutputPath;
    /**
     * Loading overlay for the ad. It is looked up only in onCreate when AppUtils.isOnline is true,
     * so every use of it relies on that branch having run.
     */
    private RelativeLayout adProgressLayout;
    private InterstitialAd interstitialAd;

    /**
     * Finishes this screen and the instance stored in editorActivity. Passing 0 for both
     * animations in overridePendingTransition turns off the exit animation.
     */
    private void exitEditor() {
        finish();
        if (editorActivity != null) {
            editorActivity.finish();
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Creates the interstitial with the id from R.string.fb_interstitial, attaches a listener
     * whose a and onError callbacks may hide the loading overlay, and then calls a on the ad
     * object. Only those two callbacks have bodies.
     */
    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void a(Ad ad) {
                // Runs only when the ad object exists and its b check returns true. The overlay is
                // then hidden and c is called on the ad.
                if (interstitialAd != null && interstitialAd.b()) {
                    adProgressLayout.setVisibility(View.GONE);
                    interstitialAd.c();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // On error the overlay stays up for another 2000 ms before it is hidden. The 5000
                // ms timer in onCreate hides it as well, whichever fires first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adProgressLayout.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void b(Ad ad) {
            }

            @Override
            public void c(Ad ad) {

            }

            @Override
            public void d(Ad ad) {

            }

            @Override
            public void e(Ad ad) {

            }
        });

        interstitialAd.a();
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of the view's own size. Any exception, such as a
     * zero width or height reaching createBitmap, is printed and turns into a null return, which
     * callers receive as the capture.
     */
    public static Bitmap captureView(View v) {
        try {
            Bitmap b;
            // A view that was never laid out is measured before drawing
            if (v.getMeasuredHeight() <= 0) {
                // The size found by this measure pass sizes both the bitmap and the layout at the
                // origin, so the draw has bounds to fill.
                v.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                b = Bitmap.createBitmap(v.getMeasuredWidth(),
                        v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
                return b;
            } else {
                // Already laid out, so the current width and height size the bitmap. Layout is
                // re-applied at the existing bounds before the view draws into the canvas.
                b = Bitmap.createBitmap(v.getWidth(),
                        v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.draw(c);
                return b;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Wraps the resized photo in a new RelativeLayout holding two ImageViews: an invisible bottom
     * copy and a visible top copy that becomes photoImage. The layout gets a MultiTouchListener
     * and is added to saveLayout, so each call stacks another layer instead of replacing the last
     * one. It reads saveLayout, alphaSeekbar and the screen size, so initViews must have set them
     * first.
     */
    public static void addPhotoLayer(Bitmap bitmap, Activity activity) {

        // The bitmap is sized through BitmapUtils.resizeBitmap against the display size cached in
        // initViews.
        final Bitmap resizeBitmap = BitmapUtils.resizeBitmap(bitmap, screenWidth, screenHeight);
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        ImageView bottomImage = new ImageView(activity);
        bottomImage.setImageBitmap(resizeBitmap);
        bottomImage.setVisibility(View.INVISIBLE);
        relativeLayout.addView(bottomImage);
        ImageView topImage = new ImageView(activity);
        // With the listener removed, the setMax and setProgress calls below trigger no callback.
        alphaSeekbar.setOnProgressChangeListener(null);
        int width = resizeBitmap.getWidth();
        int height = resizeBitmap.getHeight();
        // The seekbar range is a third of the shorter side, starting at its middle
        if (height < width) {
            // Example: a 1080x720 bitmap has height below width, so max = 720 / 3 = 240 and
            // progress = 120. A 720x1080 bitmap takes the else branch and gets the same numbers
            // from its width.
            int max = height / 3;
            alphaSeekbar.setMax(max);
            int progress = max / 2;
            alphaSeekbar.setProgress(progress);
            currentProgress = progress;
        } else {
            int max = width / 3;
            alphaSeekbar.setMax(max);
            int progress = max / 2;
            alphaSeekbar.setProgress(progress);
            currentProgress = progress;
        }
        topImage.setImageBitmap(resizeBitmap);
        // The level is kept as text in the content description. The opacity seekbar later
        // overwrites it with each nonzero value it applies.
        topImage.setContentDescription("" + currentProgress);
        relativeLayout.addView(topImage);
        // Cleared for every new layer, so the opacity seekbar refuses nonzero changes on this
        // layer until currentPhoto is assigned again.
        currentPhoto = null;
        relativeLayout.setOnTouchListener(new MultiTouchListener());
        saveLayout.addView(relativeLayout);
        photoImage = topImage;
    }

    /**
     * Builds a new text sticker on a transparent drawable, with white, centered text sized by
     * resizeText. It also becomes selectedTextSticker, so the color, font and shadow controls act
     * on it, and it is added to stickerView.
     */
    public static void addTextSticker(String text, Context context) {
        selectedTextSticker = new TextSticker(context);
        selectedTextSticker.setDrawable(ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background));
        selectedTextSticker.setText(text);
        selectedTextSticker.setTextColor(Color.WHITE);
        selectedTextSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        selectedTextSticker.resizeText();
        stickerView.addSticker(selectedTextSticker);
    }

    /**
     * Edits the double-tapped sticker instead of creating one. selectedSticker must already be set
     * by onStickerDoubleTapped, because it is dereferenced right away. Only the drawable and text
     * change, so color, font, shadow and alignment carry over, and stickerView.replace puts the
     * sticker back.
     */
    public static void updateTextSticker(String text, Context context) {
        selectedTextSticker = selectedSticker;
        selectedTextSticker.setDrawable(ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background));
        selectedTextSticker.setText(text);
        selectedTextSticker.resizeText();
        stickerView.replace(selectedSticker);

    }

    /**
     * Shrinks the view's layout height from its measured height to zero over 500 ms and sets it
     * GONE on the last frame. Example: a 300 px panel at interpolatedTime 0.25 gets 300 - 75 = 225
     * px. A panel that is already hidden animates from whatever measured height it has and ends
     * GONE either way.
     */
    public static void collapse(final View view) {
        final int finalHeight = view.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The height is not restored at the end. The view is hidden by GONE and keeps its
                // last animated height until expand sets a new one.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = finalHeight - (int) (finalHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        anim.setDuration(500);
        view.startAnimation(anim);
    }

    /**
     * Grows a view from 1 px to its natural height over 500 ms. Example: a target of 400 px at
     * interpolatedTime 0.5 gives 200 px. The last frame switches to WRAP_CONTENT, so content that
     * changes later can still resize the panel.
     */
    public static void expand(final View view) {
        // The parent's current width is used as an exact width spec, so the parent needs to be
        // laid out for the target height to be right. The height is left unbounded to get the full
        // content height.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // Reset here because collapse leaves the height at its last animated value.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(500);
        view.startAnimation(a);
    }

    /**
     * Wires the whole screen in a fixed order. It caches the display size, looks up views,
     * installs click handlers, fills the font, background and sticker lists, makes mainLayout a
     * square of the screen width, creates the crop and camera folders, and finally adds the cached
     * photo as the first layer. The photo layer comes last because addPhotoLayer needs
     * alphaSeekbar and saveLayout already looked up.
     */
    private void initViews() {

        editorActivity = this;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // Default text handed to the text editor. openAddText clears it when index 0 marks a new
        // text.
        LoveCoupleApp.currentText = "Enter Text";
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        frameImage = (ImageView) findViewById(R.id.frameImage);
        saveLayout = (RelativeLayout) findViewById(R.id.relSave);
        backButton = (ImageView) findViewById(R.id.back);
        doneButton = (ImageView) findViewById(R.id.ic_done);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // Shows a progress dialog and runs saveAndShare 1000 ms later on the main thread. The
        // dialog is dismissed after saveAndShare returns, which on success has already finished
        // this screen.
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final ProgressDialog progress = new ProgressDialog(ActivityEditor.this);
                progress.setMessage("loading");
                progress.show();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        saveAndShare();
                        progress.dismiss();
                    }
                }, 1000);
            }
        });
        // Must follow the stickerView lookup above, because the double-tap listener is installed
        // on that view.
        setupStickerListener();
        blendSettingLayout = (RelativeLayout) findViewById(R.id.blend_setting_layout);
        addTextRootLayout = (RelativeLayout) findViewById(R.id.add_text_layout);
        addTextButtonLayout = (RelativeLayout) findViewById(R.id.rl_add_text);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rltv_sub_change_background);
        textColorPanel = (RelativeLayout) findViewById(R.id.rl_txtcolor);
        textTypePanel = (RelativeLayout) findViewById(R.id.rl_txttype);
        textShadowPanel = (RelativeLayout) findViewById(R.id.rl_txtshadow);
        textColorLayout = (RelativeLayout) findViewById(R.id.rl_text_color);
        textFontLayout = (RelativeLayout) findViewById(R.id.rl_text_font);
        textShadowLayout = (RelativeLayout) findViewById(R.id.rl_text_shadow);
        closeTextLayout = (RelativeLayout) findViewById(R.id.rl_text_close);
        openCameraLayout = (RelativeLayout) findViewById(R.id.rltv_open_camera);
        openGalleryLayout = (RelativeLayout) findViewById(R.id.rltv_open_gallery);
        openImagesLayout = (RelativeLayout) findViewById(R.id.rltv_open_images);
        openGradientLayout = (RelativeLayout) findViewById(R.id.rltv_open_gradient);
        openColorPickerLayout = (RelativeLayout) findViewById(R.id.rltv_open_colorpicker);
        backgroundCloseLayout = (RelativeLayout) findViewById(R.id.rltv_background_close);
        backgroundListPanel = (RelativeLayout) findViewById(R.id.rltv_backgroundlist);
        backgroundRecycler = (RecyclerView) findViewById(R.id.rv_background_list);
        backgroundListCloseLayout = (RelativeLayout) findViewById(R.id.rltv_rv_backgroundlist_close);
        backgroundRecycler.setHasFixedSize(true);
        backgroundRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Looks up the sticker panels and creates emojiRecycler, birthdayRecycler and
        // textRecycler, which initSmileyStickers fills further down, so this call must come first.
        initStickerMenus();
        backgroundListCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(backgroundListPanel);
            }
        });
        // Builds a path in the root of external storage from the current time in milliseconds and
        // gives the camera a FileProvider content URI for it. getUriForFile needs a provider
        // declared with the package name plus .provider as its authority and a path that covers
        // that file. The result returns with request code 102.
        openCameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickingPhoto = true;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraImagePath = Environment.getExternalStorageDirectory() + File.separator + Calendar.getInstance().getTimeInMillis() + ".jpg";
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ActivityEditor.this, getApplicationContext().getPackageName() + ".provider", new File(cameraImagePath)));
                startActivityForResult(intent, 102);
            }
        });
        // The picked image's URI comes back in the result intent with request code 101.
        openGalleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickingPhoto = true;
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 101);
            }
        });
        // Switches the background list to photo images and rebuilds it, then toggles the list
        // panel. When opening, it collapses the other panels.
        openImagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useGradient = false;
                backgroundBitmaps = null;
                loadBackgrounds();
                if (backgroundListPanel.getVisibility() == View.VISIBLE) {
                    collapse(backgroundListPanel);
                } else {
                    collapse(textTypePanel);
                    collapse(textShadowPanel);
                    collapse(textColorPanel);
                    collapse(blendSettingLayout);
                    collapse(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(addTextRootLayout);
                    collapse(stickerTextList);
                    collapse(stickerEmojiList);
                    expand(backgroundListPanel);
                }

            }
        });
        // Same flow as the images button, but with useGradient set, so the list shows the gradient
        // assets.
        openGradientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useGradient = true;
                backgroundBitmaps = null;
                loadBackgrounds();
                if (backgroundListPanel.getVisibility() == View.VISIBLE) {
                    collapse(backgroundListPanel);
                } else {
                    collapse(textTypePanel);
                    collapse(textShadowPanel);
                    collapse(textColorPanel);
                    collapse(blendSettingLayout);
                    collapse(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(addTextRootLayout);
                    collapse(stickerTextList);
                    collapse(stickerEmojiList);
                    expand(backgroundListPanel);
                }
            }
        });
        // Opens the color dialog. The chosen color is applied to saveLayout only from inside that
        // dialog.
        openColorPickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker();
            }
        });
        // Closes the background source menu without touching the open list panel.
        backgroundCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(backgroundLayout);
            }
        });
        closeTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(addTextRootLayout);
            }
        });
        backgroundsButton = (LinearLayout) findViewById(R.id.btn_background);
        stickersButton = (LinearLayout) findViewById(R.id.btn_stickers);
        textButton = (LinearLayout) findViewById(R.id.btn_text);
        blendButton = (LinearLayout) findViewById(R.id.btn_blend);
        textColorSeekbar = (ColorSeekBar) findViewById(R.id.seekbar_txtcolor);
        textColorCloseLayout = (RelativeLayout) findViewById(R.id.rltv_txtcolor_close);
        // Collapses only when visible, so a tap on an already hidden panel does not animate it
        // again.
        textColorCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textColorPanel.getVisibility() == View.VISIBLE) {
                    collapse(textColorPanel);
                }
            }
        });
        fontRecycler = (RecyclerView) findViewById(R.id.rv_font_list);
        fontRecycler.setHasFixedSize(true);
        fontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        textTypeCloseLayout = (RelativeLayout) findViewById(R.id.rltv_txttype_close);
        textTypeCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(textTypePanel);
            }
        });
        shadowRadiusSeekbar = (SeekBar) findViewById(R.id.seekbar_txtshadow_radius);
        shadowXSeekbar = (SeekBar) findViewById(R.id.seekbar_txtshadow_x);
        shadowYSeekbar = (SeekBar) findViewById(R.id.seekbar_txtshadow_y);
        shadowColorSeekbar = (ColorSeekBar) findViewById(R.id.colorSeekbar_txtshadow);
        textShadowCloseLayout = (RelativeLayout) findViewById(R.id.rltv_txtshadow_close);
        textShadowCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(textShadowPanel);
            }
        });
        setupShadowSeekBars();
        loadFonts();
        loadBackgrounds();
        initSmileyStickers();
        setupTextColorSeekbar();
        // Makes mainLayout a square whose side is the screen width in pixels. That square is the
        // area captureView renders when the image is saved.
        DisplayMetrics displayMetrics1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics1);
        int width = displayMetrics1.widthPixels;
        ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width;
        // Dot-prefixed folders under external storage, named after the app, for crop and camera
        // files.
        cropFolder = new File(String.valueOf(Environment.getExternalStorageDirectory()) + "/" + getString(R.string.app_name) + "/.Crop Folder");
        if (!cropFolder.exists()) {
            cropFolder.mkdirs();
        }
        cameraFolder = new File(String.valueOf(Environment.getExternalStorageDirectory()) + "/" + getString(R.string.app_name) + "/.Camera Folder");
        if (!cameraFolder.exists()) {
            cameraFolder.mkdirs();
        }
        // Default canvas background until the user chooses a photo, image, gradient or color.
        saveLayout.setBackground(getResources().getDrawable(R.drawable.default_bg));
        // Toggles the text color panel. Without text it only shows a toast, and the same rule
        // holds for the font and shadow buttons below.
        this.textColorLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!hasText) {
                    Toast.makeText(getApplicationContext(), "Please add text first.", Toast.LENGTH_SHORT).show();
                } else {
                    if (textColorPanel.getVisibility() == View.VISIBLE) {
                        collapse(textColorPanel);
                    } else {
                        collapse(textTypePanel);
                        collapse(textShadowPanel);
                        expand(textColorPanel);
                        collapse(blendSettingLayout);
                        collapse(backgroundLayout);
                        collapse(stickerTypeLayout);
                        collapse(addTextRootLayout);
                        collapse(stickerEmojiList);
                        collapse(stickerTextList);
                        collapse(stickerBirthdayList);
                        collapse(backgroundListPanel);
                    }
                }
            }
        });
        this.textFontLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!hasText) {
                    Toast.makeText(getApplicationContext(), "Please add text first.", Toast.LENGTH_SHORT).show();
                } else {
                    if (textTypePanel.getVisibility() == View.VISIBLE) {
                        collapse(textTypePanel);
                    } else {
                        expand(textTypePanel);
                        collapse(textShadowPanel);
                        collapse(textColorPanel);
                        collapse(blendSettingLayout);
                        collapse(backgroundLayout);
                        collapse(stickerTypeLayout);
                        collapse(stickerEmojiList);
                        collapse(stickerTextList);
                        collapse(addTextRootLayout);
                        collapse(stickerBirthdayList);
                        collapse(backgroundListPanel);
                    }
                }
            }
        });
        this.textShadowLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!hasText) {
                    Toast.makeText(getApplicationContext(), "Please add text first.", Toast.LENGTH_SHORT).show();
                } else {
                    if (textShadowPanel.getVisibility() == View.VISIBLE) {
                        collapse(textShadowPanel);
                    } else {
                        collapse(textTypePanel);
                        expand(textShadowPanel);
                        collapse(textColorPanel);
                        collapse(blendSettingLayout);
                        collapse(backgroundLayout);
                        collapse(stickerTypeLayout);
                        collapse(stickerEmojiList);
                        collapse(addTextRootLayout);
                        collapse(stickerTextList);
                        collapse(stickerBirthdayList);
                        collapse(backgroundListPanel);
                    }
                }
            }
        });
        // Toggles the blend settings panel, collapsing every text, background and sticker panel
        // when it opens.
        blendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blendSettingLayout.getVisibility() == View.VISIBLE) {
                    collapse(blendSettingLayout);
                } else {
                    collapse(textTypePanel);
                    collapse(textShadowPanel);
                    collapse(textColorPanel);
                    collapse(textTypePanel);
                    expand(blendSettingLayout);
                    collapse(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(stickerEmojiList);
                    collapse(stickerBirthdayList);
                    collapse(stickerTextList);
                    collapse(stickerLoveList);
                    collapse(stickerFriendList);
                    collapse(stickerFestivalList);
                    collapse(addTextRootLayout);
                    collapse(backgroundListPanel);
                }
            }
        });
        // Toggles the background source menu. Opening it also collapses the background list panel,
        // so a new source has to be chosen.
        backgroundsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backgroundLayout.getVisibility() == View.VISIBLE) {
                    collapse(backgroundLayout);
                } else {
                    collapse(textTypePanel);
                    collapse(textShadowPanel);
                    collapse(textColorPanel);
                    collapse(textTypePanel);
                    collapse(blendSettingLayout);
                    expand(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(addTextRootLayout);
                    collapse(stickerEmojiList);
                    collapse(stickerBirthdayList);
                    collapse(stickerTextList);
                    collapse(stickerLoveList);
                    collapse(stickerFriendList);
                    collapse(stickerFestivalList);
                    collapse(backgroundListPanel);
                }
            }
        });
        // Toggles the sticker category menu. Opening it collapses every category list, so the user
        // picks a category again.
        stickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerTypeLayout.getVisibility() == View.VISIBLE) {
                    collapse(stickerTypeLayout);
                } else {
                    collapse(textTypePanel);
                    collapse(textColorPanel);
                    collapse(textTypePanel);
                    collapse(blendSettingLayout);
                    collapse(backgroundLayout);
                    expand(stickerTypeLayout);
                    collapse(addTextRootLayout);
                    collapse(textShadowPanel);
                    collapse(stickerEmojiList);
                    collapse(stickerBirthdayList);
                    collapse(stickerTextList);
                    collapse(stickerLoveList);
                    collapse(stickerFriendList);
                    collapse(stickerFestivalList);
                    collapse(backgroundListPanel);
                }
            }
        });
        // Unlike the other menu buttons, this one never toggles. It always expands the add-text
        // panel and collapses the rest.
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(textTypePanel);
                collapse(textColorPanel);
                collapse(textTypePanel);
                collapse(blendSettingLayout);
                collapse(backgroundLayout);
                collapse(stickerTypeLayout);
                expand(addTextRootLayout);
                collapse(textShadowPanel);
                collapse(stickerEmojiList);
                collapse(stickerBirthdayList);
                collapse(stickerTextList);
                collapse(stickerLoveList);
                collapse(stickerFriendList);
                collapse(stickerFestivalList);
                collapse(backgroundListPanel);
            }
        });
        addTextButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 tells openAddText that a new text is being written, not an existing
                // sticker being edited.
                LoveCoupleApp.currentIndex = 0;
                openAddText();
            }
        });
        // Leaving through the back icon asks for confirmation, just as the system back key does.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit(ActivityEditor.this);
            }
        });
        borderSeekbar = (DiscreteSeekBar) findViewById(R.id.borderSeekbar);
        opacitySeekbar = (DiscreteSeekBar) findViewById(R.id.opacitySeekbar);
        alphaSeekbar = (DiscreteSeekBar) findViewById(R.id.alphaSeekbar);
        // Maps seekbar value v to image alpha max - v, so with a max of 255 a value of 55 gives
        // alpha 200, and the full value makes the photo invisible.
        borderSeekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                // photoImage is null until addPhotoLayer runs at the end of initViews, and the
                // catch keeps an early callback from ending the screen.
                try {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        photoImage.setAlpha(borderSeekbar.getMax() - value);
                    } else {
                        photoImage.setImageAlpha(borderSeekbar.getMax() - value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void b(DiscreteSeekBar discreteSeekBar) {

            }
        });
        opacitySeekbar.setVisibility(View.GONE);
        // A value of 0 applies level 1. Any other value is applied to currentPhoto through
        // BitmapUtils.applyLevel and recorded in the content description and currentProgress. With
        // currentPhoto null, the bar disables itself and asks the user to touch the image.
        opacitySeekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                if (value == 0) {
                    photoImage.setImageBitmap(BitmapUtils.applyLevel(currentPhoto, 1));
                    currentProgress = 1;
                } else if (currentPhoto != null) {
                    opacitySeekbar.setEnabled(true);
                    photoImage.setImageBitmap(BitmapUtils.applyLevel(currentPhoto, value));
                    photoImage.setContentDescription("" + value);
                    currentProgress = value;
                } else {
                    opacitySeekbar.setEnabled(false);
                    Toast.makeText(getApplicationContext(), "Please touch on image first.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void a(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void b(DiscreteSeekBar discreteSeekBar) {

            }
        });
        // The bitmap handed over in LoveCoupleApp.cachedBitmap becomes the first history entry and
        // the first photo layer.
        stickerHistory.add(LoveCoupleApp.cachedBitmap);
        ActivityEditor.addPhotoLayer(LoveCoupleApp.cachedBitmap, this);
    }

    /**
     * Only double taps react. On a TextSticker it stores the sticker and its text, sets index 1 so
     * the editor keeps that text, and opens the text screen. Image stickers and every other event
     * are ignored.
     */
    private void setupStickerListener() {
        stickerView.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerClicked(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    LoveCoupleApp.currentIndex = 1;
                    selectedSticker = (TextSticker) sticker;
                    LoveCoupleApp.currentText = selectedSticker.getText();
                    openAddText();
                }
            }
        });
    }

    /**
     * Entry point for the done button, which calls it after its 1000 ms delay.
     */
    private void saveAndShare() {
        shareImage();
    }

    /**
     * Locks stickerView before the canvas is captured; onResume unlocks it again. The capture is
     * saved and its path is put in AppUtils.sharePath for ShareActivity. Then this screen
     * finishes. If the save fails, a toast says so and the editor stays, unlocked.
     */
    private void shareImage() {
        if (stickerView != null) {
            stickerView.setLocked(true);
        }
        // The capture covers mainLayout, the square sized in initViews, and is kept in
        // LoveCoupleApp.secondaryBitmap as well as written to disk.
        LoveCoupleApp.secondaryBitmap = captureView(mainLayout);
        AppUtils.sharePath = saveBitmap(LoveCoupleApp.secondaryBitmap, String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg");
        if (AppUtils.sharePath == null) {
            Toast.makeText(getApplicationContext(), "Image could not be saved.", Toast.LENGTH_SHORT).show();
            stickerView.setLocked(false);
            return;
        }
        startActivity(new Intent(this, ShareActivity.class));
        finish();
    }

    /**
     * Looks up the sticker category menu and its list panels. It wires each category button to
     * toggle its own list and collapse the others, then sets up the emoji, birthday and text
     * recyclers. The love and friend recyclers come from the two helpers called at the end.
     */
    private void initStickerMenus() {
        stickerTypeLayout = (RelativeLayout) findViewById(R.id.rltv_stickertype);
        stickerEmojiButton = (RelativeLayout) findViewById(R.id.rltv_sticker_emogi);
        stickerTextButton = (RelativeLayout) findViewById(R.id.rltv_sticker_text);
        stickerLoveButton = (RelativeLayout) findViewById(R.id.rltv_sticker_love);
        stickerFriendButton = (RelativeLayout) findViewById(R.id.rltv_sticker_frnd);
        stickerTypeCloseLayout = (RelativeLayout) findViewById(R.id.rltv_stickertype_close);
        stickerEmojiList = (RelativeLayout) findViewById(R.id.rltv_stickerlist_emogi);
        stickerBirthdayList = (RelativeLayout) findViewById(R.id.rltv_stickerlist_bday);
        stickerTextList = (RelativeLayout) findViewById(R.id.rltv_stickerlist_text);
        stickerLoveList = (RelativeLayout) findViewById(R.id.rltv_stickerlist_love);
        stickerFriendList = (RelativeLayout) findViewById(R.id.rltv_stickerlist_frnd);
        stickerFestivalList = (RelativeLayout) findViewById(R.id.rltv_stickerlist_festival);
        stickerEmojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerEmojiList.getVisibility() == View.VISIBLE) {
                    collapse(stickerEmojiList);
                } else {
                    collapse(textTypePanel);
                    collapse(textColorPanel);
                    collapse(textTypePanel);
                    collapse(blendSettingLayout);
                    collapse(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(addTextRootLayout);
                    collapse(textShadowPanel);
                    collapse(stickerBirthdayList);
                    collapse(stickerTextList);
                    collapse(stickerLoveList);
                    collapse(stickerFriendList);
                    collapse(stickerFestivalList);
                    expand(stickerEmojiList);
                }
            }
        });
        stickerTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerTextList.getVisibility() == View.VISIBLE) {
                    collapse(stickerTextList);
                } else {
                    collapse(textTypePanel);
                    collapse(textColorPanel);
                    collapse(textTypePanel);
                    collapse(blendSettingLayout);
                    collapse(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(addTextRootLayout);
                    collapse(textShadowPanel);
                    collapse(backgroundListPanel);
                    collapse(stickerEmojiList);
                    collapse(stickerBirthdayList);
                    collapse(stickerLoveList);
                    collapse(stickerFriendList);
                    collapse(stickerFestivalList);
                    expand(stickerTextList);
                }
            }
        });
        stickerLoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerLoveList.getVisibility() == View.VISIBLE) {
                    collapse(stickerLoveList);
                } else {
                    collapse(textTypePanel);
                    collapse(textColorPanel);
                    collapse(textTypePanel);
                    collapse(blendSettingLayout);
                    collapse(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(addTextRootLayout);
                    collapse(textShadowPanel);
                    collapse(backgroundListPanel);
                    collapse(stickerEmojiList);
                    collapse(stickerBirthdayList);
                    collapse(stickerTextList);
                    collapse(stickerFriendList);
                    collapse(stickerFestivalList);
                    expand(stickerLoveList);
                }
            }
        });
        stickerFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerFriendList.getVisibility() == View.VISIBLE) {
                    collapse(stickerFriendList);
                } else {
                    collapse(textTypePanel);
                    collapse(textColorPanel);
                    collapse(textTypePanel);
                    collapse(blendSettingLayout);
                    collapse(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(addTextRootLayout);
                    collapse(textShadowPanel);
                    collapse(backgroundListPanel);
                    collapse(stickerEmojiList);
                    collapse(stickerBirthdayList);
                    collapse(stickerTextList);
                    collapse(stickerLoveList);
                    collapse(stickerFestivalList);
                    expand(stickerFriendList);
                }
            }
        });
        stickerTypeCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(stickerTypeLayout);
            }
        });
        //emoji
        emojiRecycler = (RecyclerView) findViewById(R.id.rv_stickeremogi_list);
        emojiRecycler.setHasFixedSize(true);
        emojiRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        emojiCloseLayout = (RelativeLayout) findViewById(R.id.rltv_sticker_emogi_close);
        // Replaced later in initSmileyStickers by a handler that also reopens the category menu.
        // The same happens to the birthday and text close handlers below.
        emojiCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerEmojiList.getVisibility() == View.VISIBLE) {
                    collapse(stickerEmojiList);
                }
            }
        });
        //birthday
        stickerBirthdayList = (RelativeLayout) findViewById(R.id.rltv_stickerlist_bday);
        birthdayRecycler = (RecyclerView) findViewById(R.id.rv_stickerbday_list);
        birthdayRecycler.setHasFixedSize(true);
        birthdayRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        birthdayCloseLayout = (RelativeLayout) findViewById(R.id.rl_sticker_bday_close);
        birthdayCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(stickerBirthdayList);
            }
        });
        //text
        stickerTextList = (RelativeLayout) findViewById(R.id.rltv_stickerlist_text);
        textRecycler = (RecyclerView) findViewById(R.id.rv_stickertext_list);
        textRecycler.setHasFixedSize(true);
        textRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        textCloseLayout = (RelativeLayout) findViewById(R.id.rltv_sticker_text_close);
        textCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(stickerTextList);
            }
        });
        initLoveStickers();
        initFriendStickers();
    }

    /**
     * Decodes Friends/f1.png to f10.png into a ten-slot array. A failed load leaves that slot null
     * and only prints the stack trace. The adapter shows the same array, so a tapped position maps
     * straight to its bitmap, which is added to stickerView as a new ImageSticker.
     */
    private void initFriendStickers() {
        friendRecycler = (RecyclerView) findViewById(R.id.rv_sticker_list_frnd);
        friendRecycler.setHasFixedSize(true);
        friendRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        friendCloseLayout = (RelativeLayout) findViewById(R.id.rltv_sticker_frnd_close);
        friendCloseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close view is visible whenever it receives a tap. The handler hides the
                // friend list and brings back the category menu.
                if (friendCloseLayout.getVisibility() == View.VISIBLE) {
                    collapse(stickerFriendList);
                    expand(stickerTypeLayout);
                }
            }
        });

        friendBitmaps = new Bitmap[10];
        for (int i = 0; i < friendBitmaps.length; i++) {
            try {
                friendBitmaps[i] = loadAssetBitmap("Friends/f" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        friendAdapter = new BitmapListAdapter(this, friendBitmaps);
        friendRecycler.setAdapter(friendAdapter);
        friendRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, friendRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onLongItemClick(View view, int position) {

            }

            @Override
            public void onItemClick(View view, int position) {
                stickerView.addSticker(new ImageSticker(new BitmapDrawable(getResources(), friendBitmaps[position])));
            }
        }));
    }

    /**
     * Same setup as initFriendStickers, with fifteen slots filled from Love/l1.png to
     * Love/l15.png. A failed slot stays null.
     */
    private void initLoveStickers() {
        loveRecycler = (RecyclerView) findViewById(R.id.rv_sticker_list_love);
        loveRecycler.setHasFixedSize(true);
        loveRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        loveCloseLayout = (RelativeLayout) findViewById(R.id.rltv_sticker_love_close);
        loveCloseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (loveCloseLayout.getVisibility() == View.VISIBLE) {
                    collapse(stickerLoveList);
                    expand(stickerTypeLayout);
                }
            }
        });

        loveBitmaps = new Bitmap[15];
        for (int i = 0; i < loveBitmaps.length; i++) {
            try {
                loveBitmaps[i] = loadAssetBitmap("Love/l" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loveAdapter = new BitmapListAdapter(this, loveBitmaps);
        loveRecycler.setAdapter(loveAdapter);
        loveRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, loveRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onLongItemClick(View view, int position) {

            }

            @Override
            public void onItemClick(View view, int position) {
                stickerView.addSticker(new ImageSticker(new BitmapDrawable(getResources(), loveBitmaps[position])));
            }
        }));
    }

    /**
     * Sets the default picker color to white and decodes the transparent background. It fills the
     * emoji (Smiley/s1 to s14), birthday (Birthday/b1 to b14) and text (Text/t1 to t15) lists,
     * wires their taps to add image stickers, and ends by choosing appFolder. It needs
     * emojiRecycler, birthdayRecycler and textRecycler from initStickerMenus.
     */
    private void initSmileyStickers() {

        selectedColor = getResources().getColor(R.color.white);
        transparentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_transparent_background);

        stickerViews = new ArrayList<>();
        emojiBitmaps = new Bitmap[14];
        for (int i = 0; i < emojiBitmaps.length; i++) {
            try {
                emojiBitmaps[i] = loadAssetBitmap("Smiley/s" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        emojiAdapter = new BitmapListAdapter(this, emojiBitmaps);
        emojiRecycler.setAdapter(emojiAdapter);
        // Overrides the close handler set in initStickerMenus. This one also reopens the category
        // menu after hiding the emoji list.
        emojiCloseLayout = (RelativeLayout) findViewById(R.id.rltv_sticker_emogi_close);
        emojiCloseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (stickerEmojiList.getVisibility() == View.VISIBLE) {
                    collapse(stickerEmojiList);
                    expand(stickerTypeLayout);
                }
            }
        });

        emojiRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, emojiRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onLongItemClick(View view, int position) {

            }

            @Override
            public void onItemClick(View view, int position) {
                // Each tap adds a new sticker, so tapping the same item twice places two stickers.
                stickerView.addSticker(new ImageSticker(new BitmapDrawable(getResources(), emojiBitmaps[position])));
                Log.e("clicked emogi :", "clicked emogi");
            }

        }));

        birthdayBitmaps = new Bitmap[14];
        for (int i = 0; i < birthdayBitmaps.length; i++) {
            try {
                birthdayBitmaps[i] = loadAssetBitmap("Birthday/b" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        birthdayAdapter = new BitmapListAdapter(this, birthdayBitmaps);
        birthdayRecycler.setAdapter(birthdayAdapter);
        birthdayCloseLayout = (RelativeLayout) findViewById(R.id.rl_sticker_bday_close);
        birthdayCloseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (stickerBirthdayList.getVisibility() == View.VISIBLE) {
                    collapse(stickerBirthdayList);
                    expand(stickerTypeLayout);
                }
            }
        });
        birthdayRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, birthdayRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onLongItemClick(View view, int position) {
            }

            @Override
            public void onItemClick(View view, int position) {
                stickerView.addSticker(new ImageSticker(new BitmapDrawable(getResources(), birthdayBitmaps[position])));
                Log.e("clicked bday :", "clicked bday");
            }

        }));

        textBitmaps = new Bitmap[15];
        for (int i = 0; i < textBitmaps.length; i++) {
            try {
                textBitmaps[i] = loadAssetBitmap("Text/t" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        textAdapter = new BitmapListAdapter(this, textBitmaps);
        textRecycler.setAdapter(textAdapter);
        textCloseLayout = (RelativeLayout) findViewById(R.id.rltv_sticker_text_close);
        textCloseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (stickerTextList.getVisibility() == View.VISIBLE) {
                    collapse(stickerTextList);
                    expand(stickerTypeLayout);
                }
            }
        });
        textRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, textRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onLongItemClick(View view, int position) {

            }

            @Override
            public void onItemClick(View view, int position) {
                Log.e("clicked text :", "clicked text");
                stickerView.addSticker(new ImageSticker(new BitmapDrawable(getResources(), textBitmaps[position])));
            }
        }));

        // External storage is used only when it is mounted. Otherwise the folder comes from getDir
        // in app-private storage.
        storageMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (storageMounted) {
            appFolder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            if (!appFolder.exists()) {
                appFolder.mkdirs();
            }
            return;
        }
        // getDir returns the app-private directory with this name and creates it if needed.
        appFolder = getDir(getString(R.string.app_name), MODE_PRIVATE);
    }

    /**
     * Throws IOException when the asset cannot be opened, and callers catch it per slot. Data that
     * cannot be decoded makes decodeStream return null, which is returned as is.
     */
    public Bitmap loadAssetBitmap(String path) throws IOException {
        InputStream inputStream = getAssets().open(path);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG into Pictures/<app name>, creating the folder if needed. PNG is
     * lossless, so the quality value 100 has no effect. A failed write returns null, and nothing
     * is scanned.
     */
    public String saveBitmap(Bitmap bitmapObj, String imageName) {
        String stringFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File file = new File(stringFilePath + "/" + getResources().getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name comes from the caller. shareImage passes the current time in milliseconds,
        // so each save gets a new file.
        String imagePath = file.toString() + "/" + imageName;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(imagePath);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            bitmapObj.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            fileOutputStream.close();
        } catch (IOException ex) {
            Log.w("TAG", "Error saving image file: " + ex.getMessage());
            return null;
        }
        // Let the media scanner pick up the saved file
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(imagePath)));
        sendBroadcast(intent);
        return imagePath;
    }

    /**
     * Yes leaves through exitEditor and discards the edits. No, or a cancel, only closes the
     * dialog.
     */
    public void confirmExit(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to exit without save changes?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                exitEditor();
                dialog.cancel();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Each pick updates selectedColor and tints the preview. Only the button applies selectedColor
     * to saveLayout and closes the dialog. Because selectedColor survives between dialogs,
     * pressing the button without picking applies the last color, or white from
     * initSmileyStickers, and dismissing the dialog another way leaves the background as it was.
     */
    public void showColorPicker() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dilog_colorpicker);
        final ImageView selectedColorView = (ImageView) dialog.findViewById(R.id.img_selected_color);
        Button cancelButton = (Button) dialog.findViewById(R.id.btn_selectcolor);
        final HSLColorPicker colorPicker = (HSLColorPicker) dialog.findViewById(R.id.colorPicker);
        colorPicker.setColorSelectionListener(new ColorPickListener() {
            @Override
            public void onColorPicked(int color) {
                selectedColor = color;
                // MULTIPLY tints the preview's background drawable with the picked color.
                selectedColorView.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                saveLayout.setBackgroundColor(selectedColor);
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Index 0 means a new text and clears the shared text; index 1 keeps the text taken from the
     * double-tapped sticker.
     */
    public void openAddText() {
        if (LoveCoupleApp.currentIndex == 0) {
            LoveCoupleApp.currentText = "";
        }
        startActivity(new Intent(this, ActivityAddText.class));
        // Runs right after startActivity to apply the screen transition to the text editor.
        TransitionUtils.applyTransition(this);
    }

    /**
     * Rebuilds a 14-slot array from Gradients/g1 to g14.jpg or from Mix/bg1 to bg14.jpg, depending
     * on useGradient, and installs a fresh adapter. The tap handler reads backgroundBitmaps when
     * the tap happens, so it always uses the set loaded last. A slot that failed to load stays
     * null.
     */
    public void loadBackgrounds() {
        if (useGradient) {
            backgroundBitmaps = new Bitmap[14];
            for (int i = 0; i < backgroundBitmaps.length; i++) {
                try {
                    backgroundBitmaps[i] = loadAssetBitmap("Gradients/g" + (i + 1) + ".jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            backgroundAdapter = new BitmapListAdapter(this, backgroundBitmaps);
        } else {
            backgroundBitmaps = new Bitmap[14];
            for (int i = 0; i < backgroundBitmaps.length; i++) {
                try {
                    backgroundBitmaps[i] = loadAssetBitmap("Mix/bg" + (i + 1) + ".jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            backgroundAdapter = new BitmapListAdapter(this, backgroundBitmaps);
        }
        backgroundRecycler.setAdapter(backgroundAdapter);
        backgroundRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, backgroundRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onLongItemClick(View view, int position) {

            }

            @Override
            public void onItemClick(View view, int position) {
                if (useGradient) {
                    // The tapped bitmap becomes saveLayout's background drawable, replacing any
                    // color or cropped photo set earlier.
                    ActivityEditor.saveLayout.setBackground(new BitmapDrawable(getResources(), backgroundBitmaps[position]));
                } else {
                    ActivityEditor.saveLayout.setBackground(new BitmapDrawable(getResources(), backgroundBitmaps[position]));
                }
            }
        }));
    }

    /**
     * Color changes apply only to the selected text sticker, and invalidating stickerView redraws
     * it. With no text sticker selected, the bar has no effect.
     */
    public void setupTextColorSeekbar() {
        this.textColorSeekbar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                if (selectedTextSticker != null) {
                    selectedTextSticker.setTextColor(color);
                    stickerView.invalidate();
                }
            }
        });
    }

    /**
     * Lists the file names directly under the fonts asset folder and prefixes each with the
     * folder, so Typeface.createFromAsset gets a full asset path. FontAdapter receives the same
     * paths, so a tapped position maps to its font.
     */
    public void loadFonts() {
        fontNames = new String[30];
        try {
            fontNames = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        fontPaths = new String[fontNames.length];
        for (int i = 0; i < fontNames.length; i++) {
            fontPaths[i] = "fonts/" + fontNames[i];
        }
        fontAdapter = new FontAdapter(this, fontPaths);
        fontRecycler.setAdapter(fontAdapter);
        fontRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, fontRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onLongItemClick(View view, int position) {
            }

            @Override
            public void onItemClick(View view, int position) {
                // A new Typeface is built from the asset on every tap. With no selected text
                // sticker, nothing visible changes.
                Typeface typeface = Typeface.createFromAsset(ActivityEditor.this.getAssets(), fontPaths[position]);
                if (selectedTextSticker != null) {
                    selectedTextSticker.setTypeface(typeface);
                    stickerView.invalidate();
                }
            }
        }));
    }

    /**
     * Gallery and camera results are first sent to UCrop, whose result comes back here with code
     * UCrop.REQUEST_CROP. Only the crop result changes the screen. Any other code, or a result
     * other than RESULT_OK, returns without effect, and exceptions are swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            UCrop cropper;
            // 101: gallery pick, 102: camera capture
            if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
                // The gallery URI is handed to UCrop as the source, with no copy made first.
                Uri sourceUri = data.getData();
                String destinationFileName = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
                cropOutputPath = cropFolder + "/" + destinationFileName;
                UCrop.Options cropOptions = new UCrop.Options();
                cropOptions.setFreeStyleCropEnabled(true);
                cropOptions.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                cropOptions.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                cropOptions.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));
                // Free-style crop lets the user change the aspect ratio, and the toolbar, status
                // bar and active widget colors follow colorPrimary.
                cropper = UCrop.of(sourceUri, Uri.fromFile(new File(cropFolder, destinationFileName))).withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight).withOptions(cropOptions);
            } else if (resultCode == RESULT_OK && requestCode == 102) {
                String destinationFileName = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
                cropOutputPath = cropFolder + "/" + destinationFileName;
                UCrop.Options cropOptions = new UCrop.Options();
                cropOptions.setFreeStyleCropEnabled(true);
                cropOptions.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                cropOptions.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                cropOptions.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));
                cropOptions.setFreeStyleCropEnabled(true);
                // The camera branch reads the file at cameraImagePath, the output path given to
                // the camera, instead of the result intent.
                cropper = UCrop.of(Uri.fromFile(new File(cameraImagePath)), Uri.fromFile(new File(cropFolder, destinationFileName))).withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight).withOptions(cropOptions);
            } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(data);
                // When pickingPhoto is true, the crop becomes the canvas background. Otherwise it
                // only replaces LoveCoupleApp.secondaryBitmap and the screen does not change.
                if (pickingPhoto) {
                    saveLayout.setBackground(new BitmapDrawable(MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri)));
                } else {
                    LoveCoupleApp.secondaryBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                }
                return;
            } else {
                return;
            }
            // Reached only by the gallery and camera branches. Each assigns cropper and then
            // starts the crop screen, which reports back with UCrop.REQUEST_CROP.
            cropper.start(this);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * The system back key goes through the same confirmation as the back icon, so edits are not
     * dropped without asking.
     */
    @Override
    public void onBackPressed() {
        confirmExit(this);
    }

    /**
     * Sets the layout and shadowColor before initViews, so the shadow handlers start from
     * colorPrimary. When AppUtils.isOnline is true, the ad overlay is shown and a 5000 ms timer
     * hides it whatever the ad does. When offline, adProgressLayout stays unassigned and no ad is
     * requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        shadowColor = getResources().getColor(R.color.colorPrimary);
        if (AppUtils.isOnline(this)) {
            adProgressLayout = (RelativeLayout) findViewById(R.id.ll_Ad_Progress);
            adProgressLayout.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adProgressLayout.setVisibility(View.GONE);
                }
            }, 5000);
            loadInterstitialAd();

        }
        initViews();
    }

    /**
     * Records this instance as currentActivity and unlocks stickerView, undoing the lock that
     * shareImage sets before it captures the canvas.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            currentActivity = this;
            if (stickerView != null) {
                stickerView.setLocked(false);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Each shadow control updates one of shadowRadius, shadowX, shadowY or shadowColor and reapplies
     * all four. The others keep their last values, starting at 6, 5 and 4 px.
     */
    public void setupShadowSeekBars() {
        // The radius bar writes shadowRadius and reapplies the full shadow. Example: with the
        // start values, a radius of 10 gives setShadowLayer(10, 5, 4, shadowColor).
        shadowRadiusSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shadowRadius = shadowRadiusSeekbar.getProgress();
                if (selectedTextSticker != null) {
                    selectedTextSticker.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The X bar sets the horizontal offset in pixels and reapplies the shadow with the current
        // radius, Y and color. Moving it to 0 removes the horizontal offset.
        shadowXSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shadowX = shadowXSeekbar.getProgress();
                if (selectedTextSticker != null) {
                    selectedTextSticker.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The Y bar sets the vertical offset. Like the others, it does nothing visible without a
        // selected text sticker.
        shadowYSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shadowY = shadowYSeekbar.getProgress();
                if (selectedTextSticker != null) {
                    selectedTextSticker.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Reads the color from the bar itself, stores it in shadowColor for later radius and
        // offset changes, and reapplies the shadow.
        shadowColorSeekbar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                shadowColor = shadowColorSeekbar.getColor();
                if (selectedTextSticker != null) {
                    selectedTextSticker.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
                    stickerView.invalidate();
                }
            }
        });
    }
}
