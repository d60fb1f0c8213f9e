/*
 * Shows the share sheet over a contact screen and reads the intents it starts. A general share
 * with a picture goes through a system chooser that carries the text and an image stream. A tap on
 * an app's card while the sheet is up sends the same text and subject straight to that app's
 * package. Arguments go in a Bundle under the sheet's keys, and each test reads the started
 * activity from the host's shadow.
 */
package com.norvirex.norvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareBottomSheetFragmentTest {

    /**
     * Built as a field, so each test gets a fresh host under its own Robolectric application.
     */
    private final ContactUsActivity host = Robolectric.buildActivity(ContactUsActivity.class).setup().get();

    /**
     * FileProvider caches its share folder statically. Clearing that cache before each test stops
     * a later test from writing the picture into an earlier test's folder.
     */
    @org.junit.Before
    public void forgetShareFolder() throws Exception {
        AppTestSupport.forgetShareFolder();
    }

    private void show(Bitmap bitmap, String type, FragmentManager.FragmentLifecycleCallbacks whileShowing) {
        ShareBottomSheetFragment sheet = ShareBottomSheetFragment.newInstance(bitmap);
        Bundle bundle = new Bundle();
        bundle.putString("extra_share_type", type);
        bundle.putString("dialog_title", "Share via");
        bundle.putString("extra_share_text", "See the match");
        bundle.putBoolean("extra_is_share", true);
        bundle.putString("extra_share_content_type", "Match share");
        bundle.putString("extra_share_content_name", "Blue Stars vs Red XI");
        sheet.setArguments(bundle);
        // The callbacks must be registered before show, or the sheet's view would be created
        // before they listen.
        if (whileShowing != null) {
            host.getSupportFragmentManager().registerFragmentLifecycleCallbacks(whileShowing, false);
        }
        sheet.show(host.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The chooser wraps the real send intent in EXTRA_INTENT. The title is therefore checked on
     * the chooser and the content on the wrapped intent.
     */
    private Intent chooserTarget() {
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void generalShareSendsTheTextAndPictureThroughTheChooser() {
        show(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), "image/*", null);

        Intent send = chooserTarget();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("See the match", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void appCardAimsTheSameShareAtThatApp() {
        // The sheet shares at once and dismisses itself, so its cards answer only while it is up.
        show(null, "text/plain", new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                v.findViewById(R.id.cardWhatsApp).performClick();
            }
        });

        Intent whatsApp = shadowOf(host).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
        assertEquals("See the match", whatsApp.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Blue Stars vs Red XI", whatsApp.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
