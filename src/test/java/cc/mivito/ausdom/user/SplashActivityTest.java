/*
 * Robolectric tests of where the app goes at start. Each test sets up the phone through AppRunner,
 * launches the launcher activity and takes the next activity it starts. Without a saved sign-in
 * that is LoginActivity, and with one it is MainActivity. In both cases the splash must be
 * finishing.
 */
package cc.mivito.ausdom.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher is the splash, which routes to login or, with a saved login, to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        AppRunner.setUpPhone();
    }

    @Test
    public void withoutSavedLoginTheSplashEndsOnLogin() {
        Activity splash = AppRunner.launch();
        assertTrue(splash instanceof SplashActivity);
        // The splash must still be showing 2500 ms after launch, and the login screen must follow
        // within the next 1000 ms.
        assertTrue(AppRunner.next(2500) == null);
        Activity next = AppRunner.next(1000);
        assertTrue(next instanceof LoginActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withSavedLoginTheSplashOpensMain() {
        // Signing in before launch leaves a saved login for the splash to find.
        AppRunner.signIn("demo@example.com", "demo1234");
        Activity splash = AppRunner.launch();
        Activity next = AppRunner.next(4000);
        assertTrue(next instanceof MainActivity);
        // The main screen started from the splash carries the extra from set to nologin.
        assertEquals("nologin", next.getIntent().getStringExtra("from"));
        assertTrue(splash.isFinishing());
    }
}
