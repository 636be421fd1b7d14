/*
 * Covers the rating dialog that MainActivity shows on back press. Later, the back key and Never
 * each dismiss the dialog and finish the activity. Never also stores NOT_RATE_APP as "TRUE"
 * through PrefManager, and after that back finishes with no dialog at all. rate drives the
 * RatingBar by key press so the change counts as the user's: three stars hides the button row,
 * while four opens the store and also stores the flag.
 */
package com.blogspot.galsalia.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    private static Dialog pressBack(MainActivity activity) {
        activity.onBackPressed();
        // This returns the most recently shown dialog, which can be one left over from an earlier
        // launch.
        return ShadowDialog.getLatestDialog();
    }

    /** Rates as a user does: from one star below, one step up, so the change comes from the user. */
    private static void rate(Dialog dialog, float stars) {
        RatingBar bar = dialog.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        // setRating from code reports the change as not from the user, so the bar is set one step
        // low; for example, with a step of 1, three stars sets 2 first.
        bar.setRating(stars - bar.getStepSize());
        // The key press raises the rating by one step and reports it as coming from the user,
        // which is what the dialog's listener acts on.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(stars, bar.getRating(), 0f);
    }

    @Test
    public void laterAndBackLeaveAndNeverStopsAsking() {
        MainActivity activity = Start.launch().get();
        Dialog dialog = pressBack(activity);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button_later).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());

        activity = Start.launch().get();
        dialog = pressBack(activity);
        // The key goes to the dialog itself, as the system back key would while the dialog is
        // showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());

        activity = Start.launch().get();
        pressBack(activity).findViewById(R.id.button_never).performClick();
        // A fresh PrefManager reads the flag back, showing it was stored in shared preferences and
        // not kept only in the dialog.
        assertEquals("TRUE", new PrefManager(activity).getString("NOT_RATE_APP"));
        assertTrue(activity.isFinishing());

        // This clears the dialogs recorded by earlier launches; without it, pressBack would return
        // the previous dialog and assertNull would fail.
        ShadowDialog.reset();
        activity = Start.launch().get();
        assertNull(pressBack(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aHighRatingOpensTheStoreAndALowOneHidesTheButtons() {
        MainActivity activity = Start.launch().get();
        Dialog dialog = pressBack(activity);
        rate(dialog, 3);
        assertEquals(View.GONE, dialog.findViewById(R.id.linear_layout_rate).getVisibility());
        // A low rating starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        rate(dialog, 4);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.blogspot.galsalia.flashlight", store.getDataString());
        assertEquals("TRUE", new PrefManager(activity).getString("NOT_RATE_APP"));
        assertFalse(dialog.isShowing());
    }
}
