/*
 * Calls HttpApi methods against the local server and records what each ResponseCallback is given,
 * polling until it has an answer. The tests cover a status 1 reply going to onSuccess, a status 2
 * reply handed whole to onFailure, status 6 opening the login screen only once for a GET and a
 * POST together, and a closed server giving Network error. tearDown clears
 * RequestManager.isAuthShowing so that a login screen opened in one test does not stop the next
 * test from opening one.
 */
package com.garrebex.passerby.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garrebex.passerby.TestServer;
import com.garrebex.passerby.activity.AuthenticationActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import backend.StandInServer;

/** The reply envelope rules of RequestHandler (GET) and PostRequestHandler (POST), and the host setting. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    private StandInServer server;
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /** Keeps what the callback was given. */
    static class Reply implements ConfigFetcher.ResponseCallback {
        /**
         * Each stays null until its callback runs; done is true as soon as either is set.
         */
        String success, failure;

        @Override
        public void onSuccess(String body) {
            success = body;
        }

        @Override
        public void onFailure(String reply) {
            failure = reply;
        }

        boolean done() {
            return success != null || failure != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        RequestManager.isAuthShowing = false;
    }

    private static Reply await(Reply reply) {
        assertTrue(TestServer.await(reply::done));
        return reply;
    }

    @Test
    public void statusOneGivesTheBodyAndOtherStatusesTheWholeReply() throws Exception {
        Reply key = new Reply();
        HttpApi.getEncryptKey(key);
        assertEquals("1", new JSONObject(await(key).success).getJSONObject("p").getString("code"));

        Reply pastEnd = new Reply();
        HttpApi.getHomePoster(99, pastEnd);
        // Page 99 is past the end: the reply's header status is 2, the whole reply goes to
        // onFailure, and onSuccess is never called.
        assertEquals("2", new JSONObject(await(pastEnd).failure).getJSONObject("header").getString("status"));
        assertNull(pastEnd.success);
    }

    @Test
    public void statusSixOpensTheLoginScreenOnceForGetAndPost() {
        Reply get = new Reply(), post = new Reply();
        HttpApi.getMyInfo(get);
        HttpApi.attendProject("1", post);
        Intent[] login = new Intent[1];
        // The array lets the lambda keep the intent it took, since getNextStartedActivity removes
        // it from the queue.
        assertTrue(TestServer.await(() -> (login[0] = app.getNextStartedActivity()) != null));
        assertEquals(AuthenticationActivity.class.getName(), login[0].getComponent().getClassName());
        // the second status 6 reply opens nothing more
        assertFalse(TestServer.await(() -> app.getNextStartedActivity() != null, 1500));
        assertTrue(!get.done() && !post.done());
    }

    @Test
    public void transportErrorGivesNetworkError() {
        String closed = server.baseUrl();
        server.stop();
        // Points passerby.server at the stopped server's address, so both requests fail at the
        // connection.
        System.setProperty("passerby.server", closed);
        Reply get = new Reply(), post = new Reply();
        HttpApi.getCategoryList(get);
        HttpApi.login("13800000001", "123456", post);
        assertEquals("Network error.", await(get).failure);
        assertEquals("Network error.", await(post).failure);
    }
}
