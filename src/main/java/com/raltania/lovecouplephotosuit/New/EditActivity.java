/*
 * Lets the user pick two gallery photos, crop each one, place them over the chosen frame and pass
 * the composed picture on. Each pick goes from the gallery to CropImgActivity and back into
 * maleImage or femaleImage. The static pickedBitmap carries the bitmap in both directions, and
 * four request codes tell the steps apart. Done captures mainFrame into LoveCoupleApp.cachedBitmap
 * for ActivityEditor. When online, a progress layout shows and an interstitial ad loads while the
 * screen opens.
 */
package com.raltania.lovecouplephotosuit.New;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.raltania.lovecouplephotosuit.R;

import java.io.IOException;

import unnamed.AppUtils;
import unnamed.MultiTouchListener;

public class EditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Written here from the gallery, read by CropImgActivity and overwritten there with the crop.
     * Whichever screen wrote last decides what a crop result displays.
     */
    public static Bitmap pickedBitmap;
    FrameLayout mainFrame;
    ImageView frameImage;
    ImageView femaleImage;
    ImageView maleImage;
    ImageView doneButton;
    RelativeLayout femaleLayout;
    RelativeLayout maleLayout;
    private Uri selectedUri;
    private InterstitialAd interstitialAd;
    private boolean adShown = false;
    private RelativeLayout adProgressLayout;
    private ImageView backImage;
    /**
     * The four codes must all differ, because onActivityResult routes results only by code.
     */
    private int maleImageRequest = 100;
    private int femaleImageRequest = 101;
    private int maleCropRequest = 6;
    private int femaleCropRequest = 7;


    private Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    private void initViews() {
        frameImage = findViewById(R.id.img_frm);
        // FrameActivity.selectedFrame must already be set when this screen opens.
        frameImage.setImageBitmap(FrameActivity.selectedFrame);
        maleImage = findViewById(R.id.imgglr1);
        maleImage.setOnClickListener(this);
        femaleImage = findViewById(R.id.imgglr2);
        maleImage.setOnTouchListener(new MultiTouchListener());
        femaleImage.setOnTouchListener(new MultiTouchListener());
        maleLayout = findViewById(R.id.male);
        maleLayout.setOnClickListener(this);
        femaleLayout = findViewById(R.id.female);
        femaleLayout.setOnClickListener(this);
        doneButton = findViewById(R.id.imgdone);
        doneButton.setOnClickListener(this);
        mainFrame = findViewById(R.id.main_frame);
    }


    private void pickFemaleImage() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), this.femaleImageRequest);
    }

    private void pickMaleImage() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), this.maleImageRequest);
    }


    /**
     * Only called from onCreate after adProgressLayout has been found, so the listener can use
     * that field. On error the layout hides after two seconds. In callback a, the layout hides and
     * c() runs only when the ad object exists and b() returns true.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void a(Ad ad) {
                if (interstitialAd != null && interstitialAd.b()) {
                    adProgressLayout.setVisibility(View.GONE);
                    interstitialAd.c();
                }

            }

            @Override
            public void onError(Ad ad, AdError error) {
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
     * Male and female follow the same two steps. First, a picked URI is decoded into pickedBitmap
     * and sent to crop under the matching crop code. Then the crop result places pickedBitmap, now
     * the cropped capture, in that photo's view. An IOException while decoding is only printed, so
     * no crop starts.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or crop leaves the current images unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == this.maleImageRequest) {

                this.selectedUri = data.getData();
                try {

                    pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), this.selectedUri);
                    startActivityForResult(new Intent(this, CropImgActivity.class), this.maleCropRequest);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (requestCode == this.maleCropRequest) {

                this.maleImage.setImageBitmap(pickedBitmap);
            }
            if (requestCode == this.femaleImageRequest) {

                this.selectedUri = data.getData();
                try {

                    pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), this.selectedUri);
                    startActivityForResult(new Intent(this, CropImgActivity.class), this.femaleCropRequest);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (requestCode == this.femaleCropRequest) {

                this.femaleImage.setImageBitmap(pickedBitmap);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.female:
                pickFemaleImage();
                return;
            case R.id.imgdone:
                // Both photos need a drawable. The frame is then captured as shown, the editor
                // opens and this screen finishes.
                if (this.maleImage.getDrawable() == null || this.femaleImage.getDrawable() == null) {
                    Toast.makeText(this, "first select image", Toast.LENGTH_SHORT).show();
                    return;
                }
                LoveCoupleApp.cachedBitmap = captureView(this.mainFrame);
                startActivity(new Intent(this, ActivityEditor.class));
                finish();
                return;
            case R.id.male:
                pickMaleImage();
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
        backImage = findViewById(R.id.imgback);
        // When offline, no progress layout is shown and no ad is loaded.
        if (AppUtils.isOnline(this)) {
            adProgressLayout = findViewById(R.id.ll_Ad_Progress);
            adProgressLayout.setVisibility(View.VISIBLE);

            // Hides the progress layout after five seconds whether or not an ad arrived.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    adProgressLayout.setVisibility(View.GONE);
                }
            }, 5000);
            loadInterstitialAd();
        }
    }
}
