/*
 * Opens the suggested-players screen with a city id against the test API server and checks its
 * list of three players. Following flips a row's label and survives a reopen, and unfollowing asks
 * for confirmation first. A guest gets a login prompt instead but can still open a player's photo.
 * Next, back and a failed load each hand over to the news feed as the only screen. The signed-in
 * user decides which players start as followed, so each test signs in before opening.
 */
package com.norvirex.norvirex.login;

import static com.norvirex.norvirex.AppTestSupport.signIn;
import static com.norvirex.norvirex.AppTestSupport.tap;
import static com.norvirex.norvirex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvirex.norvirex.AppTestSupport;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.newsfeed.NewsFeedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SuggestedPlayerToFollowActivityTest {

    private SuggestedPlayerToFollowActivityKt activity;
    private RecyclerView list;

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Builds the screen fresh each time. It then waits on the main looper until the list has laid
     * out its three rows, because the players arrive asynchronously.
     */
    private void open() throws Exception {
        Intent intent = new Intent().putExtra("new_user", false).putExtra("cityId", 42);
        activity = Robolectric.buildActivity(SuggestedPlayerToFollowActivityKt.class, intent).setup().get();
        list = activity.findViewById(R.id.recycle_news);
        waitFor(() -> list.getChildCount() == 3);
    }

    private TextView followButton(int row) {
        return list.getChildAt(row).findViewById(R.id.btnFollow);
    }

    /**
     * Reads the message text of the most recent dialog, whatever kind it is.
     */
    private static String latestMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The news feed must replace the whole task, which the clear-task and new-task flags do, and
     * must receive the new_user and cityId extras given to this screen. This screen must also be
     * finishing.
     */
    private void assertOpensNewsFeedAlone() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsFeedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        assertFalse(next.getBooleanExtra("new_user", true));
        assertEquals(42, next.getIntExtra("cityId", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void followingAPlayerFlipsTheRowAndIsKept() throws Exception {
        signIn("2", "token-vikram", 0, 1);
        open();
        assertEquals("Arjun Singh", ((TextView) list.getChildAt(2).findViewById(R.id.tvPlayerName)).getText().toString());
        assertEquals("Follow", followButton(2).getText().toString());

        tap(list, followButton(2));
        waitFor(() -> "Following".contentEquals(followButton(2).getText()));
        assertEquals(activity.getString(R.string.follow_player_msg), latestMessage());

        // Reopening reloads from the server, whose state persists, so the follow is still
        // recorded.
        open();
        assertEquals("Following", followButton(2).getText().toString());
    }

    @Test
    public void unfollowingAsksFirst() throws Exception {
        signIn("1", "token-asha", 0, 1);
        open();
        assertEquals("Following", followButton(1).getText().toString());

        // Tapping a player who is already followed only shows a confirm dialog. The row keeps
        // Following until the positive button sends the unfollow.
        tap(list, followButton(1));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alert_msg_unfollow, "Meera Iyer"), latestMessage());
        assertEquals("Following", followButton(1).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> "Follow".contentEquals(followButton(1).getText()));
        assertFalse(confirm.isShowing());
    }

    @Test
    public void guestIsAskedToLoginAndCanSeeAPhoto() throws Exception {
        signIn(null, null, 0, 0);
        open();

        tap(list, followButton(0));
        assertEquals(activity.getString(R.string.please_login_msg), latestMessage());
        // Waits briefly and idles, so that a follow request, had one been made, would have changed
        // the label.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Follow", followButton(0).getText().toString());

        // Keeps the login dialog, so the test can show that the photo tap opens a new dialog
        // rather than reusing that one.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(list, list.getChildAt(0).findViewById(R.id.imgPlayerLogo));
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ViewGroup photo = ShadowDialog.getLatestDialog().findViewById(R.id.custom);
        assertTrue(photo.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void nextAndBackOpenTheNewsFeedAsTheOnlyScreen() throws Exception {
        signIn("1", "token-asha", 0, 1);
        open();
        activity.findViewById(R.id.btnNext).performClick();
        assertOpensNewsFeedAlone();

        open();
        activity.onBackPressed();
        assertOpensNewsFeedAlone();
    }

    @Test
    public void failedLoadGoesToTheNewsFeed() throws Exception {
        // The server rejects this token, so the player load fails and the screen goes straight to
        // the news feed without any tap.
        signIn("1", "revoked-token", 0, 1);
        Intent intent = new Intent().putExtra("new_user", false).putExtra("cityId", 42);
        activity = Robolectric.buildActivity(SuggestedPlayerToFollowActivityKt.class, intent).setup().get();
        waitFor(() -> activity.isFinishing());
        assertOpensNewsFeedAlone();
    }
}
