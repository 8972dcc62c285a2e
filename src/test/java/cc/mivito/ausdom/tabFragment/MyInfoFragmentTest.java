/*
 * Tests the Me tab, opened through MyInfoTab: the FAQ row, logout and account deletion, each
 * checked on screen and against the backend. api builds a UserApiAdapter with the app's current
 * openid and appid. Tests use it to call the server directly, either to check a result (the old
 * token refused, the account's login refused) or to set one up, as when the token is logged out on
 * the server before the app's own logout.
 */
package cc.mivito.ausdom.tabFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.WebViewActivity;
import cc.mivito.ausdom.user.LoginActivity;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.UserApiAdapter;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "Me" tab: the FAQ page, logout and delete account. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest {

    /**
     * A fresh adapter per call that picks up the session ids the app holds at that moment.
     */
    private static UserApiAdapter api() {
        UserApiAdapter api = new UserApiAdapter(AppRunner.backend().url());
        api.setOpenId(AusdomApplication.openid);
        api.setAppId(AusdomApplication.appid);
        return api;
    }

    @Test
    public void faqRowShowsTheQuestionsPageTheAppShips() throws Exception {
        Activity main = MyInfoTab.open();
        Activity page = MyInfoTab.tap(main, R.id.problem_rl);
        assertTrue(page instanceof WebViewActivity);
        assertTrue(AppRunner.visibleTexts(page).contains("FAQ"));
        WebView web = page.findViewById(R.id.web_view);
        // The page comes from the bundled asset, and the asset is read to confirm it is an HTML
        // document.
        assertEquals("file:///android_asset/comProblem.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open("comProblem.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html>"));
        }
    }

    @Test
    public void logoutEndsTheSessionAndGoesToLogin() {
        Activity main = MyInfoTab.open();
        // Kept before logout because the app clears its own copy.
        String token = AusdomApplication.accessToken;
        main.findViewById(R.id.btn_logout).performClick();
        AppRunner.tapInDialog("Log out");
        assertTrue(AppRunner.next(4000) instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertNull(new SharePreferenceUtil(main).getUserAccessToken());
        // The saved token now gets 1003 from validateToken, where LoginActivityTest expects 0 for
        // a live token.
        assertEquals(1003L, (long) api().validateToken(AusdomApplication.openid, AusdomApplication.appid, token).getCode());
    }

    @Test
    public void refusedLogoutShowsTheServerMessageAndKeepsTheLogin() {
        Activity main = MyInfoTab.open();
        String token = AusdomApplication.accessToken;
        // Ends the session on the server first, so the app's own logout request is refused.
        api().logout(token);
        main.findViewById(R.id.btn_logout).performClick();
        AppRunner.tapInDialog("Log out");
        assertTrue(AppRunner.runUntil(4000, () -> AppRunner.latestToast() != null));
        assertTrue(AppRunner.latestToast().contains("access token is invalid"));
        assertFalse(main.isFinishing());
        // After the refusal the stored token is the one from before.
        assertEquals(token, new SharePreferenceUtil(main).getUserAccessToken());
    }

    /** A refusal that comes back after the screen is gone is dropped. */
    @Test
    public void refusedLogoutAfterTheScreenIsGoneShowsNothing() {
        Activity main = MyInfoTab.open();
        api().logout(AusdomApplication.accessToken);
        main.findViewById(R.id.btn_logout).performClick();
        // tapped with no time for the answer to come before the screen goes
        AppRunner.button(AppRunner.dialog(), "Log out").performClick();
        // Destroys the screen before the refusal arrives. Two seconds at real pace then give the
        // answer time to come back, and no toast may appear.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        AppRunner.runAtRealPace(2000, () -> false);
        assertNull(AppRunner.latestToast());
    }

    @Test
    public void deleteAccountRemovesItAndGoesToLogin() {
        Activity main = MyInfoTab.open();
        main.findViewById(R.id.btn_unsubscribe).performClick();
        AppRunner.tapInDialog("Delete");
        assertTrue(AppRunner.next(4000) instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertNull(new SharePreferenceUtil(main).getUserAccessToken());
        // Logging in with the same credentials now returns 1202 instead of a session.
        assertEquals(1202L, (long) api().login("demo@example.com", "demo1234").getCode());
    }
}
