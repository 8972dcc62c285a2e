/*
 * Runs the app-side UserApiAdapter against a BackendServer that is started before each test and
 * stopped after it, so every test begins with the same seeded accounts and no registration or
 * logout carries over to another test. Each test makes a login, logout, registration or
 * password-reset call. It then checks the numeric code in the result, where 0 means success, and
 * sometimes the token or user id the result carries.
 */
package cc.mivito.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cc.mivito.sdk.api.adapter.UserApiAdapter;
import cc.mivito.sdk.result.UserVoResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.backend.BackendServer;

/** Accounts against the backend stand-in: login, tokens, registration, password reset. */
public class UserApiAdapterTest {

    private static final String OPENID = "test-openid";
    private static final String APPID = "test-appid";

    private BackendServer server;
    private UserApiAdapter api;

    @Before
    public void start() {
        server = BackendServer.start();
        api = new UserApiAdapter(server.url());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loginGivesAValidToken() {
        UserVoResult login = api.login(OPENID, APPID, "demo@example.com", "demo1234");
        assertEquals(0L, (long) login.getCode());
        assertEquals(1L, login.getUserVo().getId());
        assertNotNull(login.getAccessToken());
        // The token that login returns must pass validateToken with 0 while the session is still
        // open.
        assertEquals(0L, (long) api.validateToken(OPENID, APPID, login.getAccessToken()).getCode());
    }

    @Test
    public void wrongPasswordIsRefused() {
        UserVoResult login = api.login(OPENID, APPID, "demo@example.com", "wrong");
        assertEquals(1203L, (long) login.getCode());
        assertEquals(null, login.getAccessToken());
    }

    @Test
    public void tokenIsInvalidAfterLogout() {
        String token = api.login(OPENID, APPID, "demo@example.com", "demo1234").getAccessToken();
        assertEquals(0L, (long) api.logout(OPENID, APPID, token).getCode());
        // After logout the same token gets 1003 instead of 0, so logout has to end the session on
        // the server and not only in the caller.
        assertEquals(1003L, (long) api.validateToken(OPENID, APPID, token).getCode());
    }

    @Test
    public void registeredAccountCanLogIn() {
        // The account can log in at once with the password it was registered with; the empty last
        // argument to register is accepted.
        assertEquals(0L, (long) api.register(OPENID, APPID, "new@example.com", "secret1", "").getCode());
        assertEquals(0L, (long) api.login(OPENID, APPID, "new@example.com", "secret1").getCode());
    }

    @Test
    public void registeredEmailCannotRegisterAgain() {
        // The demo account's email is refused with 1201 even with a different password, so a
        // duplicate is judged by the email alone.
        assertEquals(1201L, (long) api.register(OPENID, APPID, "demo@example.com", "other", "").getCode());
    }

    @Test
    public void forgetPasswordKnowsOnlyRegisteredEmails() {
        assertEquals(0L, (long) api.forgetPassword(OPENID, APPID, "demo@example.com").getCode());
        // An unknown email gets 1202 and not 0, so the result tells a registered address from an
        // unknown one.
        assertEquals(1202L, (long) api.forgetPassword(OPENID, APPID, "nobody@example.com").getCode());
    }
}
