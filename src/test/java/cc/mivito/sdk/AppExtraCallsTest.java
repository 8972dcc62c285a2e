/*
 * Exercises SDK adapters against a BackendServer that is started before each test and stopped
 * after it. Most tests first log in through UserApiAdapter to get an access token. They then pass
 * that token, with the fixed openid and appid, to the adapter under test and compare the numeric
 * result codes. SMS codes never reach a phone, so sendSms swaps System.out while the send runs and
 * reads the code from what the server printed.
 */
package cc.mivito.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cc.mivito.sdk.api.adapter.CloudApiAdapter;
import cc.mivito.sdk.api.adapter.CloudBaiduApiAdapter;
import cc.mivito.sdk.api.adapter.DeviceApiAdapter;
import cc.mivito.sdk.api.adapter.GoodsApiAdapter;
import cc.mivito.sdk.api.adapter.LiveApiAdapter;
import cc.mivito.sdk.api.adapter.SMSApiAdapter;
import cc.mivito.sdk.api.adapter.ServerListApiAdapter;
import cc.mivito.sdk.api.adapter.TimeZonesApiAdapter;
import cc.mivito.sdk.api.adapter.UserApiAdapter;
import cc.mivito.sdk.api.adapter.WXPayApiAdapter;
import cc.mivito.sdk.result.UserVoResult;
import cc.mivito.sdk.vo.TimeZonesVo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.backend.BackendServer;

/** The app-side calls the app itself does not make, against the backend stand-in. */
public class AppExtraCallsTest {

    /**
     * Passed unchanged as the openid and appid of every call.
     */
    private static final String OPENID = "test-openid";
    private static final String APPID = "test-appid";

    private BackendServer server;
    private UserApiAdapter users;
    private LiveApiAdapter lives;

