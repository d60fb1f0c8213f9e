/*
 * Checks that the resume-scoring screen picks one of two layouts from the network state at
 * creation. With a connection, the content shows and the up arrow closes the screen. With no
 * active network, the no-internet layout shows instead and back closes the screen.
 */
package com.norvirex.norvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ResumeScoringActivityTest {

    @Test
    public void onlineShowsContentWithUpAndUpCloses() {
        ActivityController<ResumeScoringActivity> controller = Robolectric.buildActivity(ResumeScoringActivity.class).setup();
        ResumeScoringActivity activity = controller.get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutForResumeScoring).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutNoInternet).getVisibility());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Clicking the home item as a menu selection goes through onOptionsItemSelected, the same
        // path the up arrow takes.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineAtCreationShowsNoInternetAndBackCloses() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's connectivity shadow reports a network by default. Clearing the active
        // network info before the activity is built makes the screen see no connection at
        // creation.
        shadowOf(manager).setActiveNetworkInfo(null);

        ResumeScoringActivity activity = Robolectric.buildActivity(ResumeScoringActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.layoutForResumeScoring).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutNoInternet).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
