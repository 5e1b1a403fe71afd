/*
 * Robolectric tests for EditActivity, opened on a given card through Editor.open. They check where
 * the editor puts the background and the photo slot, scaled from each card's definition; how the
 * backgrounds panel swaps both; how a picked image goes through a uCrop crop at the slot's ratio
 * and is masked; how saving writes a JPEG to Pictures plus a media-store row; how the share
 * buttons send the image; and how back closes a panel before asking to exit. MediaStoreProvider,
 * registered under the media authority, keeps inserted rows and the bytes written to them so saved
 * and shared images can be decoded.
 */
package com.almedor.idcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    /** Android's media store: records inserted rows and keeps the bytes written to each. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * inserted holds a copy of each insert's values in order; written maps each returned row
         * URI to the bytes the app writes to it.
         */
        final List<ContentValues> inserted = new ArrayList<>();
        final Map<Uri, ByteArrayOutputStream> written = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(new ContentValues(values));
            // Row ids count up from 1, so the nth insert returns the given URI with id n; the
            // share test relies on this.
            Uri row = ContentUris.withAppendedId(uri, inserted.size());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            written.put(row, out);
            // Registering the stream with Robolectric's content resolver shadow makes the app's
            // openOutputStream on this row write into out.
            shadowOf(getContext().getContentResolver()).registerOutputStream(row, out);
            return row;
        }

        Bitmap image(Uri row) {
            byte[] bytes = written.get(row).toByteArray();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        // Rows are only published (is_pending 0), never read back or deleted here.
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        /**
         * Every row reports image/jpeg as its type.
         */
        @Override public String getType(Uri u) { return "image/jpeg"; }
    }

    private static MediaStoreProvider registerMediaStore() {
        ProviderInfo info = new ProviderInfo();
        // The platform MediaStore authority, so MediaStore URIs used by the app reach this
        // provider.
        info.authority = "media";
        // create(info) both builds the provider and registers it with the resolver under
        // info.authority.
        return Robolectric.buildContentProvider(MediaStoreProvider.class).create(info).get();
    }

    private static Bitmap decode(InputStream in) throws IOException {
        // try-with-resources closes the stream, including one opened by asset.
        try (InputStream stream = in) {
            return BitmapFactory.decodeStream(stream);
        }
    }

    private static Bitmap asset(Activity activity, String path) throws IOException {
        return decode(activity.getAssets().open(path));
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static ImageView slot(EditActivity activity) {
        // The slot is the single child of root_image, found by id 1.
        RelativeLayout rootImage = activity.findViewById(R.id.root_image);
        assertEquals(1, rootImage.getChildCount());
        return rootImage.findViewById(1);
    }

    private static void assertSlot(ImageView slot, int w, int h, int x, int y) {
        // Size comes from the layout params and position from getX/getY, each compared exactly.
        assertEquals(w, slot.getLayoutParams().width);
        assertEquals(h, slot.getLayoutParams().height);
        assertEquals(x, slot.getX(), 0f);
        assertEquals(y, slot.getY(), 0f);
    }

    private static File writeJpeg(File file, int w, int h, int color) throws IOException {
        Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Same colour within JPEG's error, channel by channel. */
    private static void assertClose(int expected, int actual) {
        // Shifts 0, 8 and 16 check blue, green and red, each within 24; alpha is not compared.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 24);
        }
    }

    @Test
    public void editorShowsChosenBackgroundAndMaskedPhotoSlot() throws IOException {
        // Card 0: "616,334,334,141,200,shape_001,0" on a 200 px card.
        EditActivity activity = Editor.open(0);
        // The shown background must equal the asset whose path the activity received in its "bg"
        // extra.
        Bitmap bg = shown(activity.findViewById(R.id.image_background));
        assertTrue(bg.sameAs(asset(activity, activity.getIntent().getStringExtra("bg"))));

        ImageView slot = slot(activity);
        // Each value is the card field times 200 / 616, truncated: 334 gives 108, 141 gives 45 and
        // 200 gives 64.
        assertSlot(slot, 108, 108, 45, 64);
        Bitmap photo = shown(slot);
        // A transparent corner and an opaque centre show the photo was cut by the mask shape.
        assertEquals(0, Color.alpha(photo.getPixel(0, 0)));
        assertEquals(255, Color.alpha(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2)));

        // Card 3 ("615,223,297,196,227,none,15"): no mask, rounded corners.
        Bitmap rounded = shown(slot(Editor.open(3)));
        // With no mask but a corner radius only the corner is cut: top-left transparent,
        // top-centre opaque.
        assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
        assertEquals(255, Color.alpha(rounded.getPixel(rounded.getWidth() / 2, 0)));
    }

    @Test
    public void backgroundsPanelSwapsBackgroundAndPhotoSlot() throws IOException {
        EditActivity activity = Editor.open(0);
        View option = activity.findViewById(R.id.backgrounds);
        View panel = activity.findViewById(R.id.backgroundDialog);
        option.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView thumbs = activity.findViewById(R.id.bgRecyclerView);
        // The panel lists 95 background thumbnails.
        assertEquals(95, thumbs.getAdapter().getItemCount());
        // Position 2 is the third thumbnail, showing thumb_backgrounds/idcard_003.jpg.
        ImageView thumb = thumbs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.commentImage);
        assertTrue(shown(thumb).sameAs(asset(activity, "thumb_backgrounds/idcard_003.jpg")));

        // Tapping it loads the full-size backgrounds/idcard_003.jpg and lays the slot out again
        // for that card.
        thumb.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity.findViewById(R.id.image_background)).sameAs(asset(activity, "backgrounds/idcard_003.jpg")));
        // Card 2: "616,314,399,151,22,none,0" on a 200 px card.
        ImageView slot = slot(activity);
        // With truncating integer division this is 101 by 129 at (49, 7).
        assertSlot(slot, 314 * 200 / 616, 399 * 200 / 616, 151 * 200 / 616, 22 * 200 / 616);
        // With neither mask nor corner radius even the corner pixel is opaque.
        assertEquals(255, Color.alpha(shown(slot).getPixel(0, 0)));
        assertEquals(View.GONE, panel.getVisibility());

        // The option toggles the panel open and closed.
        option.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        option.performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void backgroundOfAnotherWidthOnACardThatFillsTheHeightRescalesThePhotoSlot() {
        EditActivity activity = Editor.open(0);
        ImageView background = activity.findViewById(R.id.image_background);
        View body = activity.findViewById(R.id.body);
        activity.findViewById(R.id.backgrounds).performClick();
        RecyclerView thumbs = activity.findViewById(R.id.bgRecyclerView);
        // Scrolling first gets position 7 bound; findViewHolderForAdapterPosition returns null for
        // a position with no bound holder.
        thumbs.scrollToPosition(7);
        ShadowLooper.idleMainLooper();
        thumbs.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.commentImage).performClick();
        ShadowLooper.idleMainLooper();

        // Card 7: "718,318,420,195,133,none,0", as tall as the card area and narrower than it.
        int width = background.getWidth();
        // The background fills the body's height and its width is 718/1000 of that, within 1 px.
        assertEquals(body.getHeight(), background.getHeight());
        assertEquals(718 * body.getHeight() / 1000, width, 1);
        // Slot values scale from 718 to the actual width: with a 359 px wide card the slot is 159
        // wide and 210 tall at (97, 66).
        assertSlot(slot(activity), 318 * width / 718, 420 * width / 718, 195 * width / 718, 133 * width / 718);
    }

    @Test
    public void photoSlotTakesPickedImageCroppedAtSlotRatioAndMasked() throws IOException {
        // Card 9: "583,246,301,168,208,shape_002,0" on a 200 px card.
        int w = 246 * 200 / 583;
        int h = 301 * 200 / 583;
        EditActivity activity = Editor.open(9);
        // Tapping the slot asks for any image with ACTION_GET_CONTENT.
        slot(activity).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.fromFile(writeJpeg(new File(activity.getCacheDir(), "picked.jpg"), 400, 300, Color.BLUE));
        // receiveResult hands the picked URI back through the activity's result callback, which
        // must start the crop next.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
        assertEquals(picked, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // The crop ratio is the slot's own pixel size, 84:103.
        assertEquals(w, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0f);
        assertEquals(h, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0f);

        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // UCropActivity never runs here, so the test writes a red 168 by 206 image where the crop
        // was told to put its output and returns that URI.
        writeJpeg(new File(output.getPath()), 2 * w, 2 * h, Color.RED);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        Bitmap photo = shown(slot(activity));
        // The photo keeps the cropped width of 168; its corner is masked while its centre (84,
        // 103) is opaque and red within tolerance.
        assertEquals(2 * w, photo.getWidth());
        assertEquals(0, Color.alpha(photo.getPixel(0, 0)));
        assertEquals(255, Color.alpha(photo.getPixel(w, h)));
        assertClose(Color.RED, photo.getPixel(w, h));
    }

    @Test
    public void saveWritesCardToPicturesAndMediaStoreAndDesignsListsIt() throws IOException {
        MediaStoreProvider media = registerMediaStore();
        EditActivity activity = Editor.open(0);
        activity.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        // Save opens a dialog holding a preview image of the card.
        assertTrue(activity.saveDialog.isShowing());
        assertNotNull(shown(activity.saveDialog.findViewById(R.id.image_save)));

        activity.saveDialog.findViewById(R.id.savePic).performClick();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.app_name));
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // The folder holds only the new file, named IMG-, eight digits, a dash, six digits and
        // .JPG.
        assertTrue(saved[0].getName().matches("IMG-\\d{8}-\\d{6}\\.JPG"));
        Bitmap card = decode(new FileInputStream(saved[0]));
        Bitmap bg = asset(activity, "backgrounds/idcard_001.jpg");
        View output = activity.findViewById(R.id.outputLayout);
        // The saved image has the pixel size of outputLayout.
        assertEquals(output.getWidth(), card.getWidth());
        assertEquals(output.getHeight(), card.getHeight());
        // A point one tenth in from the corner matches the background asset's pixel at the same
        // relative spot.
        assertClose(bg.getPixel(bg.getWidth() / 10, bg.getHeight() / 10), card.getPixel(card.getWidth() / 10, card.getHeight() / 10));
        Bitmap photo = shown(slot(activity));
        // The slot's centre, 45 + 54 and 64 + 54 for a 108 px slot at (45, 64), matches the
        // photo's centre pixel.
        assertClose(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2), card.getPixel(45 + 54, 64 + 54));
        assertEquals(1, media.inserted.size());
        // The media-store row carries the file's absolute path in its DATA column.
        assertEquals(saved[0].getAbsolutePath(), media.inserted.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("Image Saved Successfully.", ShadowToast.getTextOfLatestToast());

        // A fresh MainActivity must list the new file first in its designs tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.designs).performClick();
        ShadowLooper.idleMainLooper();
        DesignsFragment designs = (DesignsFragment) main.getSupportFragmentManager().findFragmentByTag("fragment");
        assertEquals(1, designs.recyclerView.getAdapter().getItemCount());
        assertEquals(saved[0].getPath(), designs.imagePaths.get(0));
    }

    @Test
    public void saveThatCannotWriteTheImageSaysSoInsteadOfSaved() throws IOException {
        MediaStoreProvider media = registerMediaStore();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        EditActivity activity = Editor.open(0);
        // A file where the app's folder belongs: neither the folder nor the image can be written.
        pictures.mkdirs();
        assertTrue(new File(pictures, activity.getString(R.string.app_name)).createNewFile());
        activity.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();

        activity.saveDialog.findViewById(R.id.savePic).performClick();
        // No media-store row is inserted and the failure toast replaces the success one.
        assertEquals(0, media.inserted.size());
        assertEquals("Image could not be saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsCardImageToChooserOrInstalledApp() throws IOException {
        MediaStoreProvider media = registerMediaStore();
        EditActivity activity = Editor.open(0);
        activity.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();

        // The general share wraps ACTION_SEND in a chooser; the stream URI belongs to the media
        // authority and its written bytes decode to the card's size.
        activity.saveDialog.findViewById(R.id.shareGeneral).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("media", image.getAuthority());
        Bitmap shared = media.image(image);
        View card = activity.findViewById(R.id.outputLayout);
        assertEquals(card.getWidth(), shared.getWidth());
        assertEquals(card.getHeight(), shared.getHeight());

        // The direct share button checks that its target package is installed; while it is not, it
        // only shows a toast and starts nothing.
        activity.saveDialog.findViewById(R.id.shareWhatsapp).performClick();
        assertEquals("Install application first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Once the shadow package manager lists the package, the same button sends ACTION_SEND
        // straight to it.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        activity.saveDialog.findViewById(R.id.shareWhatsapp).performClick();
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, direct.getAction());
        assertEquals("com.whatsapp", direct.getPackage());
        Uri sent = direct.getParcelableExtra(Intent.EXTRA_STREAM);
        // The expected id is the insert count, so the sent image is the row this share just
        // inserted under EXTERNAL_CONTENT_URI.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media.inserted.size()), sent);
    }

    @Test
    public void backClosesOpenPanelElseAsksBeforeExit() {
        EditActivity activity = Editor.open(0);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        View panel = activity.findViewById(R.id.backgroundDialog);
        activity.findViewById(R.id.backgrounds).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Back with the panel open consumes the key and closes the panel, without a dialog or
        // finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());

        // With nothing open, back asks first; No keeps the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Yes finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
