/*
 * Shows a picked photo for free-hand cropping and passes the result on. The image arrives through
 * the static EditActivity.pickedBitmap and is scaled in onCreate to fit the screen. It is handed
 * to a new EraseView2, which setupEraseView rebuilds inside cropLayout whenever the bitmap
 * changes. On done, cropImage masks the bitmap with the outline in EraseView2.points.
 * saveCroppedImage then captures the visible result back into EditActivity.pickedBitmap, opens
 * EraseActivity and finishes with RESULT_OK; croppedImage is the bitmap that rotate, reset and
 * crop all share.
 */
package com.raltania.lovecouplephotosuit.New;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltania.lovecouplephotosuit.New.Erase.EraseActivity;
import com.raltania.lovecouplephotosuit.New.Erase.EraseView2;
import com.raltania.lovecouplephotosuit.R;

public class CropImgActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Only ever set to 90 before use; it does not accumulate.
     */
    int rotationAngle = 0;
    private Bitmap croppedImage;
    private LinearLayout doneButton, resetButton;
    private EraseView2 eraseView;
    private RelativeLayout closeView, cropLayout, rootLayout;
    private int imageWidth, imageHeight, screenWidth, screenHeight;
    private int maxWidth, maxHeight;
    private LinearLayout rotateLayout;
    private ImageView closeImage, doneIcon, rotateIcon, resetIcon, croppedImageView;
    private TextView doneText, rotateText, resetText;
    private ProgressDialog dialog;

    /**
     * Returns a new bitmap, with filtering on. A quarter turn swaps the sides, so 800x600 becomes
     * 600x800.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Draws the view at its laid-out size, so the view needs a non-zero width and height or
     * createBitmap throws.
     */
    private Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    private void initViews() {
        cropLayout = findViewById(R.id.crop_it);
        resetButton = findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
        doneButton = findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        closeView = findViewById(R.id.closeView);
        closeView.setOnClickListener(this);
        closeImage = findViewById(R.id.CloseView);
        croppedImageView = findViewById(R.id.our_image);
        rotateLayout = findViewById(R.id.rotate);
        rotateLayout.setOnClickListener(this);
        rootLayout = findViewById(R.id.rootRelative);
        // Stays hidden until done is tapped; that tap also makes it the area saveCroppedImage
        // captures.
        rootLayout.setVisibility(View.INVISIBLE);
        resetText = findViewById(R.id.tv_reset);
        resetIcon = findViewById(R.id.iv_reset);
        doneText = findViewById(R.id.tv_done);
        doneIcon = findViewById(R.id.iv_done);
        rotateText = findViewById(R.id.tv_rotate);
        rotateIcon = findViewById(R.id.iv_rotate);
    }

    /**
     * The capture runs 100 ms later on the main thread. By then onClick has shown rootLayout and
     * cropImage has set the masked bitmap, and the progress dialog covers the gap.
     */
    private void saveCroppedImage() {
        this.dialog = ProgressDialog.show(CropImgActivity.this, "Please Wait", "Image is saving");
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // Overwrites the shared bitmap that EditActivity reads when it gets RESULT_OK for
                // its crop request.
                EditActivity.pickedBitmap = captureView(rootLayout);
                startActivity(new Intent(CropImgActivity.this, EraseActivity.class));
                croppedImageView.setImageBitmap(null);


                setupEraseView();
                CropImgActivity.this.dialog.dismiss();
                // RESULT_OK is the only result code EditActivity acts on.
                CropImgActivity.this.setResult(RESULT_OK);
                CropImgActivity.this.finish();
            }
        }, 100);
    }

    private void setupEraseView() {

        // The crop layout is sized to the current bitmap. Each call replaces the EraseView2 that
        // the last call added.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.cropLayout.getLayoutParams();
        layoutParams.height = this.croppedImage.getHeight();
        layoutParams.width = this.croppedImage.getWidth();
        this.cropLayout.setLayoutParams(layoutParams);
        this.cropLayout.removeView(this.eraseView);
        this.eraseView = new EraseView2(this, this.croppedImage);
        this.cropLayout.addView(this.eraseView);
    }

    public void cropImage(boolean keepInside) {
        System.out.println("ImageCrop=-=-=-=-=-");
        // The output has the screen's size, not the image's, and the image is drawn at 0,0. The
        // outline points therefore act as coordinates in the bitmap's own space.
        Bitmap output = Bitmap.createBitmap(this.screenWidth, this.screenHeight, this.croppedImage.getConfig());
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        // The 40 px normal blur softens the mask, so the cut edge fades instead of ending sharply.
        paint.setMaskFilter(new BlurMaskFilter(40.0f, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path path = new Path();
        // Needs at least one point, which onClick checks before calling. The first point serves
        // both as the start and as the first lineTo target.
        path.moveTo(EraseView2.points.get(0).x, EraseView2.points.get(0).y);
        for (int i = 0; i < EraseView2.points.size(); i++) {
            path.lineTo(EraseView2.points.get(i).x, EraseView2.points.get(i).y);
        }
        System.out.println("points" + EraseView2.points.size());
        canvas.drawPath(path, paint);
        // SRC_IN keeps image pixels only where the path was painted and SRC_OUT keeps them only
        // outside it. In both modes the blurred path alpha feathers the border.
        if (keepInside) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        canvas.drawBitmap(this.croppedImage, 0.0f, 0.0f, paint);
        this.croppedImageView.setImageBitmap(output);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeView:
                this.closeView.setVisibility(View.GONE);
                return;
            case R.id.done:
                this.rootLayout.setVisibility(View.VISIBLE);
                // cropImage reads points.get(0), so an empty outline has to stop here.
                if (EraseView2.points.size() == 0) {
                    Snackbar snackbar = Snackbar.make(this.rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);
                    ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                    snackbar.show();
                    return;
                }
                boolean keepInside = EraseView2.keepInside();
                System.out.println("boolean_value" + keepInside);
                cropImage(keepInside);
                saveCroppedImage();
                return;
            case R.id.reset:
                // Clears the masked preview and rebuilds the view from croppedImage, so an earlier
                // rotation is kept.
                this.croppedImageView.setImageBitmap(null);
                setupEraseView();
                return;
            case R.id.rotate:
                // The angle is always 90, applied to the already rotated bitmap, so each tap adds
                // another quarter turn. A turned image that no longer fits the limits from
                // onCreate is shrunk to fit them.
                rotationAngle = 90;
                croppedImage = rotateBitmap(croppedImage, rotationAngle);
                // Example with limits 1077x1740: a 1070x1700 image turns into 1700x1070, the fit
                // is 1077/1700 (about 0.63), and the result is roughly 1076x677. A 1000x700 image
                // turns into 700x1000; both ratios are above 1, so the fit is capped at 1 and the
                // size stays.
                float fit = Math.min(1f, Math.min((float) maxWidth / croppedImage.getWidth(), (float) maxHeight / croppedImage.getHeight()));
                croppedImage = Bitmap.createScaledBitmap(croppedImage, (int) (croppedImage.getWidth() * fit), (int) (croppedImage.getHeight() * fit), true);
                croppedImageView.setImageBitmap(null);
                setupEraseView();
                return;
            default:
                return;
        }
    }

    /**
     * setupEraseView runs here with the unscaled image. It runs again in onResume, which follows
     * onCreate, and that is the first call to get the scaled bitmap built at the end of this
     * method.
     */
    protected void onCreate(Bundle savedInstanceState) {
        boolean enlarge = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_img);
        croppedImage = EditActivity.pickedBitmap;
        initViews();
        setupEraseView();
        imageWidth = croppedImage.getWidth();
        imageHeight = croppedImage.getHeight();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        float density = getResources().getDisplayMetrics().density;
        // Leaves one dp of width and 60 dp of height. At 1080x1920 with density 3, the limits are
        // 1077 and 1740.
        maxWidth = screenWidth - ((int) density);
        maxHeight = screenHeight - ((int) (60.0f * density));
        // If either side reaches its limit, the loop shrinks the image; otherwise it grows it.
        boolean tooLarge = !(imageWidth < maxWidth && imageHeight < maxHeight);

        if (tooLarge) {
            enlarge = false;
        }

        // Scale the image step by step until it fits the available screen area
        while (true) {
            if (enlarge) {
                if (imageWidth >= maxWidth - 20 || imageHeight >= maxHeight) {
                    break;
                }
                // Growing stops once the width is within 20 px of the limit or the height reaches
                // it. With limits 1077x1740, a 500x400 image grows in eight truncated 10% steps to
                // 1069x854.
                this.imageWidth = (int) (((double) imageWidth) * 1.1d);
                this.imageHeight = (int) (((double) imageHeight) * 1.1d);
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            } else {
                if (imageWidth <= maxWidth && imageHeight <= maxHeight) {
                    break;
                }
                // Shrinking repeats until both sides fit. With the same limits, 2000x1500 takes
                // six steps to reach 1062x795.
                this.imageWidth = (int) (((double) imageWidth) * 0.9d);
                this.imageHeight = (int) (((double) imageHeight) * 0.9d);
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            }
        }
        // The aspect ratio can drift slightly, because each step truncates the two sides
        // separately.
        this.croppedImage = Bitmap.createScaledBitmap(croppedImage, imageWidth, imageHeight, true);
        System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
    }

    protected void onResume() {
        super.onResume();
        // Replaces the EraseView2 instance on every resume. On the first resume, this is the call
        // that gives it the scaled bitmap.
        setupEraseView();
    }
}
