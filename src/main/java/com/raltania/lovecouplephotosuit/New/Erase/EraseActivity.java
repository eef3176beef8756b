/*
 * Runs an eraser editor over the bitmap held in the static EditActivity.pickedBitmap. Once
 * mainLayout has been laid out, it stacks two EraseView layers: restoreView at the back, and
 * eraseView at the front holding the resized image. The bottom tool buttons switch eraseView
 * between numbered modes and show at most one seek-bar row. The offset, radius and threshold bars
 * feed their values into eraseView. Zoom gives touches to a MultiTouchListener on mainLayout, and
 * the other tools give them back to eraseView. Save writes eraseView.getFinalBitmap() back into
 * the same static field and finishes with RESULT_OK.
 */
package com.raltania.lovecouplephotosuit.New.Erase;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.raltania.lovecouplephotosuit.New.EditActivity;
import com.raltania.lovecouplephotosuit.R;

import unnamed.BitmapUtils;
import unnamed.MultiTouchListener;

public class EraseActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView saveButton;
    private ImageView undoButton;
    private ImageView redoButton;
    private FrameLayout bottomLayer;

    private ImageView restoreImage;
    private ImageView zoomImage;
    private ImageView autoImage;
    private ImageView manualImage;

    public LinearLayout autoButton;
    public LinearLayout manualButton;
    public LinearLayout zoomButton;
    public LinearLayout restoreButton;
    private RelativeLayout mainLayout;
    private EraseView eraseView;
    private EraseView restoreView;

    private SeekBar radiusSeekBar;
    private SeekBar thresholdSeekBar;
    private SeekBar offsetSeekBar;
    private SeekBar autoOffsetSeekBar;

    private LinearLayout offsetLayout;
    private LinearLayout thresholdLayout;

    /**
     * Runs from the post in bindViews, so mainLayout already has its measured width and height
     * when the picked bitmap is resized to fit it. Before layout, both sizes would still be 0.
     */
    private void setupEraseView(Bitmap pickedBitmap) {
        eraseView = new EraseView(this);
        restoreView = new EraseView(this);
        // Only eraseView receives an image in this method; restoreView is created empty.
        eraseView.setImageBitmap(BitmapUtils.resizeBitmap(pickedBitmap, mainLayout.getWidth(), mainLayout.getHeight()));
        eraseView.setTouchEnabled(false);
        eraseView.setMODE(0);
        eraseView.invalidate();
        // Setting progress triggers the listeners from bindViews whenever the value changes.
        // Offset 500 becomes setOffset(200), radius 18 becomes setRadius(28), and threshold 20
        // becomes setThreshold(30). autoOffsetSeekBar is not reset here.
        offsetSeekBar.setProgress(500);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.main_rel_parent);
        // Builds params from main_rel_parent's own current size and applies them back to it below,
        // which pins that view to its laid-out size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(relativeLayout.getWidth(), relativeLayout.getHeight());
        // Clearing the children and resetting the scale lets each run start from an empty,
        // unscaled layout. Adding restoreView before eraseView draws it beneath eraseView.
        mainLayout.removeAllViews();
        mainLayout.setScaleX(1.0f);
        mainLayout.setScaleY(1.0f);
        mainLayout.addView(restoreView);
        mainLayout.addView(eraseView);
        relativeLayout.setLayoutParams(layoutParams);
        // restoreView stays hidden and takes no touches until the Restore tool makes it visible.
        restoreView.setMODE(5);
        restoreView.setTouchEnabled(false);
        eraseView.invalidate();
        restoreView.setVisibility(View.GONE);
    }

    /**
     * Needs setContentView to have run, because every lookup uses ids from activity_erase. The
     * seek-bar listeners call into eraseView, which exists only once the posted setupEraseView has
     * run.
     */
    private void bindViews() {

        backButton = (ImageView) findViewById(R.id.iv_Back);
        backButton.setOnClickListener(this);

        saveButton = (ImageView) findViewById(R.id.iv_save);
        saveButton.setOnClickListener(this);

        zoomButton = (LinearLayout) findViewById(R.id.iv_Zoom);
        zoomButton.setOnClickListener(this);

        restoreButton = (LinearLayout) findViewById(R.id.iv_Restore);
        restoreButton.setOnClickListener(this);

        autoButton = (LinearLayout) findViewById(R.id.iv_Auto);
        autoButton.setOnClickListener(this);

        manualButton = (LinearLayout) findViewById(R.id.iv_Manual);
        manualButton.setOnClickListener(this);

        redoButton = (ImageView) findViewById(R.id.iv_Redo);
        redoButton.setOnClickListener(this);

        undoButton = (ImageView) findViewById(R.id.iv_Undo);
        undoButton.setOnClickListener(this);

        offsetLayout = (LinearLayout) findViewById(R.id.lay_offset_seek);

        radiusSeekBar = (SeekBar) findViewById(R.id.radius_seekbar);
        offsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar);

        thresholdLayout = (LinearLayout) findViewById(R.id.lay_threshold_seek);

        thresholdSeekBar = (SeekBar) findViewById(R.id.threshold_seekbar);
        autoOffsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar1);

        // Seek bar progress is stored with an offset of 300 so negative offsets can be selected
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eraseView.setOffset(progress - 300);
                eraseView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };

        this.autoOffsetSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        offsetSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        this.mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
        // post defers setup until after the layout pass. pickedBitmap is read at that moment, not
        // when bindViews runs.
        this.mainLayout.post(new Runnable() {
            @Override
            public void run() {
                setupEraseView(EditActivity.pickedBitmap);
            }
        });

        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The radius is progress + 10, so the smallest radius is 10; progress 18 gives 28.
                eraseView.setRadius(progress + 10);
                eraseView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        this.thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The threshold is progress + 10, so progress 20 gives 30. Unlike the other bars,
                // this listener does not request a redraw.
                eraseView.setThreshold(seekBar.getProgress() + 10);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        this.restoreImage = (ImageView) findViewById(R.id.image_restore);
        this.zoomImage = (ImageView) findViewById(R.id.image_zoom);
        this.autoImage = (ImageView) findViewById(R.id.image_auto);
        this.manualImage = (ImageView) findViewById(R.id.image_manual);

        // The panel that each tool button slides up with the animation built in onClick.
        this.bottomLayer = (FrameLayout) findViewById(R.id.bootmlayer);
    }

    /**
     * Each tool button calls this first, so after a tool tap at most one of the offset and
     * threshold rows is visible.
     */
    private void hideSeekLayouts() {
        offsetLayout.setVisibility(View.GONE);
        thresholdLayout.setVisibility(View.GONE);
    }

    /**
     * Leaves without setting a result and without touching pickedBitmap, unlike Save.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * translateAnimation slides bottomLayer up from 200 px below over 500 ms, and fillAfter keeps
     * it in place. Save breaks out to the code after the switch; every other case returns.
     */
    public void onClick(View view) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
        switch (view.getId()) {
            case R.id.iv_save:
                // Saving is handled after the switch
                break;
            case R.id.iv_Auto:
                hideSeekLayouts();
                restoreView.setVisibility(View.GONE);
                // Turns the current offset back into bar progress; offset -50 becomes progress
                // 250. The bar then matches eraseView even if the offset was last set from the
                // other bar.
                autoOffsetSeekBar.setProgress(eraseView.getOffset() + 300);
                thresholdLayout.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                bottomLayer.startAnimation(translateAnimation);
                // eraseView takes touches again, after Zoom had disabled them.
                eraseView.setTouchEnabled(true);
                // Drops any MultiTouchListener set by Zoom, so mainLayout no longer handles touches
                // itself.
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(2);
                eraseView.invalidate();
                return;
            case R.id.iv_Back:
                hideSeekLayouts();
                restoreView.setVisibility(View.GONE);
                // Starts a fresh EditActivity instead of returning a result, and leaves
                // pickedBitmap as it was.
                startActivity(new Intent(this, EditActivity.class));
                finish();
                return;
            case R.id.iv_Manual:
                hideSeekLayouts();
                restoreView.setVisibility(View.GONE);
                offsetSeekBar.setProgress(eraseView.getOffset() + 300);
                eraseView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(1);
                eraseView.invalidate();
                offsetLayout.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                bottomLayer.startAnimation(translateAnimation);
                return;
            case R.id.iv_Redo:
                // The dialog is indeterminate and cannot be cancelled. The worker thread queues
                // redo on the UI thread, then sleeps 500 ms, so the dialog stays up about half a
                // second before the worker dismisses it.
                final ProgressDialog redoDialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                redoDialog.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    eraseView.redo();
                                }
                            });
                            // The sleep starts as soon as the redo is queued, not after it has
                            // finished.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        redoDialog.dismiss();
                    }
                }).start();
                return;
            case R.id.iv_Restore:
                hideSeekLayouts();
                // Restore is the only tool that shows restoreView; every other tool sets it GONE.
                restoreView.setVisibility(View.VISIBLE);
                // Restore reuses the Manual offset row rather than the auto one.
                offsetSeekBar.setProgress(eraseView.getOffset() + 300);
                offsetLayout.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                bottomLayer.startAnimation(translateAnimation);
                eraseView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(4);
                eraseView.invalidate();
                return;
            case R.id.iv_Undo:
                // Same flow as redo, but calls undo under an undoing message.
                final ProgressDialog undoDialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                undoDialog.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    eraseView.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        undoDialog.dismiss();
                    }
                }).start();
                return;
            case R.id.iv_Zoom:
                hideSeekLayouts();
                restoreView.setVisibility(View.GONE);
                eraseView.setTouchEnabled(false);
                // eraseView ignores touches in this mode, and mainLayout gets a fresh
                // MultiTouchListener on every tap.
                mainLayout.setOnTouchListener(new MultiTouchListener());
                // Mode 0 with touch disabled is the same state setupEraseView starts in.
                eraseView.setMODE(0);
                eraseView.invalidate();
                return;
            default:
                return;
        }
        // Only the Save case reaches this point, because every other case returns inside the
        // switch.
        hideSeekLayouts();
        // Replaces the shared static bitmap with the edited result.
        EditActivity.pickedBitmap = eraseView.getFinalBitmap();
        // The caller gets RESULT_OK with no Intent data; the edited image travels only through the
        // static field.
        setResult(RESULT_OK);
        finish();
    }


    /**
     * bindViews looks up views from this layout, so it must follow setContentView.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_erase);
        bindViews();
    }
}
