/*
 * Drives UpcomingMatchInfoActivityKt under Robolectric for matches 101, 102 and 103, which the
 * server knows, and 999, which it does not. open() builds the activity from a matchId extra and
 * waits until the title reads the two team names, and each later build replaces the activity the
 * helpers read. Between clicks the tests change the sign-in, walking the insights button through
 * each of its gates. The share, chat, delete and add-rounds menu items are checked by the intent,
 * dialog or fragment each leaves behind. The last tests check that back and up finish with
 * RESULT_OK, and that up from a link starts the splash screen first.
 */
package com.norvirex.norvirex.scorecard;

import static com.norvirex.norvirex.AppTestSupport.signIn;
import static com.norvirex.norvirex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvirex.norvirex.AppTestSupport;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.SplashActivity;
import com.norvirex.norvirex.insights.GoProActivityKt;
import com.norvirex.norvirex.login.SignUpActivity;
import com.norvirex.norvirex.newsfeed.NewsFeedActivity;
import com.norvirex.norvirex.tournament.MapRoundsGroupsActivityKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpcomingMatchInfoActivityTest {

    /**
     * Reassigned by every build, and all the helpers read this field, so checks after a second
     * build see only the newer activity.
     */
    private UpcomingMatchInfoActivityKt activity;

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        // Tests that call signIn again later expect the activity to use the new state on the next
        // click, not the state it had when it was created.
        signIn("1", "token-asha", 0, 1);
    }

    private void open(Intent intent, String title) throws Exception {
        activity = Robolectric.buildActivity(UpcomingMatchInfoActivityKt.class, intent).setup().get();
        // getTitle returns a CharSequence, and contentEquals compares its characters with the
        // expected String.
        waitFor(() -> title.contentEquals(activity.getTitle()));
    }

    private void open(int matchId) throws Exception {
        // Only 103 has the Sea Hawks title. Every other id is expected to show Blue Stars vs Red
        // XI, so this overload suits 101 and 102.
        open(new Intent().putExtra("matchId", matchId), matchId == 103 ? "Sea Hawks vs Hill Lions" : "Blue Stars vs Red XI");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String latestMessage() {
        // AlertDialog puts its message text in android.R.id.message, so this reads the text of
        // whichever dialog was shown most recently.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private String startedClass() {
        // Consumes the next started intent, so two calls in a row never check the same intent.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loadsTheMatchWithItsResultAndFetchedOfficials() throws Exception {
        open(102);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nestedScrollView).getVisibility());
        // Match 102 has a result, so the toss row shows the result title and text. Its one
        // official arrives only after loading, hence the wait.
        assertEquals(activity.getString(R.string.result), text(R.id.tvTossDetailsTitle));
        assertEquals("Red XI won by 5 wickets", text(R.id.tvTossDetails));
        assertEquals("10-Mar-21 09:00 AM", text(R.id.tvDateTime));
        RecyclerView officials = activity.findViewById(R.id.rvMatchOfficials);
        waitFor(() -> officials.getChildCount() == 1);
        assertEquals("Anil Mehta", ((TextView) officials.getChildAt(0).findViewById(R.id.tvOfficialName)).getText().toString());

        open(101);
        // Match 101 has no result, so the toss row is hidden. Its two officials are counted by
        // adapter items, which needs no wait for layout.
        assertEquals(View.GONE, activity.findViewById(R.id.lnrTossDetails).getVisibility());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvMatchOfficials)).getAdapter().getItemCount());
    }

    @Test
    public void unknownMatchShowsTheServersError() throws Exception {
        // Built directly rather than through open(), because an unknown id never sets the title.
        // The wait is on the server's error text instead.
        activity = Robolectric.buildActivity(UpcomingMatchInfoActivityKt.class, new Intent().putExtra("matchId", 999)).setup().get();
        waitFor(() -> "Match not found".equals(text(R.id.txt_error)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.nestedScrollView).getVisibility());
    }

    @Test
    public void viewInsightsGate() throws Exception {
        open(101);
        View insights = activity.findViewById(R.id.btnViewInsights);
        // Signed out, the click shows the log-in message and starts nothing.
        signIn(null, null, 0, 0);
        insights.performClick();
        assertEquals(activity.getString(R.string.please_login_msg), latestMessage());

        signIn("1", "token-asha", 0, 1);
        // With these sign-in flags, the click opens GoProActivityKt tagged MATCH_INSIGHTS_PRO
        // straight away.
        insights.performClick();
        Intent goPro = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoProActivityKt.class.getName(), goPro.getComponent().getClassName());
        assertEquals("MATCH_INSIGHTS_PRO", goPro.getStringExtra("pro_from_tag"));

        signIn("1", "token-asha", 1, 0);
        insights.performClick();
        // With the flags switched, the click shows a dialog fragment tagged fragment_alert. idle()
        // lets its transaction run before the lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_alert"));

        signIn("1", "token-asha", 1, 1);
        insights.performClick();
        // With both flags set, GoProActivityKt starts only after asynchronous work, so the test
        // waits for the intent instead of reading it at once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(GoProActivityKt.class.getName(), startedClass());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, the same click shows the no-internet message.
        shadowOf(manager).setActiveNetworkInfo(null);
        insights.performClick();
        assertEquals(activity.getString(R.string.alert_no_internet_found), latestMessage());
    }

    @Test
    public void insightsNeedPlayersInTheTeams() throws Exception {
        open(102);
        activity.findViewById(R.id.btnViewInsights).performClick();
        // For match 102 the insights button stops at the empty-teams message.
        assertEquals(activity.getString(R.string.error_empty_teams), latestMessage());
    }

    @Test
    public void shareAndChatMenuItems() throws Exception {
        open(101);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The share link is built from the team names, with each space turned into a hyphen, and
        // it ends with match id 101.
        assertEquals(activity.getString(R.string.share_upcoming_match, "Blue Stars vs Red XI",
                "https://matchshare.example/upcoming-match/Blue-Stars/Red-XI/10/20/101"), send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.action_chat);
        // While signed in, the chat item opens MatchChatActivity for this match. After signing
        // out, the same item opens SignUpActivity instead.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(101, chat.getIntExtra("match_id", 0));

        signIn(null, null, 0, 0);
        shadowOf(activity).clickMenuItem(R.id.action_chat);
        assertEquals(SignUpActivity.class.getName(), startedClass());
    }

    @Test
    public void deleteAsksThenDeletesAndOpensTheNewsFeedAlone() throws Exception {
        open(103);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alert_msg_confirmed_delete_live_match), latestMessage());
        // Delete asks for confirmation first, and the positive button carries the deletion out.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsFeedActivity.class.getName(), feed.getComponent().getClassName());
        // After deleting, NewsFeedActivity is started with CLEAR_TASK, so it is left alone in the
        // task, and the server's message is shown.
        assertTrue((feed.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("Match deleted", latestMessage());

        activity = Robolectric.buildActivity(UpcomingMatchInfoActivityKt.class, new Intent().putExtra("matchId", 103)).setup().get();
        // Building match 103 again now returns Match not found, which shows the deletion reached
        // the server.
        waitFor(() -> "Match not found".equals(text(R.id.txt_error)));
    }

    @Test
    public void addRoundsResultIsPassedUp() throws Exception {
        open(101);
        shadowOf(activity).clickMenuItem(R.id.action_add_rounds);
        Intent rounds = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapRoundsGroupsActivityKt.class.getName(), rounds.getComponent().getClassName());
        assertEquals(7, rounds.getIntExtra("tournament_id", 0));
        // Add rounds opens MapRoundsGroupsActivityKt with tournament 7 and round 3, taken from
        // match 101.
        assertEquals(3, rounds.getIntExtra("tournament_round_id", 0));

        Intent result = new Intent().putExtra("isFinishActivity", true);
        // A RESULT_OK reply carrying isFinishActivity makes this activity finish with RESULT_OK
        // and pass the same extra up to its caller.
        shadowOf(activity).receiveResult(rounds, Activity.RESULT_OK, result);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isFinishActivity", false));
    }

    @Test
    public void backAndUpFinishWithOkAndALinkOpensTheSplashFirst() throws Exception {
        open(101);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // This time the screen is opened from an ACTION_VIEW link, and the id is still passed as
        // an extra. Unlike the plain open above, where back only finished, up here starts
        // SplashActivity before finishing.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://matchshare.example/upcoming-match/101")).putExtra("matchId", 101),
                "Blue Stars vs Red XI");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(SplashActivity.class.getName(), startedClass());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
