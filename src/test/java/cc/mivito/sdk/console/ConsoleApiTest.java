/*
 * Exercises the console-side adapters for users, feedback, lives, app versions and uploads against
 * a BackendServer that is started before each test and stopped after it. Several tests first
 * create data through the app-side adapters of the parent package, then read or change that data
 * through the console adapters. The app-side adapters are written with full names because the
 * console package has classes of the same names. The private login helper signs in through the
 * app-side UserApiAdapter and returns the token. Results are checked by their numeric code, 0 for
 * success, and by the paged lists they carry.
 */
package cc.mivito.sdk.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cc.mivito.sdk.api.adapter.console.AppVersionApiAdapter;
import cc.mivito.sdk.api.adapter.console.DeviceApiAdapter;
import cc.mivito.sdk.api.adapter.console.DeviceModelApiAdapter;
import cc.mivito.sdk.api.adapter.console.DeviceRomApiAdapter;
import cc.mivito.sdk.api.adapter.console.FeedbackApiAdapter;
import cc.mivito.sdk.api.adapter.console.LiveApiAdapter;
import cc.mivito.sdk.api.adapter.console.UploadApiAdapter;
import cc.mivito.sdk.api.adapter.console.UserApiAdapter;
import cc.mivito.sdk.result.AppUpgradeResult;
import cc.mivito.sdk.result.UploadResult;
import cc.mivito.sdk.result.console.UserPagination;
import cc.mivito.sdk.vo.FileInfoVo;
import cc.mivito.sdk.vo.console.EosErrorLogVo;
import cc.mivito.sdk.vo.console.FeedbackVo;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.backend.BackendServer;

/** The console's users, feedback, lives, app versions and uploads against the backend stand-in. */
public class ConsoleApiTest {

    private static final String OPENID = "console-openid";
    private static final String APPID = "console-appid";
    /**
     * APP is the app package name that version add, versionExist and upgrade take where other
     * calls take APPID; the version list still takes APPID.
     */
    private static final String APP = "com.comelitgroup.comelitcam";

    private BackendServer server;

