/*
 * Boots the host under Robolectric against a SearchServer kept running for the whole class, opens
 * the search_inquire link on the module HostStart loads, and checks that the resulting screen is a
 * GlobalHomeSearchActivity showing the text 猜你想搜.
 */
package ctrip.host;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.search.GlobalHomeSearchActivity;
import ctrip.stub.server.SearchServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HostStartTest {

    /**
     * Static and run once before any test, so every test in the class shares one running
     * SearchServer until stopServer runs after the last.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        SearchServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SearchServer.stop();
    }

    @Test
    public void theHostsStartOpensTheHomeSearchScreen() {
        Activity screen = HostStart.open(HostStart.loadModule(), "ctrip://wireless/search_inquire");
        assertTrue(screen instanceof GlobalHomeSearchActivity);
        assertTrue(HostStart.shownTexts(screen).contains("猜你想搜"));
    }
}
