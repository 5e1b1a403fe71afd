package com.almedor.idcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsSplashThenHomeGridOfCards() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(splash.isShowing());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse(splash.isShowing());

        ImageView homeIcon = activity.findViewById(R.id.homeImage);
        assertEquals(R.drawable.ic_home_on, shadowOf(homeIcon.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getColor(R.color.onColor), ((TextView) activity.findViewById(R.id.homeText)).getCurrentTextColor());

        RecyclerView grid = activity.findViewById(R.id.cardsRecyclerView);
        assertEquals(95, grid.getAdapter().getItemCount());
        assertEquals(95, grid.getChildCount());
        ImageView last = (ImageView) grid.getChildAt(94);
        assertEquals(120, ((BitmapDrawable) last.getDrawable()).getBitmap().getWidth());
    }
}
