package com.almedor.idcardmaker;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Applies the picked color as the text shadow, but only while the activity's shadow switch is on;
 * otherwise the choice is discarded. Cancel changes nothing.
 */
class TextShadowColorPickListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
    final TextShadowColorClickListener clickListener;

    TextShadowColorPickListener(TextShadowColorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
        if (clickListener.editActivity.textShadowSwitch.isChecked()) {
            // Radius, dx and dy come from fields 1, 2 and 3 of the view's tag string via
            // getTagItem. Each must parse as a float, or parseFloat throws NumberFormatException.
            float radius = Float.parseFloat(clickListener.editActivity.getTagItem(clickListener.textClipArt.textView.getTag().toString(), 1));
            float dx = Float.parseFloat(clickListener.editActivity.getTagItem(clickListener.textClipArt.textView.getTag().toString(), 2));
            float dy = Float.parseFloat(clickListener.editActivity.getTagItem(clickListener.textClipArt.textView.getTag().toString(), 3));
            clickListener.textClipArt.textView.setShadowLayer(radius, dx, dy, color);
        }
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {
    }
}
