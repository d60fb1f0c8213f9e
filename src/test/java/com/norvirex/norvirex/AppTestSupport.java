package com.norvirex.norvirex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norvirex.android.util.AppConstants;
import com.norvirex.apistub.ApiServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

/**
 * What the job tests share: the API stand-in on the base URL's port, a signed-in user, waiting for
 * the server's answers on the main looper, and a finger's tap.
 */
public final class AppTestSupport {

    static ApiServer server;

    private AppTestSupport() {
    }

    /** Starts the stand-in once for the whole run; its state goes on from test to test. */
    public static synchronized void startServer() throws IOException {
        if (server == null) {
            try {
                server = new ApiServer("stubs/server/data.json").start(ApiServer.DEFAULT_PORT);
            } catch (BindException alreadyRunning) {
                server = null;
            }
        }
    }

    /**
     * FileProvider keeps the share folder of the first test's app, while Robolectric gives each test
     * a folder of its own: forget it.
     */
    public static void forgetShareFolder() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Signs in a user of the stand-in's data (null: a guest). */
    public static void signIn(String userId, String token, int isPro, int isValidDevice) {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.PREF_NAME, 0).edit()
                .putString(AppConstants.KEY_USER, userId == null ? null : "{\"userId\":\"" + userId + "\",\"accessToken\":\""
                        + token + "\",\"isPro\":" + isPro + ",\"isValidDevice\":" + isValidDevice + "}").commit();
    }

    /** Runs the main looper until the condition holds, for up to about 30 seconds on a busy machine. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }

    /** A tap in the middle of the view, dispatched to the list (or other parent) that holds it. */
    public static void tap(View parent, View view) {
        int[] parentAt = new int[2];
        int[] viewAt = new int[2];
        parent.getLocationOnScreen(parentAt);
        view.getLocationOnScreen(viewAt);
        float x = viewAt[0] - parentAt[0] + view.getWidth() / 2f;
        float y = viewAt[1] - parentAt[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
