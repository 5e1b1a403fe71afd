/*
 * Exercises text items in the editor opened on the first card: the add and edit dialogs and their
 * rejection of blank input, the font list, and the panels for size, colour, format, spacing,
 * rotation, opacity and shadow. Each text keeps its settings in its TextView's tag as six
 * comma-separated fields, read back through getTagItem: the shadow switch, shadow radius, x and y
 * offsets, font index, then size. The static helpers add a text, save the open dialog, read font
 * rows, measure typefaces, sample slider colours and drive the colour picker; StickersTest borrows
 * some of them.
 */
package com.almedor.idcardmaker;

import static com.almedor.idcardmaker.StickersTest.layout;
import static com.almedor.idcardmaker.StickersTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextsTest {

    @Test
    public void addTextRejectsBlankTextAndAddsTextInMontserratWithItsPanel() {
        EditActivity activity = Editor.open(0);
        RelativeLayout root = activity.findViewById(R.id.root);
        int before = root.getChildCount();
        activity.findViewById(R.id.addText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both an empty and a whitespace-only entry keep the same dialog open, show the emptyText
        // toast and add nothing.
        for (String blank : new String[]{"", "   "}) {
            // Resets toasts so each pass checks a fresh one.
            ShadowToast.reset();
            assertSame(dialog, saveText(blank));
            assertEquals(activity.getString(R.string.emptyText), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            assertEquals(before, root.getChildCount());
        }

        // Surrounding spaces are trimmed before the text is stored.
        saveText("  Jane Doe ");
        assertFalse(dialog.isShowing());
        assertEquals(before + 1, root.getChildCount());
        TextClipArt text = (TextClipArt) root.getChildAt(before);
        assertEquals("Jane Doe", text.getText());
        // Defaults: shadow off, radius and offsets 6.0, font 0 and size 17.
        assertEquals("false,6.0,6.0,6.0,0,17", text.textView.getTag());
        // Font 0 is Montserrat Regular, told apart from the default typeface by measured width.
        assertInFont(activity, "Montserrat-Regular.ttf", Typeface.DEFAULT, text.textView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textDialog).getVisibility());
    }

    @Test
    public void editRejectsEmptyTextAndFontsListAppliesAndHighlightsTheChosenFont() throws IOException {
        EditActivity activity = Editor.open(0);
        TextClipArt text = addText(activity, "Old name");

        activity.findViewById(R.id.edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Old name", ((EditText) edit.findViewById(R.id.editText)).getText().toString());
        // Clear empties the field, and saving then is refused while the text keeps its old value.
        edit.findViewById(R.id.editTextClear).performClick();
        saveText("");
        assertEquals(activity.getString(R.string.emptyText), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        assertEquals("Old name", text.getText());
        saveText("New name");
        assertFalse(edit.isShowing());
        assertEquals("New name", text.getText());

        activity.findViewById(R.id.type).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textFontDialog).getVisibility());
        RecyclerView fonts = activity.findViewById(R.id.fontsRecyclerView);
        // One row per file in the fonts asset folder, 86 in all.
        assertEquals(activity.getAssets().list("fonts").length, fonts.getAdapter().getItemCount());
        assertEquals(86, fonts.getAdapter().getItemCount());
        layout();
        // The row of the font in use is drawn in onColor and the rest in black.
        assertEquals(activity.getColor(R.color.onColor), fontRow(fonts, 0).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.black), fontRow(fonts, 1).getCurrentTextColor());
        ((View) fontRow(fonts, 1).getParent()).performClick();
        layout();
        // Tag field 4 now holds the chosen font index.
        assertEquals("1", activity.getTagItem(text.textView.getTag().toString(), 4));
        // Comparing against font 0 proves the typeface really changed.
        Typeface regular = Typeface.createFromAsset(activity.getAssets(), "fonts/" + activity.fontNames[0]);
        assertInFont(activity, activity.fontNames[1], regular, text.textView);
        assertEquals(activity.getColor(R.color.onColor), fontRow(fonts, 1).getCurrentTextColor());
        // Row 0 is scrolled back and laid out so its holder is bound again and shows it is no
        // longer highlighted.
        fonts.scrollToPosition(0);
        layout();
        assertEquals(activity.getColor(R.color.black), fontRow(fonts, 0).getCurrentTextColor());
    }

    @Test
    public void sizeColourFormatSpacingRotationAndOpacityChangeTheSelectedText() {
        EditActivity activity = Editor.open(0);
        TextClipArt text = addText(activity, "Styled");
        TextView view = text.textView;

        activity.findViewById(R.id.size).performClick();
        ((SeekBar) activity.findViewById(R.id.textSizeSeekBar)).setProgress(30);
        assertEquals("30", activity.getTagItem(view.getTag().toString(), 5));
        // Progress is a size in sp: 30 is stored in tag field 5 and applied as 30 sp converted to
        // pixels for the display.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, activity.getResources().getDisplayMetrics()), view.getTextSize(), 0.01f);

        activity.findViewById(R.id.color).performClick();
        layout();
        View slider = activity.findViewById(R.id.textColorSlider);
        // Sampling at 60% of the drawn slider gives the exact colour the touch must set.
        float x = slider.getWidth() * 0.6f;
        int swatch = pixelUnder(slider, x);
        touch(slider, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f);
        assertEquals(swatch, view.getCurrentTextColor());
        activity.findViewById(R.id.textColor).performClick();
        int picked = pickHalfToneColour();
        // The picker colour differs from the slider's, so the next assertion shows the picker took
        // over.
        assertNotEquals(swatch, picked);
        assertEquals(picked, view.getCurrentTextColor());

        activity.findViewById(R.id.format).performClick();
        activity.findViewById(R.id.bold).performClick();
        activity.findViewById(R.id.italic).performClick();
        activity.findViewById(R.id.underline).performClick();
        // Bold, italic and underline are toggles: a second tap on bold leaves italic, a second tap
        // on underline clears its flag.
        assertEquals(Typeface.BOLD_ITALIC, view.getTypeface().getStyle());
        assertTrue((view.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        activity.findViewById(R.id.bold).performClick();
        assertEquals(Typeface.ITALIC, view.getTypeface().getStyle());
        activity.findViewById(R.id.underline).performClick();
        assertEquals(0, view.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
        activity.findViewById(R.id.alignLeft).performClick();
        // Left and right keep vertical centring; centre sets both axes.
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, view.getGravity());
        activity.findViewById(R.id.alignRight).performClick();
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, view.getGravity());
        activity.findViewById(R.id.alignCenter).performClick();
        assertEquals(Gravity.CENTER, view.getGravity());

        int lineHeight = view.getLineHeight();
        activity.findViewById(R.id.spacing).performClick();
        // Spacing is checked only to raise the line height.
        assertTrue(view.getLineHeight() > lineHeight);

        activity.findViewById(R.id.rotation).performClick();
        ((SeekBar) activity.findViewById(R.id.textRotateX)).setProgress(30);
        ((SeekBar) activity.findViewById(R.id.textRotateY)).setProgress(45);
        // Rotation seek bars map progress straight to degrees about x and y.
        assertEquals(30f, view.getRotationX(), 0f);
        assertEquals(45f, view.getRotationY(), 0f);

        activity.findViewById(R.id.opacity).performClick();
        // Opacity starts at 100 and progress p gives alpha p / 100, so 40 gives 0.4.
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.textOpacitySeekBar)).getProgress());
        ((SeekBar) activity.findViewById(R.id.textOpacitySeekBar)).setProgress(40);
        assertEquals(0.4f, view.getAlpha(), 0.001f);
    }

    @Test
    public void shadowFollowsSwitchBarsAndColoursOnlyWhileOn() {
        EditActivity activity = Editor.open(0);
        TextClipArt text = addText(activity, "Shadow");
        TextView view = text.textView;
        activity.findViewById(R.id.effects).performClick();
        layout();
        Switch shadow = activity.findViewById(R.id.textShadowSwitch);
        View slider = activity.findViewById(R.id.textShadowColorSlider);
        View pickerButton = activity.findViewById(R.id.textShadowColor);
        int original = view.getShadowColor();

        // With the switch off, neither the slider nor the picker changes the shadow colour.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() * 0.2f, slider.getHeight() / 2f);
        pickerButton.performClick();
        pickHalfToneColour();
        assertEquals(original, view.getShadowColor());

        shadow.setChecked(true);
        // Turning the switch on sets only field 0 and applies the stored 6.0 radius.
        assertEquals("true,6.0,6.0,6.0,0,17", view.getTag());
        assertEquals(6f, view.getShadowRadius(), 0f);
        ((SeekBar) activity.findViewById(R.id.textShadowRadiusSeekBar)).setProgress(10);
        ((SeekBar) activity.findViewById(R.id.textShadowXSeekBar)).setProgress(20);
        ((SeekBar) activity.findViewById(R.id.textShadowYSeekBar)).setProgress(30);
        // Each seek bar writes its value into its tag field and onto the view: radius 10, offsets
        // 20 and 30.
        String[] tag = view.getTag().toString().split(",");
        assertEquals("true", tag[0]);
        assertEquals(10f, Float.parseFloat(tag[1]), 0f);
        assertEquals(20f, Float.parseFloat(tag[2]), 0f);
        assertEquals(30f, Float.parseFloat(tag[3]), 0f);
        assertEquals(10f, view.getShadowRadius(), 0f);
        assertEquals(20f, view.getShadowDx(), 0f);
        assertEquals(30f, view.getShadowDy(), 0f);

        float x = slider.getWidth() * 0.2f;
        int swatch = pixelUnder(slider, x);
        touch(slider, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f);
        assertEquals(swatch, view.getShadowColor());
        pickerButton.performClick();
        int picked = pickHalfToneColour();
        assertNotEquals(swatch, picked);
        assertEquals(picked, view.getShadowColor());
        // Picking a colour leaves the radius as set.
        assertEquals(10f, view.getShadowRadius(), 0f);

        shadow.setChecked(false);
        // Turning off sets radius 0 on the view and false in the tag, yet turning back on restores
        // radius 10 and offset 30, so the values survive.
        assertEquals(0f, view.getShadowRadius(), 0f);
        assertEquals("false", activity.getTagItem(view.getTag().toString(), 0));
        // While off, a slider touch leaves the picked colour in place.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() * 0.9f, slider.getHeight() / 2f);
        assertEquals(picked, view.getShadowColor());
        shadow.setChecked(true);
        assertEquals(10f, view.getShadowRadius(), 0f);
        assertEquals(30f, view.getShadowDy(), 0f);
    }

    /**
     * Opens the add dialog and saves value; the text is appended, so it is the root's last child.
     */
    static TextClipArt addText(EditActivity activity, String value) {
        RelativeLayout root = activity.findViewById(R.id.root);
        activity.findViewById(R.id.addText).performClick();
        saveText(value);
        return (TextClipArt) root.getChildAt(root.getChildCount() - 1);
    }

    /** Types value into the open text dialog and presses its Save; returns that dialog. */
    static Dialog saveText(String value) {
        // Works on the most recent dialog, so a caller must have just opened the add or edit
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(value);
        dialog.findViewById(R.id.editTextSave).performClick();
        return dialog;
    }

    static TextView fontRow(RecyclerView fonts, int position) {
        // Only rows laid out on screen have a holder here, which is why callers idle with layout()
        // and scroll row 0 back before reading it.
        return fonts.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textFont);
    }

    /** The text measures as it does in the asset font, and not as in the other typeface. */
    static void assertInFont(EditActivity activity, String font, Typeface other, TextView view) {
        // The text is measured with copies of the view's paint, changing only the typeface.
        String sample = view.getText().toString();
        Paint expected = new Paint(view.getPaint());
        expected.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/" + font));
        Paint fallback = new Paint(view.getPaint());
        fallback.setTypeface(other);
        // Requiring the two typefaces to differ on this sample keeps the second check from passing
        // by chance.
        assertNotEquals(fallback.measureText(sample), expected.measureText(sample), 0.01f);
        assertEquals(expected.measureText(sample), view.getPaint().measureText(sample), 0.01f);
    }

    /** The colour drawn on the slider under x: the swatch a finger at x sees. */
    static int pixelUnder(View slider, float x) {
        Bitmap drawn = Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the slider into a bitmap of its own size and reads the pixel at x on its middle
        // row.
        slider.draw(new Canvas(drawn));
        return drawn.getPixel((int) x, slider.getHeight() / 2);
    }

    /** Touches the middle of the open picker's saturation/value square, presses OK, returns the colour shown. */
    static int pickHalfToneColour() {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Idles so the picker is measured before its size is used.
        layout();
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        touch(square, MotionEvent.ACTION_DOWN, square.getMeasuredWidth() / 2f, square.getMeasuredHeight() / 2f);
        // The new-colour swatch shows what the touch picked, read before OK is pressed.
        int shown = ((ColorDrawable) picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_newColor).getBackground()).getColor();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so the dismissal runs before the dialog is checked closed.
        layout();
        assertFalse(picker.isShowing());
        return shown;
    }
}
