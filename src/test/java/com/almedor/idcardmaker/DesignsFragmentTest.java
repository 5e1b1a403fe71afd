/*
 * Robolectric tests for the designs tab of MainActivity, which lists card images saved in the
 * app's Pictures folder. Each test writes solid-colour images into that folder, opens the tab and
 * drives the grid: listing and the empty state, the full-size preview on tap, and the long-press
 * Delete menu with its confirmation dialog. A ContentProvider registered under the media authority
 * records the delete call and, by a static flag, removes the file or not, showing whether the app
 * deletes the file itself. Grid order is not asserted; fileShownBy matches a thumbnail to its file
 * by decoded pixels.
 */
package com.almedor.idcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignsFragmentTest {

    /** The host's media store: deleting a row removes the file named by the _data argument. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself; a test sets removesFiles
         * before registering and reads lastUri and lastSelection after the delete.
         */
        static boolean removesFiles;
        static Uri lastUri;
        static String lastSelection;

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            lastUri = uri;
            lastSelection = selection;
            // Reports one deleted row only when removesFiles is set and the file named by the
            // first selection argument was really deleted; with the flag off the file is not
            // touched and 0 is returned.
            return removesFiles && new File(args[0]).delete() ? 1 : 0;
        }

        /**
         * Every other operation is inert; the tests only exercise delete.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static File folder() {
        // Pictures/<app_name>; the mkdirs result is ignored because it is false both when the
        // folder already exists and when creation fails.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        dir.mkdirs();
        return dir;
    }

    private static File image(String name, int w, int h, int color, Bitmap.CompressFormat format) throws Exception {
        // Each test gives its files distinct sizes, so two files never decode to the same bitmap
        // even though JPEG alters colours.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(folder(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    private static MainActivity openDesigns() {
        // Idling the main looper 3.1 s runs callbacks posted during start-up with delays up to
        // that long before the tab is clicked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.designs).performClick();
        // Lets the fragment change and grid layout started by the click finish before the caller
        // inspects views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Bitmap shown(ImageView view) {
        // Assumes the view holds a BitmapDrawable; any other drawable fails with
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The saved file whose decoded pixels the view shows. */
    private static File fileShownBy(ImageView view, File... files) {
        for (File file : files) {
            try (FileInputStream in = new FileInputStream(file)) {
                // sameAs compares size, config and pixels, so a file matches only when the view
                // shows exactly its decoded bitmap, unscaled.
                if (shown(view).sameAs(BitmapFactory.decodeStream(in))) return file;
            } catch (IOException e) {
                // An unreadable file fails the test instead of being skipped.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("view shows none of the saved designs");
    }

    @Test
    public void designsTabListsSavedJpgAndPngInTwoColumnsOrShowsEmpty() throws Exception {
        // None of these count: a .webp, a lowercase .jpeg extension and a text file are all
        // skipped, so the tab opens in its empty state.
        image("photo.webp", 10, 10, Color.RED, Bitmap.CompressFormat.WEBP_LOSSLESS);
        image("card.jpeg", 12, 12, Color.RED, Bitmap.CompressFormat.JPEG);
        new FileOutputStream(new File(folder(), "notes.txt")).close();

        MainActivity activity = openDesigns();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyLayout).getVisibility());

        File jpg = image("IMG-1.JPG", 30, 20, Color.GREEN, Bitmap.CompressFormat.JPEG);
        File png = image("card.png", 16, 40, Color.BLUE, Bitmap.CompressFormat.PNG);
        // Leaving for home and returning makes the tab list the folder again, now holding the .JPG
        // and .png files.
        activity.findViewById(R.id.home).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.designs).performClick();
        ShadowLooper.idleMainLooper();

        // Looked up again because reopening the tab can inflate a new grid.
        grid = activity.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyLayout).getVisibility());
        StaggeredGridLayoutManager layout = (StaggeredGridLayoutManager) grid.getLayoutManager();
        // Two columns, vertical, with exactly the two image files; the .webp, .jpeg and text files
        // are still left out.
        assertEquals(2, layout.getSpanCount());
        assertEquals(StaggeredGridLayoutManager.VERTICAL, layout.getOrientation());
        assertEquals(2, grid.getAdapter().getItemCount());
        // Both items are laid out as direct ImageView children of the grid.
        assertEquals(2, grid.getChildCount());
        File first = fileShownBy((ImageView) grid.getChildAt(0), jpg, png);
        File second = fileShownBy((ImageView) grid.getChildAt(1), jpg, png);
        // The two children must show different files; which one comes first is left open.
        assertFalse(first.equals(second));
    }

    @Test
    public void tappingADesignOpensItFullSize() throws Exception {
        File jpg = image("IMG-2.JPG", 30, 20, Color.GREEN, Bitmap.CompressFormat.JPEG);
        File png = image("card.png", 16, 40, Color.BLUE, Bitmap.CompressFormat.PNG);
        RecyclerView grid = openDesigns().findViewById(R.id.recyclerView);

        // Each thumbnail must open a dialog whose image_background shows that same file.
        for (int i = 0; i < 2; i++) {
            ImageView thumb = (ImageView) grid.getChildAt(i);
            File file = fileShownBy(thumb, jpg, png);
            thumb.performClick();
            Dialog preview = ShadowDialog.getLatestDialog();
            assertTrue(preview.isShowing());
            ImageView full = preview.findViewById(R.id.image_background);
            assertNotNull(full);
            assertEquals(file, fileShownBy(full, jpg, png));
            // Closed before the next thumbnail is tapped.
            preview.dismiss();
        }
    }

    @Test
    public void longPressDeleteYesRemovesTheFileThroughMediaStore() throws Exception {
        // Reset so the assertions below see only the delete made in this test.
        MediaStoreStandIn.removesFiles = true;
        MediaStoreStandIn.lastUri = null;
        MediaStoreStandIn.lastSelection = null;
        // Registered under authority "media", so the app's MediaStore URIs resolve to this
        // provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        File jpg = image("IMG-3.JPG", 30, 20, Color.GREEN, Bitmap.CompressFormat.JPEG);
        File png = image("card.png", 16, 40, Color.BLUE, Bitmap.CompressFormat.PNG);
        MainActivity activity = openDesigns();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);

        // The second thumbnail, whichever file it shows, is deleted; the other must survive.
        ImageView thumb = (ImageView) grid.getChildAt(1);
        File doomed = fileShownBy(thumb, jpg, png);
        File kept = doomed.equals(jpg) ? png : jpg;
        confirmDelete(thumb, DialogInterface.BUTTON_POSITIVE);

        assertFalse(doomed.exists());
        assertTrue(kept.exists());
        // The app deletes through the Files collection of the external volume, picking the row by
        // its _data path.
        assertEquals(MediaStore.Files.getContentUri("external"), MediaStoreStandIn.lastUri);
        assertEquals(MediaStore.Files.FileColumns.DATA + "=?", MediaStoreStandIn.lastSelection);
        assertEquals(activity.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        grid = activity.findViewById(R.id.recyclerView);
        // After a confirmed delete both the adapter and the grid drop to one item.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1, grid.getChildCount());
        assertEquals(kept, fileShownBy((ImageView) grid.getChildAt(0), jpg, png));

        // Deleting the last design hides the grid and shows the empty layout.
        confirmDelete((ImageView) grid.getChildAt(0), DialogInterface.BUTTON_POSITIVE);
        assertFalse(kept.exists());
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyLayout).getVisibility());
    }

    @Test
    public void deleteKeepsTheDesignOnNoAndOnYesRemovesAFileTheMediaStoreHasNoRowFor() throws Exception {
        // With removesFiles false the provider reports no rows and leaves the file, so any
        // deletion seen below comes from the app itself.
        MediaStoreStandIn.removesFiles = false;
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        File jpg = image("IMG-4.JPG", 30, 20, Color.GREEN, Bitmap.CompressFormat.JPEG);
        File png = image("card.png", 16, 40, Color.BLUE, Bitmap.CompressFormat.PNG);
        MainActivity activity = openDesigns();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);

        ImageView thumb = (ImageView) grid.getChildAt(0);
        // No leaves both files and both items, and shows no toast.
        confirmDelete(thumb, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(jpg.exists());
        assertTrue(png.exists());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(2, grid.getAdapter().getItemCount());

        // Yes while the media store removes nothing: the file itself is deleted.
        File doomed = fileShownBy(thumb, jpg, png);
        confirmDelete(thumb, DialogInterface.BUTTON_POSITIVE);
        assertFalse(doomed.exists());
        assertTrue((doomed.equals(jpg) ? png : jpg).exists());
        assertEquals(activity.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        // Looked up again because the list may be rebuilt after the delete.
        grid = activity.findViewById(R.id.recyclerView);
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    private static void pressAndHold(View view) {
        // Both events share one down time, so the up event ends the same gesture; waiting 200 ms
        // past the system long-press timeout lets the long-press callback fire before the finger
        // lifts.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void confirmDelete(ImageView thumb, int button) {
        // Recording the latest dialog first lets the check below prove that lifting the finger did
        // not also count as a tap and open the preview.
        Dialog before = ShadowDialog.getLatestDialog();
        pressAndHold(thumb);
        assertSame("lifting the long-press finger must not open the preview", before, ShadowDialog.getLatestDialog());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        // The menu must contain an image_delete item titled with the delete string.
        MenuItem delete = popup.getMenu().findItem(R.id.image_delete);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.delete), delete.getTitle().toString());
        // The item's click listener is called directly, as a tap on the menu entry would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Clicks the requested button and idles so the deletion and toast run before the dialog is
        // checked as closed.
        confirm.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(confirm.isShowing());
    }
}
