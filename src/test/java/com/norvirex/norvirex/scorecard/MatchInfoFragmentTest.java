/*
 * Adds MatchInfoFragment to a ContactUsActivity under Robolectric, feeds it match JSON taken from
 * the app's data file, and checks the views bindMatchInfo fills. Until the fragment is bound it
 * shows its error layout. After binding, the tests read team, tournament, overs, date, toss,
 * ground, notes and officials. Some tests first edit the JSON, removing notes or emptying the
 * officials, to drive the fragment into its fallbacks. Those fallbacks are an empty notes list,
 * officials the fragment fetches itself, and notes grouped by day for a two-inning match. Taps are
 * checked by the intent or dialog they leave behind.
 */
package com.norvirex.norvirex.scorecard;

import static com.norvirex.norvirex.AppTestSupport.tap;
import static com.norvirex.norvirex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvirex.norvirex.AppTestSupport;
import com.norvirex.norvirex.ContactUsActivity;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.booking.ServicesProfileActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class MatchInfoFragmentTest {

    private ContactUsActivity host;
    private MatchInfoFragment fragment;

    /** A match as the stand-in's data holds it. */
    static JSONObject match(int index) throws Exception {
        // The path is relative, so tests must run with the project root as the working directory.
        // Each call parses the file again, so a test may change the returned object without
        // affecting other tests.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"))
                .getJSONArray("matches").getJSONObject(index);
    }

    @Before
    public void addFragment() throws Exception {
        AppTestSupport.startServer();
        host = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        fragment = new MatchInfoFragment();
        // commitNow adds the fragment synchronously, so its views exist as soon as each test
        // begins. The activity is used here only as a host with a content frame.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private RecyclerView list(int id) {
        return host.findViewById(id);
    }

    /**
     * Reads a TextView inside a row that has been laid out. Callers must first wait for
     * getChildCount, or getChildAt returns null.
     */
    private String row(int listId, int row, int viewId) {
        return ((TextView) list(listId).getChildAt(row).findViewById(viewId)).getText().toString();
    }

    @Test
    public void showsTheErrorUntilBoundThenTheOneInningMatch() throws Exception {
        // bindMatchInfo has not been called yet, so the fragment shows its error layout with the
        // generic message.
        assertEquals(View.VISIBLE, host.findViewById(R.id.rel_error).getVisibility());
        assertEquals(host.getString(R.string.something_wrong), text(R.id.txt_error));

        fragment.bindMatchInfo(match(0));
        // The note rows are laid out after binding, so the test waits for both rows before it
        // reads any view.
        waitFor(() -> list(R.id.rvMatchNotes).getChildCount() == 2);
        assertEquals(View.GONE, host.findViewById(R.id.rel_error).getVisibility());
        assertEquals("Blue Stars", text(R.id.tvTeamAName));
        assertNotNull(((android.widget.ImageView) host.findViewById(R.id.imgTeamALogo)).getDrawable());
        assertEquals("City Cup", text(R.id.tvTournamentName));
        // The expected round text keeps its leading space exactly as the fragment sets it.
        assertEquals(" Quarter Final", text(R.id.tvMatchRound));
        assertEquals("20", text(R.id.tvOvers));
        assertEquals("Limited overs", text(R.id.tvMatchType));
        // The date is expected as day-month-year followed by the 12-hour time, for example
        // 05-Jan-20 02:30 PM.
        assertEquals("05-Jan-20 02:30 PM", text(R.id.tvDateTime));
        assertEquals("Blue Stars won the toss and chose to bat", text(R.id.tvTossDetails));
        assertEquals("Green Park, Kanpur", text(R.id.tvGround));
        assertEquals("Leather", text(R.id.tvBallType));
        // Close of play stays hidden for this one-inning match.
        assertEquals(View.GONE, host.findViewById(R.id.layCloseOfPlay).getVisibility());

        assertEquals("Blue Stars", row(R.id.rvMatchNotes, 0, R.id.tvNoteTitle));
        // Whitespace is collapsed before the comparison, so only the words of this team's two
        // notes are checked, not how the fragment separates them.
        assertEquals("Opened with spin Rain stopped play", row(R.id.rvMatchNotes, 0, R.id.tvNote).replaceAll("\\s+", " ").trim());
        assertEquals("Red XI", row(R.id.rvMatchNotes, 1, R.id.tvNoteTitle));

        // Tapping team B opens the team player list for match 101 at position 1, and passes team
        // B's name along.
        host.findViewById(R.id.rltTeamB).performClick();
        Intent team = shadowOf(host).getNextStartedActivity();
        assertEquals(MatchTeamPlayerActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(101, team.getIntExtra("match_id", 0));
        assertEquals("Red XI", team.getStringExtra("team_B"));
        assertEquals(1, team.getIntExtra("position", -1));
    }

    @Test
    public void matchWithoutNotesStillShowsItsInfo() throws Exception {
        JSONObject match = match(0);
        // Without match_notes the rest of the match still binds. The error layout stays hidden and
        // the notes list stays empty.
        match.remove("match_notes");
        fragment.bindMatchInfo(match);
        assertEquals(View.GONE, host.findViewById(R.id.rel_error).getVisibility());
        assertEquals("Blue Stars", text(R.id.tvTeamAName));
        assertEquals(0, list(R.id.rvMatchNotes).getChildCount());
    }

    @Test
    public void payloadOfficialsOpenTheirProfileOrExplainTheReferee() throws Exception {
        fragment.bindMatchInfo(match(0));
        RecyclerView officials = list(R.id.rvMatchOfficials);
        waitFor(() -> officials.getChildCount() == 2);

        // The first official has a service profile and opens it with ecosystemId 501. The second,
        // a referee with no profile, gets a dialog that names the referee instead.
        tap(officials, officials.getChildAt(0));
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(ServicesProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(501, profile.getIntExtra("ecosystemId", 0));

        tap(officials, officials.getChildAt(1));
        assertEquals(host.getString(R.string.msg_no_service_profile_referee, "Sunil Rao"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void twoInningMatchOfTypeOneFetchesOfficialsAndMergesNotesPerDay() throws Exception {
        // An empty match_official array leads the fragment to fetch officials for this match
        // itself. Exactly one fetched official is then expected.
        JSONObject match = match(1).put("match_official", new JSONArray());
        fragment.bindMatchInfo(match);
        RecyclerView officials = list(R.id.rvMatchOfficials);
        waitFor(() -> officials.getChildCount() == 1);
        assertEquals("Anil Mehta", row(R.id.rvMatchOfficials, 0, R.id.tvOfficialName));
        tap(officials, officials.getChildAt(0));
        assertEquals(host.getString(R.string.msg_no_service_profile, "Anil Mehta", "Anil Mehta"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // With no tournament, the name falls back to the individual-match string and the round row
        // hides. The two-inning type also hides the overs row.
        assertEquals(host.getString(R.string.individual_match), text(R.id.tvTournamentName));
        assertEquals(View.GONE, host.findViewById(R.id.lnrRound).getVisibility());
        assertEquals(host.getString(R.string.two_inning), text(R.id.tvMatchType));
        assertEquals(View.GONE, host.findViewById(R.id.lnrOvers).getVisibility());
        // Notes are grouped per day into two items titled Day 1 and Day 2, and the first day's two
        // notes are joined in one row.
        assertEquals(2, list(R.id.rvMatchNotes).getAdapter().getItemCount());
        assertEquals("Day 1", row(R.id.rvMatchNotes, 0, R.id.tvNoteTitle));
        assertEquals("Green pitch Early wickets", row(R.id.rvMatchNotes, 0, R.id.tvNote).replaceAll("\\s+", " ").trim());
        assertEquals("Day 2", row(R.id.rvMatchNotes, 1, R.id.tvNoteTitle));
        assertEquals(View.VISIBLE, host.findViewById(R.id.layCloseOfPlay).getVisibility());
        assertEquals("Blue Stars 210/6", row(R.id.rvCloseOfPlay, 0, R.id.tvNote));
    }
}
