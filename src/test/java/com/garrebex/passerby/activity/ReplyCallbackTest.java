/*
 * Feeds each screen's callback a success reply lacking its data and checks that nothing changes.
 * Each block builds a real activity, lets its startup requests finish with settle, snapshots what
 * the callback would write, then calls onSuccess directly and compares. Settling first keeps a
 * late real reply from looking like a change.
 */
package com.garrebex.passerby.activity;

import static org.junit.Assert.assertEquals;

import com.garrebex.passerby.R;
import com.garrebex.passerby.TestServer;
import com.garrebex.passerby.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;

/**
 * The screens' reply callbacks fed replies ConfigFetcher hands them on a success status: an
 * empty body (a reply with no body), one that is not JSON, or one without the field read.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyCallbackTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The seeded token lets startup requests succeed, so each snapshot is taken on a settled
        // screen.
        PrefsUtils.putString("token", "seed-token-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void repliesWithoutTheirDataChangeNothing() {
        MoreLoveActivity more = Robolectric.buildActivity(MoreLoveActivity.class).setup().get();
        TestServer.settle();
        int bundles = more.projects.size();
        // An object without data must add no project bundles.
        new MoreLovesCallback(more).onSuccess("{}");
        assertEquals(bundles, more.projects.size());

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestServer.settle();
        String ad = PrefsUtils.getString("ad_image", "");
        // Even with an image URL on the running server under data.imageUrls.w1080, ad_image must
        // stay as before.
        new AdImageCallback(start).onSuccess("{\"data\":{\"imageUrls\":{\"w1080\":\"" + server.baseUrl() + "img/a.png\"}}}");
        assertEquals(ad, PrefsUtils.getString("ad_image", ""));

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestServer.settle();
        // Read with the same default before and after, so an unset pref also compares equal.
        String gender = PrefsUtils.getString("gender", "-");
        String birthday = PrefsUtils.getString("birthday", "-");
        // Empty bodies, as a reply with no body gives.
        new ProfileGenderCallback(profile, "2").onSuccess("");
        new ProfileBirthdayCallback(profile).onSuccess("");
        assertEquals(gender, PrefsUtils.getString("gender", "-"));
        assertEquals(birthday, PrefsUtils.getString("birthday", "-"));

        SupportingActivity supporting = Robolectric.buildActivity(SupportingActivity.class).setup().get();
        TestServer.settle();
        String count = TestServer.text(supporting, R.id.support_count);
        // A body that is not JSON.
        new SupportCountCallback(supporting).onSuccess("服务忙");
        assertEquals(count, TestServer.text(supporting, R.id.support_count));
    }
}