    @Before
    public void start() {
        server = BackendServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Returns only the access token; the user test ignores it and calls this for the login itself,
     * which it then expects to find in that user's login log with this APPID.
     */
    private String login(String email, String password) {
        return new cc.mivito.sdk.api.adapter.UserApiAdapter(server.url()).login(OPENID, APPID, email, password).getAccessToken();
    }

    @Test
    public void usersShowTheirLoginsAndDevices() {
        login("alice@example.com", "alice1234");
        UserApiAdapter users = new UserApiAdapter(server.url());
        // The name fragment must match exactly one seeded account; that account's id then keys the
        // detail, login-log and device lookups.
        UserPagination found = users.list(OPENID, APPID, "alice", 1, 20);
        assertEquals(1, found.getTotal());
        long alice = found.getList().get(0).getId();
        assertEquals("alice@example.com", users.detail(OPENID, APPID, alice).getUser().getUsername());
        assertEquals(APPID, users.loginLogList(OPENID, APPID, alice, 1, 20).getList().get(0).getAppid());
        // The user's first device is expected to be the seeded camera whose uid the lives test
        // also uses for its error log.
        assertEquals("CAMUID00000000000003", users.deviceList(OPENID, APPID, alice, 1, 20).getList().get(0).getUid());
    }

    @Test
    public void feedbackOfTheAppIsListedAndTakesARemark() {
        // The feedback is saved through the app-side adapter with a logged-in token, then found
        // from the console by a word of its text.
        new cc.mivito.sdk.api.adapter.FeedbackApiAdapter(server.url())
                .save(OPENID, APPID, login("demo@example.com", "demo1234"), "demo@example.com", "The live view freezes");
        FeedbackApiAdapter console = new FeedbackApiAdapter(server.url());
        FeedbackVo feedback = console.list(OPENID, APPID, "freezes", 1, 20).getList().get(0);
        assertEquals("demo@example.com", feedback.getUsername());
        // update stores the remark that detail then returns; resend is only checked for a 0 code.
        assertEquals(0L, (long) console.update(OPENID, APPID, feedback.getId(), "answered").getCode());
        assertEquals("answered", console.detail(OPENID, APPID, feedback.getId()).getFeedback().getRemark());
        assertEquals(0L, (long) console.resend(OPENID, APPID, feedback.getId()).getCode());
    }

    @Test
    public void livesAndTheFailedCallsAboutTheirCameras() {
        String token = login("demo@example.com", "demo1234");
        // demo's camera 1003 is shared, so only its owner alice may see its sharing list
        assertEquals(1105L, (long) new cc.mivito.sdk.api.adapter.LiveApiAdapter(server.url()).authorizationList(1003, OPENID, APPID, token).getCode());
        LiveApiAdapter lives = new LiveApiAdapter(server.url());
        // A null search term lists every live, and three are expected.
        assertEquals(3, lives.list(OPENID, APPID, null, 1, 20).getTotal());
        assertEquals("Garage", lives.detail(OPENID, APPID, 1003).getLive().getName());
        // The refused authorizationList call above is expected as the first entry in the error log
        // for this camera's uid, carrying its code 1105 and its request path.
        EosErrorLogVo error = lives.eosErrorLoglist(OPENID, APPID, "CAMUID00000000000003", 1, 20).getList().get(0);
        assertEquals(1105L, error.getCode());
        assertEquals("api/v1/live/1003/authorizationList", lives.eosErrorLogDetail(OPENID, APPID, error.getId()).getEosErrorLog().getPath());
    }

    @Test
    public void addedBuildIsOfferedToTheApp() {
        AppVersionApiAdapter versions = new AppVersionApiAdapter(server.url());
        // versionExist answers 1501 for a build not yet added and 0 once it has been, looked up by
        // app, platform and build string.
        assertEquals(1501L, (long) versions.versionExist(OPENID, APP, "Android", "20220101").getCode());
        assertEquals(0L, (long) versions.add(OPENID, APP, "Android", "2.0", "1.0", "20220101", "app.apk", "1024",
                "http://example.com/app.apk", "New screens", true).getCode());
        assertEquals(0L, (long) versions.versionExist(OPENID, APP, "Android", "20220101").getCode());
        // Adding the same build for the same app and platform again gets 1502, even though the
        // other fields differ.
        assertEquals(1502L, (long) versions.add(OPENID, APP, "Android", "2.0", "1.0", "20220101", null, null, null, null, false).getCode());
        // Two versions are counted: the one just added and one already on the server.
        assertEquals(2, versions.list(OPENID, APPID, null, 1, 20).getTotal());
        // The upgrade call passes build 20211101, which is below the added 20220101, so the added
        // version is offered with its release note and, since add was given true last, it is
        // marked as a must-upgrade.
        AppUpgradeResult offer = new cc.mivito.sdk.api.adapter.AppVersionApiAdapter(server.url()).upgrade(OPENID, APP, "Android", 20211101);
        assertEquals(0L, (long) offer.getCode());
        assertEquals("New screens", offer.getReleaseNote());
        assertTrue(offer.isMustUpgrade());
    }

    @Test
    public void uploadedFileIsServedAtItsUrl() throws Exception {
        byte[] apk = "installer".getBytes("UTF-8");
        // The console openid goes with a null appid; the file is sent as the multipart part named
        // file, together with the app and build it belongs to.
        UploadResult upload = new UploadApiAdapter(server.url()).appVersion(OPENID, null,
                MultipartBody.Part.createFormData("file", "app.apk", RequestBody.create(MediaType.parse("application/octet-stream"), apk)),
                APP, "20220101");
        FileInfoVo file = upload.getFile();
        assertEquals(apk.length, file.getSize());
        // The returned URL is fetched with a plain OkHttpClient to show that the stored bytes are
        // served back unchanged; try-with-resources closes the response.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(file.getUrl()).build()).execute()) {
            assertEquals("installer", response.body().string());
        }
    }

    @Test
    public void pagingServesTheAskedPage() {
        UserApiAdapter users = new UserApiAdapter(server.url());
        // Page 2 with one row per page holds the second of the two accounts, while total still
        // counts every match and not just the page.
        UserPagination second = users.list(OPENID, APPID, null, 2, 1);
        assertEquals(2, second.getTotal());
        assertEquals("alice@example.com", second.getList().get(0).getUsername());
        // A page past the end gives an empty list rather than an error code.
        assertEquals(0, users.list(OPENID, APPID, null, 3, 1).getList().size());
        // Page 0 with 0 rows is accepted and the result reports 20 rows, so a zero row count falls
        // back to 20.
        assertEquals(20, users.list(OPENID, APPID, null, 0, 0).getRows());
    }

    @Test
    public void unknownIdsAreRefused() {
        // Each console lookup answers 1501 for an id it cannot find; feedback id 1 is unknown
        // because a fresh server holds no feedback.
        assertEquals(1501L, (long) new UserApiAdapter(server.url()).detail(OPENID, APPID, 99).getCode());
        assertEquals(1501L, (long) new FeedbackApiAdapter(server.url()).detail(OPENID, APPID, 1).getCode());
        assertEquals(1501L, (long) new DeviceApiAdapter(server.url()).detail(OPENID, APPID, 99, false).getCode());
        assertEquals(1501L, (long) new DeviceModelApiAdapter(server.url()).detail(OPENID, APPID, 99, false).getCode());
        // The ROM add gets 1501 because model 99 does not exist.
        assertEquals(1501L, (long) new DeviceRomApiAdapter(server.url()).add(OPENID, APPID, 99, "1.0.0", null, false, 0, "op", "::1").getCode());
        assertEquals(1501L, (long) new LiveApiAdapter(server.url()).detail(OPENID, APPID, 99).getCode());
    }
}
