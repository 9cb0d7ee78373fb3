/*
 * Checks three pieces of main-screen logic without building the main screen, under Robolectric:
 * how the home message popup's button routes by jump type, how leaf message states roll up into
 * tab badges, and how theme codes resolve to colour names of the active theme. Each test writes
 * static state directly (HomeMessagePopup.message, MessageManager.INSTANCE,
 * ThemeManager.configListener) instead of going through screens. The theme tests feed a JSON
 * config to the listener, then read text colours back from bound TextViews, both for views bound
 * before the config arrived and for views bound after it.
 */
package com.garrebex.passerby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.garrebex.passerby.activity.CouponActivity;
import com.garrebex.passerby.activity.CouponDetailActivity;
import com.garrebex.passerby.activity.ProjectDetailActivity;
import com.garrebex.passerby.activity.ProjectListActivity;
import com.garrebex.passerby.activity.WebViewActivity;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.http.bean.HomeMessage;
import com.garrebex.passerby.message.MessageCallback;
import com.garrebex.passerby.message.MessageManager;
import com.garrebex.passerby.message.MessageStatus;
import com.garrebex.passerby.message.MessageType;
import com.garrebex.passerby.theme.ThemeKeys;
import com.garrebex.passerby.theme.ThemeManager;
import com.garrebex.passerby.theme.ThemedProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {

    /** The home message button's jump types 1-6. */
    @Test
    public void popupJumpTypes() {
        // A bare Activity is enough as host, because shadowOf(activity).getNextStartedActivity()
        // reads back and removes each Intent the listener starts from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row is {btnjumptype, expected screen class, expected JumpToAction or null}; a null
        // action means only the class is checked in the loop, because types 5 and 6 carry their
        // target in other extras, checked after it.
        Object[][] cases = {
                {"1", WebViewActivity.class, JumpToAction.H5},
                {"2", ProjectDetailActivity.class, JumpToAction.PROJECT_DETAIL},
                {"3", ProjectListActivity.class, JumpToAction.SPECIAL},
                {"4", ProjectListActivity.class, JumpToAction.TAG},
                {"5", CouponDetailActivity.class, null},
                {"6", CouponActivity.class, null},
        };
        for (Object[] c : cases) {
            // A fresh Message on every pass so no field from the previous case carries over;
            // btnjumpto is the same "2" for every type.
            HomeMessagePopup.message = new HomeMessage.Message();
            HomeMessagePopup.message.btnjumptype = (String) c[0];
            HomeMessagePopup.message.btnjumpto = "2";
            // The clicked View is null; the listener is expected to route from the static message
            // alone.
            new PopupClickListener(activity).onClick(null);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), started.getComponent().getClassName());
            if (c[2] != null) {
                // The action travels as the enum's ordinal under "jump_to_type"; the default -1
                // makes a missing extra fail the check rather than match.
                assertEquals(((JumpToAction) c[2]).ordinal(), started.getIntExtra("jump_to_type", -1));
                assertEquals("2", started.getStringExtra("jump_to_target"));
            }
        }
        // 5 opens the coupon named by btnjumpto; 6 opens the coupon centre at tab btnjumpto - 1
        HomeMessagePopup.message.btnjumptype = "5";
        new PopupClickListener(activity).onClick(null);
        // Type 5 passes btnjumpto through unchanged as the coupon "id", so "2" comes back as "2".
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
        HomeMessagePopup.message.btnjumptype = "6";
        new PopupClickListener(activity).onClick(null);
        // Type 6 turns btnjumpto "2" into tab index 2 - 1 = 1.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("index", -1));

        // An unknown type such as "9" must start nothing; null is a real answer here because every
        // earlier Intent has already been consumed by getNextStartedActivity.
        HomeMessagePopup.message.btnjumptype = "9";
        new PopupClickListener(activity).onClick(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Leaves feed their tab: a tab shows while any of its leaves shows. */
    @Test
    public void badgeTree() {
        // EnumMap keeps only the latest status per type, so each assertion reads the most recent
        // callback for that tab.
        Map<MessageType, MessageStatus> seen = new EnumMap<>(MessageType.class);
        // The same recorder is registered on every type, tabs included, so tab changes caused by
        // leaves are recorded too.
        MessageCallback recorder = (type, status, extra) -> seen.put(type, status);
        for (MessageType type : MessageType.values()) {
            MessageManager.INSTANCE.registerCallback(type, recorder);
        }
        // COUPON is a leaf under TAB_DISCOVER: showing it must push SHOW up to the tab, and hiding
        // it must push HIDE.
        MessageManager.INSTANCE.show(MessageType.COUPON);
        assertEquals(MessageStatus.SHOW, seen.get(MessageType.TAB_DISCOVER));
        MessageManager.INSTANCE.hide(MessageType.COUPON);
        assertEquals(MessageStatus.HIDE, seen.get(MessageType.TAB_DISCOVER));

        // FOLLOW and ALBUM are both leaves of TAB_ME: hiding one while the other still shows must
        // keep the tab shown; only hiding the last one hides it.
        MessageManager.INSTANCE.show(MessageType.FOLLOW);
        MessageManager.INSTANCE.show(MessageType.ALBUM);
        MessageManager.INSTANCE.hide(MessageType.FOLLOW);
        assertEquals(MessageStatus.SHOW, seen.get(MessageType.TAB_ME));
        MessageManager.INSTANCE.hide(MessageType.ALBUM);
        assertEquals(MessageStatus.HIDE, seen.get(MessageType.TAB_ME));
        // Changes under the Me tab must never reach TAB_DISCOVER, which stays at the HIDE from the
        // coupon steps.
        assertEquals(MessageStatus.HIDE, seen.get(MessageType.TAB_DISCOVER));
    }

    /** Codes map to colour names of the active theme; bindings made before the config get it too. */
    @Test
    public void themeKeyMapping() {
        // Lookups: 00200204 gives color1, 00200201 gives color2, 001006005002 gives color4, and
        // 001006004 has no colour name, so null.
        assertEquals("color1", ThemeKeys.getColorName(ThemeKeys.KEY_00200204));
        assertEquals("color2", ThemeKeys.getColorName(ThemeKeys.KEY_00200201));
        assertEquals("color4", ThemeKeys.getColorName(ThemeKeys.KEY_001006005002));
        assertNull(ThemeKeys.getColorName(ThemeKeys.KEY_001006004));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Bound before any config exists; its colour starts at BLACK so a later change is visible.
        TextView early = new TextView(activity);
        early.setId(1);
        early.setTextColor(Color.BLACK);
        ThemeManager.bind(early, null, ThemeKeys.KEY_00200201, ThemedProperty.FONT_COLOR);
        // Bound with the code that has no colour name: the config must leave this view's BLACK
        // untouched.
        TextView unmapped = new TextView(activity);
        unmapped.setId(2);
        unmapped.setTextColor(Color.BLACK);
        ThemeManager.bind(unmapped, null, ThemeKeys.KEY_001006004, ThemedProperty.FONT_COLOR);

        // Two themes with "gray" active: the manager must take colours from the active theme, not
        // from "default".
        ThemeManager.configListener.onSuccess("{\"themeNew\":{\"active\":\"gray\",\"data\":{"
                + "\"default\":{\"theme\":{\"color1\":\"#E8524A\",\"color2\":\"#F5A623\"}},"
                + "\"gray\":{\"theme\":{\"color1\":\"#666666\",\"color2\":\"#999999\"}}}}}");
        assertEquals("gray", ThemeManager.activeTheme);
        // early is bound to 00200201, which is color2, and gray's color2 is #999999; the colour is
        // applied when the config arrives, after the bind.
        assertEquals(Color.parseColor("#999999"), early.getCurrentTextColor());
        assertEquals(Color.BLACK, unmapped.getCurrentTextColor());

        // Bound after the config: 00200204 is color1, so gray's #666666 must be applied at bind
        // time.
        TextView late = new TextView(activity);
        late.setId(3);
        ThemeManager.bind(late, null, ThemeKeys.KEY_00200204, ThemedProperty.FONT_COLOR);
        assertEquals(Color.parseColor("#666666"), late.getCurrentTextColor());
    }

    /** Views without an id, bound alike before the config, each get its colour. */
    @Test
    public void themeViewsWithoutId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Neither view gets an id, so both have the same default id; both bindings must still be
        // kept and both views recoloured.
        TextView first = new TextView(activity);
        TextView second = new TextView(activity);
        ThemeManager.bind(first, null, ThemeKeys.KEY_00200201, ThemedProperty.FONT_COLOR);
        ThemeManager.bind(second, null, ThemeKeys.KEY_00200201, ThemedProperty.FONT_COLOR);
        // Only "default" exists and it is active; its color2 is #123456, the colour both views
        // must take.
        ThemeManager.configListener.onSuccess("{\"themeNew\":{\"active\":\"default\",\"data\":{"
                + "\"default\":{\"theme\":{\"color2\":\"#123456\"}}}}}");
        assertEquals(Color.parseColor("#123456"), first.getCurrentTextColor());
        assertEquals(Color.parseColor("#123456"), second.getCurrentTextColor());
    }
}
