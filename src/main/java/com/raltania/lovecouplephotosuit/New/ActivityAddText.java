/*
 * Lets the user type a text sticker and hands it to ActivityEditor. The shared
 * LoveCoupleApp.currentIndex picks the mode on start: 0 starts from empty text, and 1 pre-fills
 * the current text for editing. Done writes the field into LoveCoupleApp.currentText, sets
 * ActivityEditor.hasText and calls addTextSticker or updateTextSticker. Both done and back close
 * the screen through closeEditor.
 */
package com.raltania.lovecouplephotosuit.New;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.raltania.lovecouplephotosuit.R;

import unnamed.TransitionUtils;

public class ActivityAddText extends AppCompatActivity {
    /**
     * Set to this screen on each resume; nothing here clears it.
     */
    public static Activity activeInstance = null;
    EditText quoteEdit;

    /**
     * The text is stored in LoveCoupleApp.currentText before the editor reads it, so the editor
     * and a later edit session both see the same string.
     */
    public void applyEditedText() {
        LoveCoupleApp.currentText = this.quoteEdit.getText().toString();
        ActivityEditor.hasText = true;
        ActivityEditor.updateTextSticker(LoveCoupleApp.currentText, this);
    }

    /**
     * Same steps as applyEditedText, but asks the editor for a new sticker instead of updating the
     * current one.
     */
    public void applyNewText() {
        LoveCoupleApp.currentText = this.quoteEdit.getText().toString();
        ActivityEditor.hasText = true;
        ActivityEditor.addTextSticker(LoveCoupleApp.currentText, this);
    }

    public void closeEditor() {
        finish();
        TransitionUtils.applyTransition(this);
    }

    public void initViews() {
        this.quoteEdit = findViewById(R.id.edittext_quate);
        final ImageView imageViewDone = findViewById(R.id.ic_done);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityAddText.this.closeEditor();
            }
        });
        imageViewDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Index 0 with text adds a sticker and index 1 with text updates one. Empty text
                // or any other index only shows the hint; for example, index 1 with an empty field
                // shows the toast and leaves the sticker unchanged.
                if (LoveCoupleApp.currentIndex == 0 && ActivityAddText.this.quoteEdit.getText().length() != 0) {
                    ActivityAddText.this.applyNewText();
                } else if (LoveCoupleApp.currentIndex != 1 || ActivityAddText.this.quoteEdit.getText().length() == 0) {
                    Toast.makeText(ActivityAddText.this.getApplicationContext(), "Add Text..", Toast.LENGTH_SHORT).show();
                } else {
                    ActivityAddText.this.applyEditedText();
                }
                // Runs after every branch, so the screen closes even when nothing was applied.
                ActivityAddText.this.closeEditor();
            }
        });
        // A new sticker starts from an empty text. An edit pre-fills the existing text and puts
        // the cursor at its end.
        if (LoveCoupleApp.currentIndex == 0) {
            LoveCoupleApp.currentText = "";
        } else if (LoveCoupleApp.currentIndex == 1) {
            this.quoteEdit.setText(LoveCoupleApp.currentText);
            this.quoteEdit.setSelection(LoveCoupleApp.currentText.length());
        }
    }

    public void onBackPressed() {
        closeEditor();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_text);
        initViews();
    }

    /**
     * An exception from super.onResume is caught and dropped, and in that case activeInstance is
     * not set.
     */
    public void onResume() {
        try {
            super.onResume();
            activeInstance = this;
        } catch (Exception e) {
            e.toString();
        }
    }
}
