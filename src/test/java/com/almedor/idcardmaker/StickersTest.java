/*
 * Exercises stickers in the editor opened on the first card: the category panel and its
 * thumbnails, adding a sticker from the grid or from a gallery image cropped with uCrop, tinting
 * through the colour slider and picker, and dragging, resizing, rotating, deleting and deselecting
 * stickers and texts. Native graphics mode makes bitmaps real, so thumbnails are compared pixel
 * for pixel with the assets and slider colours can be read off a drawn bitmap. The static helpers
 * build touches and drags in a view's own coordinates and are shared with TextsTest, which in turn
 * lends this class its colour helpers.
 */
package com.almedor.idcardmaker;

import static com.almedor.idcardmaker.TextsTest.pickHalfToneColour;
import static com.almedor.idcardmaker.TextsTest.pixelUnder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersTest {

    @Test
    public void stickersPanelShowsEachCategoryAndTappingAStickerAddsIt() throws IOException {
        EditActivity activity = Editor.open(0);
        activity.findViewById(R.id.stickers).performClick();
        GridView grid = activity.findViewById(R.id.stickersGridView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stickersDialog).getVisibility());
        // The panel opens on the first category, social, with 92 stickers.
        assertEquals(92, grid.getAdapter().getCount());

        int[] buttons = {R.id.stickers1, R.id.stickers2, R.id.stickers3, R.id.stickers4, R.id.stickers5, R.id.stickers6, R.id.stickers7};
        String[] names = {"social", "location", "call", "email", "web", "shapes", "lines"};
        // Counts per category, in button order; each also fixes the number in the last thumbnail's
        // name, such as lines_112.
        int[] counts = {92, 34, 24, 27, 11, 68, 112};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(names[i], counts[i], grid.getAdapter().getCount());
            // Checks the first and last thumbnail of each category against thumb_stickers, so a
            // wrong count or a misnamed asset fails.
            assertTrue(names[i], thumbnail(grid, 0).sameAs(asset(activity, "thumb_stickers/" + names[i] + "_001.png")));
            String last = String.format("thumb_stickers/%s_%03d.png", names[i], counts[i]);
            assertTrue(last, thumbnail(grid, counts[i] - 1).sameAs(asset(activity, last)));
            for (int j = 0; j < buttons.length; j++) {
                // Only the tapped category button carries the selected background.
                int expected = i == j ? R.drawable.bg_selected : R.drawable.bg_selected_off;
                assertEquals(names[i] + "/" + names[j], expected, shadowOf(activity.findViewById(buttons[j]).getBackground()).getCreatedFromResId());
            }
        }

        RelativeLayout root = activity.findViewById(R.id.root);
        int before = root.getChildCount();
        // The loop left lines selected, so the third item adds lines_003 from the full-size
        // stickers folder, not its thumbnail.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.iconLayout).performClick();
        assertEquals(before + 1, root.getChildCount());
        ClipArt sticker = (ClipArt) root.getChildAt(root.getChildCount() - 1);
        assertTrue(((BitmapDrawable) sticker.imageView.getDrawable()).getBitmap().sameAs(asset(activity, "stickers/lines_003.png")));
        // Adding a sticker swaps the stickers panel for its colour panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stickersColorsDialog).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.stickersDialog).getVisibility());
    }

    @Test
    public void galleryImageIsCroppedFreeStyleAndAddedAsSticker() throws IOException {
        EditActivity activity = Editor.open(0);
        activity.findViewById(R.id.stickers).performClick();
        activity.findViewById(R.id.stickerGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Feeding the picked URI back must start the crop screen at once, with that URI as its
        // input.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
        assertEquals(picked, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // Free style crop with no aspect ratio extra lets the user crop any shape.
        assertTrue(crop.getBooleanExtra(UCrop.Options.EXTRA_FREE_STYLE_CROP, false));
        assertFalse(crop.hasExtra(UCrop.EXTRA_ASPECT_RATIO_X));

        // The test writes the 48x36 image itself to the output URI the editor chose, then returns
        // that URI as the crop result.
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        int colour = Color.rgb(40, 160, 90);
        Bitmap cropped = Bitmap.createBitmap(48, 36, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            // JPEG is lossy, so the pixel check allows 3 per channel.
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        RelativeLayout root = activity.findViewById(R.id.root);
        int before = root.getChildCount();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

        assertEquals(before + 1, root.getChildCount());
        ClipArt sticker = (ClipArt) root.getChildAt(root.getChildCount() - 1);
        Bitmap shown = ((BitmapDrawable) sticker.imageView.getDrawable()).getBitmap();
        // The sticker keeps the cropped size, 48 by 36, and its centre pixel (24, 18) keeps the
        // colour.
        assertEquals(48, shown.getWidth());
        assertEquals(36, shown.getHeight());
        int pixel = shown.getPixel(24, 18);
        assertEquals(Color.red(colour), Color.red(pixel), 3);
        assertEquals(Color.green(colour), Color.green(pixel), 3);
        assertEquals(Color.blue(colour), Color.blue(pixel), 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stickersColorsDialog).getVisibility());
    }

    @Test
    public void sliderAndPickerTintTheSelectedStickerAndClearRemovesIt() {
        EditActivity activity = Editor.open(0);
        ClipArt other = addSticker(activity, 0);
        ClipArt sticker = addSticker(activity, 1);
        // Idles 100 ms so the slider is measured and has a width to sample.
        layout();

        View slider = activity.findViewById(R.id.stickersColorSlider);
        // Sampling the drawn slider at 30% of its width gives the exact colour a touch there must
        // pick.
        float x = slider.getWidth() * 0.3f;
        int swatch = pixelUnder(slider, x);
        touch(slider, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f);
        // Only the last added, selected sticker is tinted, with SRC_ATOP so the colour lands only
        // where the image is opaque.
        assertEquals(new PorterDuffColorFilter(swatch, PorterDuff.Mode.SRC_ATOP), sticker.imageView.getColorFilter());
        assertNull(other.imageView.getColorFilter());

        // The clear button removes the filter entirely.
        activity.findViewById(R.id.stickerColorDelete).performClick();
        assertNull(sticker.imageView.getColorFilter());

        activity.findViewById(R.id.stickerColor).performClick();
        int picked = pickHalfToneColour();
        // The middle of the picker square is not white, so the tint is seen to change.
        assertNotEquals(activity.getColor(R.color.white), picked);
        assertEquals(new PorterDuffColorFilter(picked, PorterDuff.Mode.SRC_ATOP), sticker.imageView.getColorFilter());
        assertNull(other.imageView.getColorFilter());
    }

    @Test
    public void itemsAreDraggedResizedRotatedDeletedAndDeselected() {
        EditActivity activity = Editor.open(0);
        RelativeLayout root = activity.findViewById(R.id.root);
        ClipArt sticker = addSticker(activity, 0);
        TextClipArt text = TextsTest.addText(activity, "Drag me");
        layout();
        // Texts and stickers share one drag rule: margins move by exactly the finger's offset and
        // the touched item shows its delete handle.
        for (View item : new View[]{sticker, text}) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item.getLayoutParams();
            int left = params.leftMargin;
            int top = params.topMargin;
            dragBy(item, 30, 20);
            assertEquals(left + 30, params.leftMargin);
            assertEquals(top + 20, params.topMargin);
            assertEquals(View.VISIBLE, item.findViewById(R.id.del).getVisibility());
        }
        layout();
        int width = sticker.getWidth();
        int height = sticker.getHeight();
        // Moving the scale handle by (30, 40) grows the sticker by twice that, 60 by 80, within 2
        // pixels.
        touch(sticker.scaleButton, MotionEvent.ACTION_DOWN, 100, 100);
        touch(sticker.scaleButton, MotionEvent.ACTION_MOVE, 130, 140);
        assertEquals(width + 60, sticker.getLayoutParams().width, 2);
        assertEquals(height + 80, sticker.getLayoutParams().height, 2);
        turnQuarter(sticker, sticker.rotateButton);
        assertEquals(90f, sticker.getRotation(), 1f);

        // A click on the card body deselects every item, hiding all six handles, and closes all
        // four panels.
        activity.findViewById(R.id.body).performClick();
        for (View handle : new View[]{sticker.delButton, sticker.rotateButton, sticker.scaleButton, text.delButton, text.rotateButton, text.scaleButton}) {
            assertEquals(View.INVISIBLE, handle.getVisibility());
        }
        for (int panel : new int[]{R.id.textDialog, R.id.textOptionsDialog, R.id.stickersColorsDialog, R.id.stickersDialog}) {
            assertEquals(View.GONE, activity.findViewById(panel).getVisibility());
        }

        // A zero drag is a plain tap that reselects the sticker and reopens its colour panel.
        dragBy(sticker, 0, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stickersColorsDialog).getVisibility());
        // Deleting the selected item also closes the panel that belonged to it.
        sticker.delButton.performClick();
        assertEquals(-1, root.indexOfChild(sticker));
        assertEquals(View.GONE, activity.findViewById(R.id.stickersColorsDialog).getVisibility());
        dragBy(text, 0, 0);
        // The type button opens text options for the selected text, which deleting that text must
        // close.
        activity.findViewById(R.id.type).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textOptionsDialog).getVisibility());
        text.delButton.performClick();
        assertEquals(-1, root.indexOfChild(text));
        assertEquals(View.GONE, activity.findViewById(R.id.textDialog).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.textOptionsDialog).getVisibility());
    }

    @Test
    public void resizingATurnedItemFollowsItsOwnAxes() {
        EditActivity activity = Editor.open(0);
        ClipArt sticker = addSticker(activity, 0);
        TextClipArt text = TextsTest.addText(activity, "Turned");
        layout();
        for (View item : new View[]{sticker, text}) {
            // Both items turn first, so the drag below is read in turned axes.
            turnQuarter(item, item.findViewById(R.id.rotate));
            int width = item.getWidth();
            int height = item.getHeight();
            View scale = item.findViewById(R.id.scale);
            touch(scale, MotionEvent.ACTION_DOWN, 100, 100);
            touch(scale, MotionEvent.ACTION_MOVE, 160, 180);
            // Turned a quarter clockwise, the drag (60, 80) is 80 along its width and -60 along its height.
            ViewGroup.LayoutParams params = item.getLayoutParams();
            assertEquals(item + "", width + 160, params.width, 2);
            // As with an unturned item, each axis grows by twice its share of the drag: 2 x 80 =
            // 160 and 2 x -60 = -120.
            assertEquals(item + "", height - 120, params.height, 2);
        }
    }

    /** Drags the rotate handle a quarter turn clockwise around the item's centre. */
    static void turnQuarter(View item, View handle) {
        // The item's centre on screen is its parent's screen origin plus its margins plus half its
        // size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item.getLayoutParams();
        int[] origin = new int[2];
        ((View) item.getParent()).getLocationOnScreen(origin);
        float centreX = origin[0] + params.leftMargin + item.getWidth() / 2f;
        float centreY = origin[1] + params.topMargin + item.getHeight() / 2f;
        // Down 50 pixels right of the centre, then moved to 50 pixels below it: with y growing
        // downward that sweeps 90 degrees clockwise.
        touch(handle, MotionEvent.ACTION_DOWN, centreX + 50, centreY);
        touch(handle, MotionEvent.ACTION_MOVE, centreX, centreY + 50);
    }

    static ClipArt addSticker(EditActivity activity, int position) {
        RelativeLayout root = activity.findViewById(R.id.root);
        activity.findViewById(R.id.stickers).performClick();
        GridView grid = activity.findViewById(R.id.stickersGridView);
        // Taps the item in the currently selected category; the new sticker is appended, so it is
        // the root's last child.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.iconLayout).performClick();
        return (ClipArt) root.getChildAt(root.getChildCount() - 1);
    }

    static void layout() {
        // Advances the main looper 100 ms so posted layout and measurement passes run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0 and no modifier keys are held; x and y are in the
        // view's own coordinates.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger put down in the middle of the item, moved by (dx, dy) and lifted. */
    static void dragBy(View item, int dx, int dy) {
        // The item's centre in its own coordinates; the up event repeats the moved point, so
        // lifting adds no further movement.
        float x = item.getWidth() / 2f;
        float y = item.getHeight() / 2f;
        touch(item, MotionEvent.ACTION_DOWN, x, y);
        touch(item, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(item, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    static Bitmap thumbnail(GridView grid, int position) {
        // Binds a fresh row for the position without a recycled view, so positions off screen can
        // be read too.
        View item = grid.getAdapter().getView(position, null, grid);
        return ((BitmapDrawable) ((ImageView) item.findViewById(R.id.iconImage)).getDrawable()).getBitmap();
    }

    static Bitmap asset(Activity activity, String path) throws IOException {
        try (InputStream in = activity.getAssets().open(path)) {
            // Decodes the asset as the app ships it, the reference that thumbnails and added
            // stickers must match.
            return BitmapFactory.decodeStream(in);
        }
    }
}
