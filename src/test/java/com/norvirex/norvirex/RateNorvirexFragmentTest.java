/*
 * Drives the rating dialog, shown over a contact screen, against the test API server. A pick in
 * either score grid shows or hides the message box and relabels the positive button. Submitting
 * posts the rating, and the tests read it back from the server's stored ratings for user 2. The
 * server keeps its state across tests, so each test counts the ratings before it acts and checks
 * only the ones added after.
 */
package com.norvirex.norvirex;

import static com.norvirex.norvirex.AppTestSupport.server;
import static com.norvirex.norvirex.AppTestSupport.signIn;
import static com.norvirex.norvirex.AppTestSupport.tap;
import static com.norvirex.norvirex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvirex.android.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateNorvirexFragmentTest {

    private ContactUsActivity host;
    private RateNorvirexFragment fragment;
    private Dialog dialog;

    /**
     * Before each test, starts the shared server if it is not running, signs in user 2, builds the
     * host and shows the dialog. The main looper is then idled so that the fragment's dialog
     * exists before getDialog is read.
     */
    @Before
    public void showDialog() throws Exception {
        AppTestSupport.startServer();
        signIn("2", "token-vikram", 0, 1);
        host = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        fragment = RateNorvirexFragment.newInstance("test");
        fragment.show(host.getSupportFragmentManager(), "rate");
        shadowOf(Looper.getMainLooper()).idle();
        dialog = fragment.getDialog();
    }

    /**
     * Taps the grid's on-screen child at position, so the grid's own item-click handling runs just
     * as it would for a finger.
     */
    private void choose(int gridId, int position) {
        RecyclerView grid = dialog.findViewById(gridId);
        tap(grid, grid.getChildAt(position));
    }

    private void click(int buttonId) {
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int ratingsStored() {
        return server.ratings("user:2").size();
    }

    @Test
    public void lowRatingWithMessageIsSentAndClosesTheDialog() throws Exception {
        int before = ratingsStored();
        // Position 2 of the first grid is sent as a rating of 3. That low pick brings up the
        // message box and a Submit label.
        choose(R.id.recycleRatting1, 2);
        EditText message = dialog.findViewById(R.id.edtMsg);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Submit", ((TextView) dialog.findViewById(R.id.btnPositive)).getText().toString());
        message.setText("Too many ads");

        click(R.id.btnPositive);

        // Sending is asynchronous, so the test waits for the server's count to grow instead of
        // reading it at once. The new rating then sits at index before.
        waitFor(() -> ratingsStored() == before + 1);
        assertEquals(3, server.ratings("user:2").get(before).get("rating").getAsInt());
        assertEquals("Too many ads", server.ratings("user:2").get(before).get("message").getAsString());
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void highRatingClearsTheMessageAndSureOpensTheStore() throws Exception {
        int before = ratingsStored();
        choose(R.id.recycleRatting1, 0);
        EditText message = dialog.findViewById(R.id.edtMsg);
        message.setText("typed for a low rating");
        // Position 1 of the second grid is sent as 8. It must hide and empty the message typed for
        // the earlier low pick, so "-" is sent instead of that text.
        choose(R.id.recycleRatting2, 1);
        assertEquals(View.GONE, message.getVisibility());
        assertEquals("", message.getText().toString());
        assertEquals("Love it", ((TextView) dialog.findViewById(R.id.btnPositive)).getText().toString());

        click(R.id.btnPositive);
        waitFor(() -> ratingsStored() == before + 1);
        assertEquals(8, server.ratings("user:2").get(before).get("rating").getAsInt());
        assertEquals("-", server.ratings("user:2").get(before).get("message").getAsString());
        // A high rating opens a second dialog. Its positive button marks the app as rated and
        // starts a view intent on the store URL.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);

        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(prefs().getBoolean(AppConstants.KEY_IS_APP_RATED, false));
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(host.getString(R.string.app_playstore_url), store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void laterRemembersTheTimeAndStopsAskingToRate() throws Exception {
        // Position 3 of the second grid also brings up the follow-up dialog. Its negative button
        // stores the later time and turns the prompt off, without marking the app as rated.
        choose(R.id.recycleRatting2, 3);
        click(R.id.btnPositive);
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);

        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        assertTrue(prefs().getLong(AppConstants.KEY_RATE_LATER_TIME, 0) > 0);
        assertFalse(prefs().getBoolean(AppConstants.KEY_SHOW_RATE_US, true));
        assertFalse(prefs().contains(AppConstants.KEY_IS_APP_RATED));
    }

    @Test
    public void missingChoiceOrMessageIsRefusedWithoutSending() throws Exception {
        int before = ratingsStored();
        // With nothing chosen, submitting only shows a toast. A message of spaces after a low pick
        // is refused in the same way.
        click(R.id.btnPositive);
        assertEquals(host.getString(R.string.error_select_ratting), ShadowToast.getTextOfLatestToast());

        choose(R.id.recycleRatting1, 5);
        ((EditText) dialog.findViewById(R.id.edtMsg)).setText("   ");
        click(R.id.btnPositive);
        assertEquals(host.getString(R.string.error_ratting_msg), ShadowToast.getTextOfLatestToast());

        // Gives any stray request time to arrive before checking that nothing was stored.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, ratingsStored());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void serverErrorShowsItsMessageAndCancelCloses() throws Exception {
        // The server refuses this token and answers with an error. Its message is toasted, and the
        // dialog stays open until cancelled.
        signIn("2", "expired-token", 0, 1);
        choose(R.id.recycleRatting2, 0);
        click(R.id.btnPositive);
        waitFor(() -> "Invalid access token".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        click(R.id.btnNegative);
        assertFalse(dialog.isShowing());
    }

    private SharedPreferences prefs() {
        return host.getSharedPreferences(AppConstants.PREF_NAME, 0);
    }
}
