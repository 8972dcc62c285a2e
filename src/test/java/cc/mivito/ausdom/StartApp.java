package cc.mivito.ausdom;

import android.app.Activity;
import android.widget.EditText;

import cc.mivito.ausdom.user.LoginActivity;
import cc.mivito.klqlock.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the app as a phone does, against the replacement servers, and for each screen
 * it reaches prints the activity's class and its visible texts and writes a PNG into -Dscreens.dir (target/screens).
 * With -Dstart.login=e-mail:password it signs in on the login screen and goes on.
 * Not part of the test run (the pom excludes it); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRunner.setUpPhone();
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        String login = System.getProperty("start.login", "");
        Activity screen = AppRunner.launch();
        // At most 20 screens, so screens that keep opening each other cannot run forever. The loop
        // also stops when no next screen starts.
        for (int n = 1; screen != null && n <= 20; n++) {
            // The condition is never true, so each screen gets the full 20 seconds to settle
            // before it is printed.
            AppRunner.runUntil(20000, () -> false);
            System.out.println("screen " + n + ": " + screen.getClass().getName());
            System.out.println("  texts: " + AppRunner.visibleTexts(screen));
            if (AppRunner.latestToast() != null) {
                System.out.println("  toast: " + AppRunner.latestToast());
            }
            System.out.println("  png: " + AppRunner.screenshot(screen, dir, n + "-" + screen.getClass().getSimpleName()));
            if (screen instanceof LoginActivity && login.contains(":")) {
                ((EditText) screen.findViewById(R.id.edit_email)).setText(login.substring(0, login.indexOf(':')));
                ((EditText) screen.findViewById(R.id.edit_password)).setText(login.substring(login.indexOf(':') + 1));
                screen.findViewById(R.id.btn_login).performClick();
                // Cleared so the login is typed only once, even if the login screen comes back.
                login = "";
            }
            screen = AppRunner.next(10000);
        }
    }
}
