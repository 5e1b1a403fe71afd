package com.almedor.idcardmaker;

import android.view.View;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Click handler bound to one TextClipArt's shadow colour.
 */
class EditActivity$65 implements View.OnClickListener {
    final EditActivity editActivity;
    final TextClipArt textClipArt;

    EditActivity$65(EditActivity editActivity, TextClipArt textClipArt) {
        this.editActivity = editActivity;
        this.textClipArt = textClipArt;
    }

    @Override
    public void onClick(View v) {
        // The picker opens on the text's current shadow colour.
        new AmbilWarnaDialog(this.editActivity, this.textClipArt.textView.getShadowColor(), false, new EditActivity$65$1(this)).show();
    }
}
