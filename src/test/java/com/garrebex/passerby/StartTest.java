/*
 * Drives StartActivity against a fresh backend, checking which fragment fills its container and
 * which activity it launches next. PrefsUtils values written between builds (isLogin, token,
 * isFirstStart) choose the branch the next build takes, so each put must come before the build it
 * steers.
 */
package com.garrebex.passerby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;

import com.garrebex.passerby.activity.AuthenticationActivity;
import com.garrebex.passerby.activity.MainActivity;
import com.garrebex.passerby.activity.StartActivity;
import com.garrebex.passerby.fragment.NetworkErrorFragment;
import com.garrebex.passerby.fragment.SplashFragment;
import com.garrebex.passerby.fragment.StartFragment;
import com.garrebex.passerby.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import backend.StandInServer;

/** The start: guide on the first start, splash and token check later, network error screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StandInServer server;
    /**
     * Collects the activities the app starts; getNextStartedActivity hands them out one at a time,
     * in start order.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Fragment shown(StartActivity activity) {
        // Null while no fragment has been added to the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private Intent nextStarted() {
        // A one-element array carries the result out of the lambda, which can only capture
        // effectively final locals; it stays null if nothing starts within the ten-second wait.
        Intent[] next = new Intent[1];
        TestServer.await(() -> (next[0] = app.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstStartGuidesToLoginThenLaterStartsShowTheAdAndOpenMain() {
        // With empty prefs the start counts as the first one and shows the guide.
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(shown(first) instanceof StartFragment);
        // the ad image of the start reply is downloaded meanwhile
        assertTrue(TestServer.await(() -> !PrefsUtils.getString("ad_image", "").isEmpty()));
        // Login opens AuthenticationActivity and finishes the start screen.
        first.findViewById(R.id.bt_login).performClick();
        Intent login = nextStarted();
        assertEquals(AuthenticationActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Only isLogin and token are set here, yet the splash is expected, so the first build must
        // already have recorded that the first start is over.
        PrefsUtils.putBoolean("isLogin", true);
        PrefsUtils.putString("token", "seed-token-1");
        StartActivity later = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(shown(later) instanceof SplashFragment);
        // The seeded token passes the check, which opens MainActivity and stores the phone number
        // from the reply.
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("13800000001", PrefsUtils.getString("phoneNumber", ""));
    }

    @Test
    public void unknownTokenLeadsToLoginAndNoNetworkToTheRetryScreen() {
        // Skipping the guide sends a stored login straight to the token check.
        PrefsUtils.putBoolean("isFirstStart", false);
        PrefsUtils.putBoolean("isLogin", true);
        PrefsUtils.putString("token", "no-such-token");
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent login = nextStarted();
        assertEquals(AuthenticationActivity.class.getName(), login.getComponent().getClassName());
        // The server rejects the token, so login opens with type "2".
        assertEquals("2", login.getStringExtra("type"));

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network for the rest of this test, the next start cannot reach the
        // server.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity offline = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The error fragment can arrive after posted work, so the looper runs until it shows; the
        // assert after it reports a timeout.
        TestServer.await(() -> shown(offline) instanceof NetworkErrorFragment);
        assertTrue(shown(offline) instanceof NetworkErrorFragment);
        // A click anywhere on the error view restarts StartActivity.
        shown(offline).getView().performClick();
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
