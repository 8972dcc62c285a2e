package cc.mivito.ausdom.tabFragment;

import android.app.Activity;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.klqlock.R;

/** Test helper for the my-info screens: the signed-in main screen on its third tab, and its rows. */
public final class MyInfoTab {

    private MyInfoTab() {
    }

    /** A phone with demo's saved login, the app started from its icon, the "Me" tab chosen. */
    public static Activity open() {
        Activity main = AppRunner.openMain("demo@example.com", "demo1234");
        // RadioButton2 picks the Me tab; RadioButton1 is the album.
        main.findViewById(R.id.RadioButton2).performClick();
        AppRunner.idle();
        return main;
    }

    /** Taps a view of the screen and returns the screen the app opens. */
    public static Activity tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Fails later in the caller if no activity starts within 2 s.
        return AppRunner.next(2000);
    }
}
