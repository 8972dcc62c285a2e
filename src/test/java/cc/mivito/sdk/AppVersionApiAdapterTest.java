/*
 * Checks AppVersionApiAdapter.upgrade against a BackendServer started for the test. An Android
 * build number below the server's newest gets code 0 and a download URL on that same server. The
 * newest build number itself gets 1301.
 */
package cc.mivito.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cc.mivito.sdk.api.adapter.AppVersionApiAdapter;
import cc.mivito.sdk.result.AppUpgradeResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.backend.BackendServer;

/** The app update check against the backend stand-in, whose newest build is 20211101. */
public class AppVersionApiAdapterTest {

    private BackendServer server;

    @Before
    public void start() {
        server = BackendServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void upgradeIsOfferedOnlyWhenNewer() {
        AppVersionApiAdapter api = new AppVersionApiAdapter(server.url());
        AppUpgradeResult older = api.upgrade("test-openid", "test-appid", "Android", 20211022);
        assertEquals(0L, (long) older.getCode());
        // The download link is the server's own URL followed by a path.
        assertTrue(older.getDownloadURL().startsWith(server.url() + "/"));
        assertEquals(1301L, (long) api.upgrade("test-openid", "test-appid", "Android", 20211101).getCode());
    }
}
