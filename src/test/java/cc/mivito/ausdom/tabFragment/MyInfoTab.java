package cc.mivito.ausdom.tabFragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.MainActivity;
import cc.mivito.klqlock.R;

import org.robolectric.shadows.ShadowDialog;

/** Test helper for the my-info screens: the signed-in main screen on its third tab, rows and dialog buttons. */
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

    /** Taps the button of the latest dialog that shows the text. */
    public static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapInView(dialog.getWindow().getDecorView(), text);
    }

    /** Taps the button inside the view that shows the text. */
    public static void tapInView(View view, String text) {
        View button = find(view, text);
        if (button == null) {
            throw new IllegalStateException("no \"" + text + "\" button in " + view);
        }
        button.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && view.hasOnClickListeners() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
