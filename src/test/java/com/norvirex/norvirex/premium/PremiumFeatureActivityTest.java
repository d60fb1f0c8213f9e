/*
 * Drives PremiumFeatureActivity under Robolectric and checks what each feature page shows and
 * where its buttons lead. Before each test the server is started, the share folder is reset and a
 * session is signed in. The boolean extra given to open() picks the page: extra_power_promote,
 * extra_white_label, or none for the sponsor page. The tests check the title, image pager, feature
 * and footer lists, and the contact type each page sends to ContactUsActivity. Other tests cover
 * the language toggle, footer taps, the storage permission step before sharing, a failed load, and
 * back or up finishing with RESULT_OK.
 */
package com.norvirex.norvirex.premium;

import static com.norvirex.norvirex.AppTestSupport.signIn;
import static com.norvirex.norvirex.AppTestSupport.tap;
import static com.norvirex.norvirex.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvirex.norvirex.AppTestSupport;
import com.norvirex.norvirex.ContactUsActivity;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;
import com.norvirex.norvirex.tournament.TournamentMatchesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumFeatureActivityTest {

    /**
     * Reassigned by every open() and by each direct build, and text(), list() and started() read
     * this field. After a second page is opened, later checks therefore see only that second
     * activity.
     */
    private PremiumFeatureActivity activity;

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.forgetShareFolder();
        // Each test starts signed in with this token. The load-error test signs in again with
        // revoked-token before it builds the activity, because the sign-in in effect at setup
        // decides whether the load succeeds.
        signIn("1", "token-asha", 1, 1);
    }

    /**
     * A null extra builds an intent with no extras, which the tests expect to load the sponsor
     * page. setup() takes the activity through create, start and resume before waitFor gets the
     * title check, and every assertion after open() relies on that title having appeared.
     */
    private void open(String extra, String title) throws Exception {
        Intent intent = new Intent();
        if (extra != null) {
            intent.putExtra(extra, true);
        }
        activity = Robolectric.buildActivity(PremiumFeatureActivity.class, intent).setup().get();
        // contentEquals compares characters only, so a styled CharSequence returned by getText()
        // still matches the plain expected String, where equals would not.
        waitFor(() -> title.contentEquals(text(R.id.tvFeaturesTitle)));
    }

    private CharSequence text(int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    /**
     * Robolectric removes and returns the oldest intent started since the last call, and returns
     * null once none remain. Two calls in a row therefore never return the same intent.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void powerPromoteLoadsItsPageAndContactOpensItsForm() throws Exception {
        open("extra_power_promote", "Reach every player in your city");
        ViewPager pager = activity.findViewById(R.id.pagerImages);
        // This page has two pager images, and the indicator is expected to show. The white-label
        // page has one image and hides the indicator.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator).getVisibility());
        assertEquals(2, list(R.id.recycleFeatures).getAdapter().getItemCount());
        assertEquals("Talk to us", text(R.id.tvContactTitle).toString());
        assertEquals("Call or mail our promotions team", text(R.id.tvContactDetail).toString());
        assertEquals("Contact us", text(R.id.btnContact).toString());
        assertEquals("Case studies", text(R.id.tvFooterTitle).toString());
        // This label is compared with a string resource rather than loaded text, so it follows the
        // app's strings, not the page data.
        assertEquals(activity.getString(R.string.get_power_promote_today), text(R.id.btnContactUs).toString());

        // Both contact buttons must send the same contact type. Because started() consumes each
        // intent, the second pass reads the intent from the second button, not the first one
        // again.
        for (int button : new int[]{R.id.btnContact, R.id.btnContactUs}) {
            activity.findViewById(button).performClick();
            Intent contact = started();
            assertEquals(ContactUsActivity.class.getName(), contact.getComponent().getClassName());
            assertEquals("POWER_PROMOTE", contact.getStringExtra("extra_contact_type"));
        }
    }

    @Test
    public void theExtrasPickTheFeature() throws Exception {
        open("extra_white_label", "Your club in its own app");
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pagerImages)).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.indicator).getVisibility());
        activity.findViewById(R.id.btnContactUs).performClick();
        assertEquals("WHITE_LABEL", started().getStringExtra("extra_contact_type"));

        // With no extra the sponsor page shows the single default image and hides the pager
        // entirely.
        open(null, "Sponsor the matches players follow");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivDefault).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pagerImages).getVisibility());
        activity.findViewById(R.id.btnContact).performClick();
        assertEquals("SPONSOR_PRO", started().getStringExtra("extra_contact_type"));

        // When both extras are set, the power-promote title is expected, so that extra takes
        // precedence over white label.
        Intent both = new Intent().putExtra("extra_power_promote", true).putExtra("extra_white_label", true);
        activity = Robolectric.buildActivity(PremiumFeatureActivity.class, both).setup().get();
        waitFor(() -> "Reach every player in your city".contentEquals(text(R.id.tvFeaturesTitle)));
    }

    @Test
    public void languageItemSwitchesToHindiAndBack() throws Exception {
        open("extra_white_label", "Your club in its own app");
        // One menu item toggles the language both ways. The first click shows the Hindi title and
        // a single feature row, and the second click restores the English title.
        shadowOf(activity).clickMenuItem(R.id.action_lang);
        waitFor(() -> "आपके क्लब का अपना ऐप".contentEquals(text(R.id.tvFeaturesTitle)));
        assertEquals("डेमो माँगें", text(R.id.btnContact).toString());
        assertEquals(1, list(R.id.recycleFeatures).getAdapter().getItemCount());

        shadowOf(activity).clickMenuItem(R.id.action_lang);
        waitFor(() -> "Your club in its own app".contentEquals(text(R.id.tvFeaturesTitle)));
    }

    @Test
    public void footerItemsOpenTheirTargets() throws Exception {
        open("extra_power_promote", "Reach every player in your city");
        RecyclerView footer = list(R.id.recycleFooter);
        // getChildCount counts rows that have been laid out, not adapter items. The wait therefore
        // also ensures getChildAt can return both rows.
        waitFor(() -> footer.getChildCount() == 2);
        // The tapped child decides the target. The first row's title opens the scoreboard for
        // match 101, and the second row's action button opens the case-study PDF in a viewer.
        tap(footer, footer.getChildAt(0).findViewById(R.id.tvTitle));
        Intent match = started();
        assertEquals(ScoreBoardActivity.class.getName(), match.getComponent().getClassName());
        assertEquals(101, match.getIntExtra("match_id", 0));

        tap(footer, footer.getChildAt(1).findViewById(R.id.btnAction));
        Intent pdf = started();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("https://sportsapp.example/case-studies/academy.pdf", pdf.getDataString());

        open("extra_white_label", "Your club in its own app");
        RecyclerView clubs = list(R.id.recycleFooter);
        waitFor(() -> clubs.getChildCount() == 2);
        // On the white-label page, tapping the content of the second footer row opens the matches
        // of tournament 7.
        tap(clubs, clubs.getChildAt(1).findViewById(R.id.tvContent));
        Intent tournament = started();
        assertEquals(TournamentMatchesActivity.class.getName(), tournament.getComponent().getClassName());
        assertEquals(7, tournament.getIntExtra("tournamentId", 0));
    }

    @Test
    public void shareAsksForStorageThenSharesThePictureAndLink() throws Exception {
        open("extra_power_promote", "Reach every player in your city");
        ViewPager pager = activity.findViewById(R.id.pagerImages);
        // Waits until the first pager page has a non-zero width, so a laid-out picture exists when
        // sharing starts.
        waitFor(() -> pager.getChildCount() > 0 && pager.getChildAt(0).getWidth() > 0);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Share first shows a dialog. Its positive button leads to a storage-permission request
        // with code 102.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // idle() runs the work posted to the main looper, so the permission request is recorded
        // before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
        // Robolectric records the permission request as a started REQUEST_PERMISSIONS intent. The
        // null after it shows that nothing was shared before the grant.
        assertNull(started());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted on the shadow application, and then the result callback is
        // called directly. This imitates the user accepting the request, after which the activity
        // goes on to share.
        activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The started intent is a chooser, and the send intent is wrapped inside it under
        // EXTRA_INTENT.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://sportsapp.example/premium-feature/1"));
    }

    @Test
    public void loadErrorShowsItsMessageAndBackFinishesWithOk() throws Exception {
        // Signing in again with revoked-token before the build makes the load fail. The server's
        // message is then expected as a toast.
        signIn("1", "revoked-token", 1, 1);
        activity = Robolectric.buildActivity(PremiumFeatureActivity.class).setup().get();
        waitFor(() -> "Invalid access token".equals(ShadowToast.getTextOfLatestToast()));

        activity.onBackPressed();
        // Back still finishes with RESULT_OK after a failed load, and the up item at the end of
        // this test does the same on a loaded page.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        signIn("1", "token-asha", 1, 1);
        open(null, "Sponsor the matches players follow");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
