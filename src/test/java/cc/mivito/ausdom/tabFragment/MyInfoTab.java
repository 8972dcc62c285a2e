package cc.mivito.ausdom.tabFragment;

import android.app.Activity;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.MainActivity;
import cc.mivito.klqlock.R;

/** Test helper for the my-info screens: the signed-in main screen on its third tab, and its rows. */
public final class MyInfoTab {

    private MyInfoTab() {
    }

    /** A phone with demo's saved login, the app started from its icon, the "Me" tab chosen. */
    public static Activity open() {
        AppRunner.setUpPhone();
        AppRunner.signIn("demo@example.com", "demo1234");
        AppRunner.launch();
        Activity main = AppRunner.next(4000);
        if (!(main instanceof MainActivity)) {
            throw new IllegalStateException("the main screen did not open: " + main);
        }
        main.findViewById(R.id.RadioButton2).performClick();
        AppRunner.idle();
        return main;
    }

    /** Taps a view of the screen and returns the screen the app opens. */
    public static Activity tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return AppRunner.next(2000);
    }
}
