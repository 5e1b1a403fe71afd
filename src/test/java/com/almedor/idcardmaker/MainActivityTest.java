/*
 * Drives the Home screen through Robolectric: the splash dialog and its timed dismissal, the two
 * bottom tabs that swap fragments and recolour their icons and labels, the menu dialog whose
 * share, rate and privacy entries start intents, the back-key exit dialog, and the privacy page
 * loaded from assets. Each test builds its own MainActivity and advances the main looper by
 * simulated time, so the order of idle calls decides which posted work has run. The private
 * helpers open the menu, find the single fragment shown and check both tab states at once.
 */
package com.almedor.idcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Store listing address that both the share text and each rate intent must carry; the share
     * text is the shareMessage string, a space, then this.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.almedor.idcardmaker";

    @Test
    public void startShowsSplashThenHomeGridOfCards() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup also ran the app's MyApplication subclass.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // The splash must still show at 2500 ms and be gone by 3100 ms in all, so its dismissal
        // falls inside that window.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(splash.isShowing());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse(splash.isShowing());

        ImageView homeIcon = activity.findViewById(R.id.homeImage);
        assertEquals(R.drawable.ic_home_on, shadowOf(homeIcon.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getColor(R.color.onColor), ((TextView) activity.findViewById(R.id.homeText)).getCurrentTextColor());

        RecyclerView grid = activity.findViewById(R.id.cardsRecyclerView);
        // All 95 cards get child views, so index 94 below is a real laid-out thumbnail.
        assertEquals(95, grid.getAdapter().getItemCount());
        assertEquals(95, grid.getChildCount());
        ImageView last = (ImageView) grid.getChildAt(94);
        // The last thumbnail is decoded to a bitmap 120 pixels wide.
        assertEquals(120, ((BitmapDrawable) last.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void leavingDuringTheSplashStopsItsCountdown() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The window token is taken before destroy, while the window still exists.
        IBinder token = controller.get().getWindow().getAttributes().token;
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        controller.pause().stop().destroy();
        // As Android does once an activity is destroyed, the windows it left open are removed.
        WindowManagerGlobal.getInstance().closeAll(token, null, null);
        // Passes if running past the splash delay after destroy raises nothing; 1000 ms plus 3100
        // ms outruns the dismissal window.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void tabsSwitchBetweenHomeAndDesigns() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the splash finish before the tabs are used.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);

        activity.findViewById(R.id.designs).performClick();
        ShadowLooper.idleMainLooper();
        assertTab(activity, R.drawable.ic_designs_on, R.color.onColor, R.drawable.ic_home_off, R.color.offColor);
        // The title follows the selected tab.
        assertEquals(activity.getString(R.string.designs), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        Fragment shown = shownFragment(activity);
        assertTrue(shown instanceof DesignsFragment);
        // Opening Designs leaves an app-named folder under the shared Pictures directory.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name)).isDirectory());

        activity.findViewById(R.id.home).performClick();
        ShadowLooper.idleMainLooper();
        assertTab(activity, R.drawable.ic_designs_off, R.color.offColor, R.drawable.ic_home_on, R.color.onColor);
        assertEquals(activity.getString(R.string.home), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertTrue(shownFragment(activity) instanceof HomeFragment);
        RecyclerView grid = activity.findViewById(R.id.cardsRecyclerView);
        assertEquals(95, grid.getAdapter().getItemCount());
    }

    @Test
    public void menuSharesRatesAndOpensPrivacy() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);

        Dialog menu = openMenu(activity);
        menu.findViewById(R.id.share).performClick();
        assertFalse(menu.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.shareMessage) + " " + STORE, send.getStringExtra(Intent.EXTRA_TEXT));

        // The menu is reopened before each entry because every click above must dismiss it.
        menu = openMenu(activity);
        menu.findViewById(R.id.rate).performClick();
        assertFalse(menu.isShowing());
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(STORE), rate.getData());

        menu = openMenu(activity);
        menu.findViewById(R.id.privacy).performClick();
        assertFalse(menu.isShowing());
        assertEquals(PrivacyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // onKeyDown returns true for Back, consuming it instead of finishing; the activity only
        // finishes from the dialog's exit button.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertNotNull(exit.findViewById(R.id.rateMessage));
        exit.findViewById(R.id.cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Dialog again = ShadowDialog.getLatestDialog();
        // Each Back press builds a new dialog rather than reshowing the cancelled one.
        assertNotSame(exit, again);
        again.findViewById(R.id.rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(STORE), rate.getData());
        // Rating from the exit dialog opens the store but does not end the activity.
        assertFalse(activity.isFinishing());

        again.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyShowsThePolicyPageShippedInAssets() throws Exception {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        WebView web = privacy.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(privacy.getString(R.string.privacy_url), url);

        // The policy URL must point into the app's assets, so stripping this prefix yields an
        // asset path that opens.
        String prefix = "file:///android_asset/";
        assertTrue(url, url.startsWith(prefix));
        try (InputStream in = privacy.getAssets().open(url.substring(prefix.length()))) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Reading the asset proves the page is shipped, not just named.
            assertTrue(page.contains("Privacy Policy"));
        }
    }

    /**
     * Clicks the menu button and returns the dialog it showed, checked to be the menu by its share
     * entry; callers must reopen it after each choice.
     */
    private static Dialog openMenu(MainActivity activity) {
        activity.findViewById(R.id.menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertNotNull(menu.findViewById(R.id.share));
        return menu;
    }

    private static Fragment shownFragment(MainActivity activity) {
        // The fragment manager's current fragment must be the container's only child view, so a
        // replaced fragment left behind fails here.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        ViewGroup container = activity.findViewById(R.id.main_fragment);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) == shown.getView());
        return shown;
    }

    /**
     * Checks both tabs together: each icon by the drawable resource it was created from and each
     * label by its resolved text colour.
     */
    private static void assertTab(MainActivity activity, int designsIcon, int designsColor, int homeIcon, int homeColor) {
        ImageView designs = activity.findViewById(R.id.designsImage);
        ImageView home = activity.findViewById(R.id.homeImage);
        assertEquals(designsIcon, shadowOf(designs.getDrawable()).getCreatedFromResId());
        assertEquals(homeIcon, shadowOf(home.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getColor(designsColor), ((TextView) activity.findViewById(R.id.designsText)).getCurrentTextColor());
        assertEquals(activity.getColor(homeColor), ((TextView) activity.findViewById(R.id.homeText)).getCurrentTextColor());
    }
}
