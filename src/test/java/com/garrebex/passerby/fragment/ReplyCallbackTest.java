/*
 * Feeds the reply callbacks of several screens directly with hand-made bodies and failure messages
 * and checks what the screens show or start afterwards. Each fragment is added with commitNow to a
 * fresh FragmentActivity, then TestServer.settle is called before the test goes on. Some fragments
 * are removed before their reply is fed, to show their views are still filled. The last test stops
 * the server so the first home page fails, then starts it again and checks that load more asks for
 * the first page and gets it.
 */
package com.garrebex.passerby.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garrebex.passerby.TestServer;
import com.garrebex.passerby.activity.MainActivity;
import com.garrebex.passerby.controller.CouponDelegate.CouponType;
import com.garrebex.passerby.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;

/**
 * The screens' reply callbacks fed the replies ConfigFetcher hands them (a network error's
 * message, an empty or partial body) and replies that come after their screen has gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyCallbackTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * commitNow attaches the fragment synchronously, so its views exist when show returns.
     */
    private static <F extends Fragment> F show(F fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestServer.settle();
        return fragment;
    }

    private static void remove(Fragment fragment) {
        fragment.getFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    @Test
    public void couponListFirstPageNetworkErrorKeepsTheList() {
        CouponListFragment list = show(CouponListFragment.newInstance(CouponType.VALID.ordinal()));
        // Page 1 is the first page, so the failure below is a first page failure; the list view
        // must still be visible afterwards.
        assertEquals(1, list.page);
        new CouponListCallback(list).onFailure("Network error.");
        assertEquals(View.VISIBLE, list.refreshListView.getVisibility());
    }

    @Test
    public void loginRepliesWithoutAvatarOrReadableBody() {
        RegisterFragment register = show(new RegisterFragment());
        // an empty body leaves the user on the screen
        new RegisterLoginCallback(register).onSuccess("");
        // The application's shadow records activities started from any screen, so a null here
        // means no screen was opened at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        // a user without an avatar is logged in, with no avatar stored
        new RegisterLoginCallback(register).onSuccess("{\"code\":\"1\",\"message\":\"登录成功\","
                + "\"userinfo\":{\"id\":\"7\",\"nickname\":\"路人乙\",\"token\":\"t7\"}}");
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The avatar is read with the default "-", so the empty string proves that an empty avatar
        // was stored, not that the key was missing.
        assertEquals("", PrefsUtils.getString("avatar", "-"));

        LoginFragment login = show(new LoginFragment());
        new LoginCallback(login).onSuccess("");
        new LoginCallback(login).onSuccess("{}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void repliesAfterTheScreenHasGoneStillFillItsViews() {
        MeFragment me = show(new MeFragment());
        remove(me);
        // The fragment was removed before the reply arrives, yet zero counts still set its prompt
        // for having no supported projects.
        new MeFollowingCallback(me).onSuccess("{\"list\":{\"attend\":\"0\",\"donate\":\"0\","
                + "\"coupon\":\"0\",\"postCard\":\"0\",\"ticketCount\":\"0\"}}");
        assertEquals("您还没有支持的项目", me.supportingPrompt.getText().toString());

        PaySuccessFragment paid = show(new PaySuccessFragment());
        remove(paid);
        new PaySuccessCallback(paid).onSuccess("{\"partner\":[{\"id\":\"1\",\"title\":\"山区小学\"}]}");
        // One partner in the reply gives one item in the coupon icon grid.
        assertEquals(1, paid.couponIconGrid.getAdapter().getCount());
    }

    @Test
    public void loadMoreAfterAFailedFirstPageAsksForTheFirstPage() throws Exception {
        // With the server stopped every request the home screen makes fails.
        server.stop();
        HomeFragment home = show(new HomeFragment());
        // as the poster's reply does, load more asks for the first page, which fails
        home.loadMore();
        // pageIndex back at 0 shows that the first page was asked for and failed; this wait gets a
        // longer limit than the default.
        assertTrue(TestServer.await(() -> home.pageIndex == 0, 20000));
        server = TestServer.start();
        // After the restart the listener's load more asks for the first page again, which now
        // succeeds: categories is filled and pageIndex becomes 1.
        new HomeRefreshListener(home).onLoadMore();
        assertTrue(TestServer.await(() -> home.categories != null));
        assertEquals(1, home.pageIndex);
    }
}
