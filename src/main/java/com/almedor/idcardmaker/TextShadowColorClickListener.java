/*
 * Opens an AmbilWarna color picker seeded with the text view's current shadow color. It passes
 * itself to TextShadowColorPickListener, which uses it to reach the activity and the clip art.
 */
package com.almedor.idcardmaker;

import android.view.View;

import yuku.ambilwarna.AmbilWarnaDialog;

class TextShadowColorClickListener implements View.OnClickListener {
    final EditActivity editActivity;
    final TextClipArt textClipArt;

    TextShadowColorClickListener(EditActivity editActivity, TextClipArt textClipArt) {
        this.editActivity = editActivity;
        this.textClipArt = textClipArt;
    }

    @Override
    public void onClick(View v) {
        new AmbilWarnaDialog(this.editActivity, this.textClipArt.textView.getShadowColor(), false, new TextShadowColorPickListener(this)).show();
    }
}
