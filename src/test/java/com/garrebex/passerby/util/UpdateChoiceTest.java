package com.garrebex.passerby.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which update reply is offered (the app is 1.6.0). */
@RunWith(RobolectricTestRunner.class)
public class UpdateChoiceTest {

    private static UpdateManager manager(String version, boolean silent) {
        UpdateManager m = new UpdateManager();
        m.version = version;
        m.silentCheck = silent;
        return m;
    }

    @Test
    public void updateChoice() {
        assertEquals(1, UpdateManager.compareVersions("1.10.0", "1.9.2"));
        assertEquals(0, UpdateManager.compareVersions("1.6", "1.6.0"));

        // not newer: never, even forced
        assertFalse(manager("1.6.0", false).checkUpdateNeeded("1"));
        // newer, asked by the user: yes
        assertTrue(manager("1.7.0", false).checkUpdateNeeded("0"));
        // newer, automatic check: once a day, unless forced
        assertTrue(manager("1.7.0", true).checkUpdateNeeded("0"));
        PrefsUtils.putString2("last_check_update_timestamp", String.valueOf(System.currentTimeMillis()));
        assertFalse(manager("1.7.0", true).checkUpdateNeeded("0"));
        assertTrue(manager("1.7.0", true).checkUpdateNeeded("1"));
        PrefsUtils.putString2("last_check_update_timestamp",
                String.valueOf(System.currentTimeMillis() - UpdateManager.CHECK_INTERVAL_MS));
        assertTrue(manager("1.7.0", true).checkUpdateNeeded("0"));
    }
}
