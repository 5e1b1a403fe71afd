/*
 * Launches the editor along the same path a user takes: a Home screen is built and set up, the
 * thumbnail at a grid position is clicked, and the intent that click started is replayed into a
 * freshly set up EditActivity.
 */
package com.almedor.idcardmaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Opens EditActivity the way the app does: from a tap on a Home grid thumbnail. */
final class Editor {
    private Editor() {
    }

    static Intent intentForCard(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.cardsRecyclerView);
        grid.getChildAt(position).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    static EditActivity open(int position) {
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, intentForCard(position)).setup();
        // Drains the work EditActivity posted during setup before callers touch its views.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }
}