    @Before
    public void start() {
        server = BackendServer.start();
        users = new UserApiAdapter(server.url());
        lives = new LiveApiAdapter(server.url());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Keeps only the access token and drops the refresh token of the login result.
     */
    private String login(String email, String password) {
        return users.login(OPENID, APPID, email, password).getAccessToken();
    }

    /** Sends an SMS code and reads it from the server's log, as no SMS leaves the stand-in. */
    private String sendSms(String mobile, String type) {
        // The original stream is kept so the finally block restores it even when the send or its
        // assertion fails.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush makes each printed line reach the buffer at once.
        System.setOut(new PrintStream(log, true));
        try {
            assertEquals(0L, (long) new SMSApiAdapter(server.url()).send(mobile, OPENID, APPID, type).getCode());
        } finally {
            System.setOut(out);
        }
        // The code is the digits right after "SMS code " in the captured text. If the server
        // printed no code, find returns false and the test fails.
        Matcher code = Pattern.compile("SMS code (\\d+) for ").matcher(log.toString());
        assertTrue(code.find());
        return code.group(1);
    }

    @Test
    public void smsCodeResetsThePasswordOfAMobileAccount() {
        SMSApiAdapter sms = new SMSApiAdapter(server.url());
        // The account is registered with its own register-type code, so the mobile number has an
        // account before the reset code is sent.
        users.register(OPENID, APPID, "+15550100", "old-pass", sendSms("+15550100", "register"));
        String code = sendSms("+15550100", "reset");
        // A reset code checked as a register code gets 1204, so a code only passes for its own
        // type. Checking it as reset gives 0 and does not use it up, because resetPassword still
        // accepts it on the next line.
        assertEquals(1204L, (long) sms.validate("+15550100", OPENID, APPID, code, "register").getCode());
        assertEquals(0L, (long) sms.validate("+15550100", OPENID, APPID, code, "reset").getCode());
        assertEquals(0L, (long) users.resetPassword(OPENID, APPID, "+15550100", "new-pass", code).getCode());
        assertEquals(0L, (long) users.login(OPENID, APPID, "+15550100", "new-pass").getCode());
        // The same code after a successful reset gets 1204, so the reset used it up.
        assertEquals(1204L, (long) users.resetPassword(OPENID, APPID, "+15550100", "other", code).getCode());
    }

    @Test
    public void refreshTokenGivesANewSessionOnce() {
        UserVoResult login = users.login(OPENID, APPID, "demo@example.com", "demo1234");
        // The refreshed session belongs to the same account, as info with its access token reports
        // demo's username.
        UserVoResult refreshed = users.refreshToken(OPENID, APPID, login.getRefreshToken());
        assertEquals("demo@example.com", users.info(OPENID, APPID, refreshed.getAccessToken()).getUserVo().getUsername());
        // A second refresh with the same refresh token gets 1003, so it works once.
        assertEquals(1003L, (long) users.refreshToken(OPENID, APPID, login.getRefreshToken()).getCode());
        // validatePassword checks against the account behind the token: 0 for the right password,
        // 1203 for a wrong one.
        assertEquals(0L, (long) users.validatePassword(OPENID, APPID, refreshed.getAccessToken(), "demo1234").getCode());
        assertEquals(1203L, (long) users.validatePassword(OPENID, APPID, refreshed.getAccessToken(), "wrong").getCode());
    }

    @Test
    public void liveDetailsCarryTheViewersOwnTimeZone() {
        String demo = login("demo@example.com", "demo1234");
        // If the list has no Asia/Kolkata entry, kolkata stays null and getMinute throws, failing
        // the test.
        TimeZonesVo kolkata = null;
        for (TimeZonesVo zone : new TimeZonesApiAdapter(server.url()).list(OPENID, APPID, demo).getTimeZones()) {
            if (zone.getId().equals("Asia/Kolkata")) {
                kolkata = zone;
            }
        }
        // A zone 5 hours 30 minutes ahead is sent as hour and minute, and the live detail reports
        // it as "+05:30".
        assertEquals(30, kolkata.getMinute());
        lives.setupTimeZone(1003, OPENID, APPID, demo, kolkata.getHour(), kolkata.getMinute());
        assertEquals("+05:30", lives.info(1003, OPENID, APPID, demo).getLive().getTimeZone());
        // Alice reads the same camera 1003 and sees no time zone, so the setting belongs to the
        // viewer who made it.
        assertEquals(null, lives.info(1003, OPENID, APPID, login("alice@example.com", "alice1234")).getLive().getTimeZone());
        assertEquals(0L, (long) lives.offline(1003, OPENID, APPID, demo).getCode());
        assertEquals("ausdom-921", new DeviceApiAdapter(server.url()).info(OPENID, APPID, demo, "CAMUID00000000000003").getDevice().getModel());
        // A UID that demo does not hold gets 1104.
        assertEquals(1104L, (long) new DeviceApiAdapter(server.url()).info(OPENID, APPID, demo, "CAMUID00000000000004").getCode());
    }

    @Test
    public void accountCodeLetsTheOwnerShareToThatAccount() {
        String alice = login("alice@example.com", "alice1234");
        // Alice's code stands for her account. Demo, owner of 1001, then passes it to
        // shareToAccount where an account name would go.
        String code = lives.generateQRForSlave(OPENID, APPID, alice).getAuthorizationCode();
        String demo = login("demo@example.com", "demo1234");
        assertEquals(0L, (long) lives.shareToAccount(1001, OPENID, APPID, demo, code).getCode());
        // Alice's first page of cameras totals two, counting the newly shared 1001.
        assertEquals(2, lives.list(OPENID, APPID, alice, 1, 20).getTotal());
    }

    @Test
    public void baiduBindingIsListedAmongTheCloudStorages() {
        String demo = login("demo@example.com", "demo1234");
        // Demo starts with no cloud storage. After the bind, the first listed entry has type
        // baidu.
        assertEquals(0, new CloudApiAdapter(server.url()).list(OPENID, APPID, demo).getTotal());
        assertEquals(0L, (long) new CloudBaiduApiAdapter(server.url()).bind(OPENID, APPID, demo, "oauth-code").getCode());
        assertEquals("baidu", new CloudApiAdapter(server.url()).list(OPENID, APPID, demo).getList().get(0).getType());
    }

    @Test
    public void serverListNamesThisServer() {
        // The first listed server URL equals the URL of the server that was asked.
        assertEquals(server.url(), new ServerListApiAdapter(server.url()).list(OPENID, APPID).getList().get(0).getUrl());
    }

    @Test
    public void unifiedOrderLeavesTheOrderUnpaid() {
        String demo = login("demo@example.com", "demo1234");
        // Settles plan 1 for camera CAMUID00000000000002 to get an order number, without paying.
        String orderSn = new GoodsApiAdapter(server.url()).settlement(OPENID, APPID, demo, "CAMUID00000000000002", 1, null, "newly").getOrderSn();
        WXPayApiAdapter pay = new WXPayApiAdapter(server.url());
        // Both payment channels answer 1402 for this order, and another account asking for it gets
        // 1501.
        assertEquals(1402L, (long) pay.wxpayUnifiedorder(OPENID, APPID, demo, orderSn).getCode());
        assertEquals(1402L, (long) pay.alipayUnifiedorder(OPENID, APPID, demo, orderSn).getCode());
        assertEquals(1501L, (long) pay.wxpayUnifiedorder(OPENID, APPID, login("alice@example.com", "alice1234"), orderSn).getCode());
    }
}
