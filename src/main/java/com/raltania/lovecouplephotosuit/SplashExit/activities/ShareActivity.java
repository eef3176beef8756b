/*
 * Shows the image file at AppUtils.sharePath and offers it to other apps through a send chooser.
 * The path must be set before this activity starts; the same File is decoded for the preview and
 * later turned into a content URI.
 */
package com.raltania.lovecouplephotosuit.SplashExit.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.raltania.lovecouplephotosuit.R;

import java.io.File;

import unnamed.AppUtils;

/** Shows the image the editor saved at AppUtils.sharePath and shares it through the FileProvider. */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        final File file = new File(AppUtils.sharePath);
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                // The URI comes from the FileProvider under the package name plus ".provider";
                // getUriForFile throws if the file lies outside the paths that provider exposes.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", file));
                // Without this flag, the receiving app could not read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share"));
            }
        });
    }
}
