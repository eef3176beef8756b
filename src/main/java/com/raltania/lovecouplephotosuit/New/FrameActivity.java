/*
 * Lists every image in the "frame" assets folder in a grid, with a small native ad loaded next to
 * it. Tapping a cell decodes that asset into the static selectedFrame, starts EditActivity and
 * finishes this screen. The ad loads asynchronously. When it arrives, populateAdView fills a
 * freshly inflated ad layout, which then replaces the contents of the container. A failed load is
 * only logged.
 */
package com.raltania.lovecouplephotosuit.New;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.raltania.lovecouplephotosuit.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FrameActivity extends AppCompatActivity {

    /**
     * Static, so the chosen frame is still reachable after this activity finishes. It stays null
     * until a cell decodes successfully.
     */
    public static Bitmap selectedFrame;
    GridView frameGrid;
    private ImageView backButton;
    private FrameAdapter frameAdapter;
    /**
     * Asset-relative paths such as "frame/name.png". The adapter holds this same list, so grid
     * position i always maps to framePaths.get(i).
     */
    private ArrayList<String> framePaths;

    /**
     * Binds a loaded native ad to the small ad layout. A null icon hides its view with GONE, so
     * it takes no space. Null price, store, rating or advertiser use INVISIBLE, so the layout keeps
     * its shape.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.j();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void d() {
                super.d();
            }
        });
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);
        // The result of vc.b() decides whether the media view or the plain image view is
        // registered; the one not used is set GONE. The image branch shows the first entry of
        // nativeAd.b().
        if (vc.b()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(((NativeAd.Image) nativeAd.b().get(0)).a());
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.a());
        ((TextView) adView.getBodyView()).setText(nativeAd.c());
        ((Button) adView.getCallToActionView()).setText(nativeAd.e());
        if (nativeAd.d() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.d().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.i() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.i());
        }
        if (nativeAd.h() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.h());
        }
        if (nativeAd.g() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.g().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.f() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.f());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Always replaces framePaths with a new list. On an IOException or a null listing, the list
     * stays empty and the grid shows nothing. Folder "frame" with asset "a.png" gives
     * "frame/a.png".
     */
    private void loadAssetPaths(String folder) {
        this.framePaths = new ArrayList<>();
        try {
            String[] names = getResources().getAssets().list(folder);
            if (names != null) {
                for (String name : names) {
                    this.framePaths.add(folder + "/" + name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The container's old contents are removed only when an ad loads. On failure, the container
     * keeps what it had and only the error code is logged.
     */
    public void loadNativeAd(final LinearLayout container) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd loadedAd) {
                // Inflated with no parent; the container supplies layout params when the view is
                // added.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
                populateAdView(loadedAd, adView);
                container.removeAllViews();
                container.addView(adView);
            }
        });
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().a()).a());
        builder.withAdListener(new AdListener() {
            public void onAdFailedToLoad(int i) {
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + i);
            }
        }).a().loadAd(new AdRequest.Builder().a());
    }

    /**
     * loadAssetPaths must run before the adapter is built, because the adapter keeps this list by
     * reference.
     */
    public void setupFrameGrid() {
        this.frameGrid = findViewById(R.id.Frm_lst);
        loadAssetPaths("frame");
        this.frameAdapter = new FrameAdapter(this.framePaths, this);
        this.frameGrid.setAdapter(this.frameAdapter);
        this.frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Opens the same path the adapter displayed at this position and decodes it at
                    // full size.
                    InputStream frameStream = FrameActivity.this.getAssets().open(FrameActivity.this.framePaths.get(position));
                    FrameActivity.selectedFrame = BitmapFactory.decodeStream(frameStream);
                    frameStream.close();
                    // Starts EditActivity fresh rather than returning a result. On an IOException,
                    // the grid stays open and selectedFrame is left unchanged.
                    FrameActivity.this.startActivity(new Intent(FrameActivity.this, EditActivity.class));
                    FrameActivity.this.finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_frame);
        // Hides the status bar for this window; it is set after the content view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.backButton = findViewById(R.id.back);
        // Starts the ad request before the grid is filled, and the request completes later on its
        // own.
        loadNativeAd(findViewById(R.id.native_ad_container));
        setupFrameGrid();
    }
}
