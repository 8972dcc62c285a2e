package cc.mivito.ausdom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.common.AONIConstant;
import cc.mivito.ausdom.db.DBHelper;
import cc.mivito.ausdom.manager.aliyun.AONICloudManager;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.UserApiAdapter;
import cc.mivito.sdk.result.UserVoResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.BackendServer;
import stubs.oss.OssServer;

/**
 * Runs the app under Robolectric the way Android starts it: Robolectric has created the Application from the
 * manifest; this starts the manifest's launcher activity, answers the permission dialogs as a user who allows them,
 * and follows each activity the app starts. The phone has Wi-Fi and a mounted external storage, and the app talks to
 * the replacement servers from stubs/.
 */
public final class AppRunner {

    /**
     * Kept from test to test so the next setUpPhone can stop them; null before the first
     * setUpPhone.
     */
    private static BackendServer backend;
    private static OssServer oss;

    private AppRunner() {
    }

    public static BackendServer backend() {
        return backend;
    }

    public static OssServer oss() {
        return oss;
    }

    /**
     * The phone: Wi-Fi connected, external storage mounted; and fresh backend and OSS replacements (state as in
     * stubs/world.json) that the app is pointed at through the cloud.api.url and stubs.oss.endpoint settings.
     */
    public static void setUpPhone() {
        // Cleared first, so nothing the previous test's app left in statics (open database, token)
        // meets this test's servers.
        freshProcess();
        if (backend != null) {
            backend.stop();
            oss.stop();
        }
        oss = OssServer.start();
        // Set before the app starts: it reads these properties in place of its own server
        // addresses.
        System.setProperty("stubs.oss.endpoint", oss.url());
        backend = BackendServer.start();
        System.setProperty("cloud.api.url", backend.url());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AONIConstant.PIC_FILE is fixed when the class loads, while Robolectric gives each test a new storage
        // folder; a phone's storage stays where it is (the FileProvider shares files by their place in it).
        // The app's folder starts empty.
        ShadowEnvironment.setExternalStorageDirectory(new File(AONIConstant.PIC_FILE).getParentFile().toPath());
        deleteTree(new File(AONIConstant.PIC_FILE));
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Application.CONNECTIVITY_SERVICE);
        // Type Wi-Fi, subtype 0, available and connected; the app sees this as the active network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /**
     * Robolectric makes a new Application for each test but keeps the classes loaded: the app's statics that a new
     * process would start without are cleared here (the open database, the camera list, the stored token).
     */
    private static void freshProcess() {
        try {
            // dbUtils is private, hence reflection; renaming it in DBHelper fails every test here
            // with IllegalStateException.
            Field db = DBHelper.class.getDeclaredField("dbUtils");
            db.setAccessible(true);
            db.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Each static the app keeps across a process belongs in this list, or one test's state
        // shows up in the next.
        AusdomApplication.cameraList = null;
        AusdomApplication.accessToken = null;
        AONICloudManager.dateNextMarker = null;
        AONICloudManager.dateDatailNextMarker = null;
        AusdomApplication.refresh_device_list = false;
        AusdomApplication.DELETE_DEVICE_FLAG = false;
        AusdomApplication.playing_video = false;
    }

    private static void deleteTree(File file) {
        // Null for a plain file or a missing path; children are removed first because a folder
        // must be empty to delete. Failures are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** A saved login, as LoginActivity leaves it: the next start goes from the splash to the main screen. */
    public static void signIn(String email, String password) {
        // Needs setUpPhone first, which sets backend; the login goes straight to the stub backend,
        // not through LoginActivity.
        UserApiAdapter api = new UserApiAdapter(backend.url());
        api.setOpenId(AusdomApplication.openid);
        api.setAppId(AusdomApplication.appid);
        UserVoResult login = api.login(email, password);
        SharePreferenceUtil sp = new SharePreferenceUtil(app());
        sp.setServiceFlag(1);
        sp.setUserAccessToken(login.getAccessToken());
        sp.setEmail(email);
        sp.setEmailPwd(password);
        sp.setUserId(String.valueOf(login.getUserVo().getId()));
        // The same id is also stored as a long under "userVo_id"; both places must agree.
        SharePreferenceUtil.saveLong(app(), "userVo_id", login.getUserVo().getId());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity of the manifest, as a tap on the app's icon does. */
    public static Activity launch() {
        // Null when the manifest has no launcher activity, and start then throws
        // NullPointerException.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity an intent names, then answers its permission request. */
    public static Activity start(Intent intent) {
        // An intent without a component is not resolved here: only explicit intents to the app's
        // own classes can be built.
        if (intent.getComponent() == null) {
            throw new IllegalStateException("not an activity of the app: " + intent);
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, postCreate, resume and visible, the order a phone uses.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            allowPermissions(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void allowPermissions(Activity activity) {
        // Idle first so a request posted after onResume is the one found; only the last request is
        // answered.
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        // Granted both in the shadow package manager and through the callback, so
        // checkSelfPermission later agrees with the answer.
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle();
    }

    /** Lets the main looper run what is due, and background work a little real time. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the app for up to the given virtual time (background threads get real time alongside), until the
     * condition holds. Returns whether it held.
     */
    public static boolean runUntil(long millis, BooleanSupplier done) {
        // Steps of 100 ms of virtual time, each followed by 10 ms of real sleep for background
        // threads. For millis 4000: 41 steps, up to 4100 ms virtual, 42 checks.
        for (long t = 0; t <= millis; t += 100) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /**
     * Runs the app with its clock at the pace of the real one, until the condition holds: for screens that count on a
     * timer of the real clock and a countdown of the app's at once.
     */
    public static boolean runAtRealPace(long millis, BooleanSupplier done) {
        long start = System.currentTimeMillis();
        long last = start;
        while (!done.getAsBoolean()) {
            long now = System.currentTimeMillis();
            if (now - start > millis) {
                return false;
            }
            // Advances the looper by the real time since the last step, so app timers and
            // real-clock timers keep pace; the limit is real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** A phone with the account's saved login, the app started from its icon: the main screen. */
    public static MainActivity openMain(String email, String password) {
        setUpPhone();
        signIn(email, password);
        launch();
        // The launcher is the splash; the main screen must be the next activity it starts within 4
        // s of virtual time.
        Activity main = next(4000);
        if (!(main instanceof MainActivity)) {
            throw new IllegalStateException("the main screen did not open: " + main);
        }
        return (MainActivity) main;
    }

    /** Waits up to the given virtual time for the app to start an activity, and starts it. Null when none comes. */
    public static Activity next(long millis) {
        // A one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        runUntil(millis, () -> (next[0] = nextOwnIntent()) != null);
        return next[0] == null ? null : start(next[0]);
    }

    /** The next intent the app started for one of its own activities; others (the permission dialog) are passed. */
    public static Intent nextOwnIntent() {
        Intent intent;
        // Takes intents off the queue: ones passed over are gone for later calls.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    /** The row of the main screen's Devices tab that shows the camera of this name, or null. */
    public static View cameraRow(Activity main, String name) {
        ViewGroup grid = main.findViewById(R.id.cameraGridView);
        // Only laid-out children are searched, so a camera scrolled out of the grid has no row.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            TextView label = row.findViewById(R.id.camera_name);
            if (label != null && name.equals(label.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** The status text of the camera's row in the Devices tab, or null while there is no row. */
    public static String cameraStatus(Activity main, String name) {
        View row = cameraRow(main, name);
        return row == null ? null : ((TextView) row.findViewById(R.id.textstatus)).getText().toString();
    }

    /** The first text of each laid-out row of the list. */
    public static List<String> rowTexts(ListView list) {
        // Idle first so pending layout has added rows; a row with no non-empty text gives null.
        idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = firstText(list.getChildAt(i));
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    private static TextView firstText(View view) {
        // Empty text views are passed over so a blank label does not hide the row's first real
        // text; the search is depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = firstText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The content of the latest dialog the app shows. */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is looked at; once it is dismissed, earlier ones still shown are
        // not found.
        if (dialog == null || !dialog.isShowing()) {
            throw new IllegalStateException("no dialog shown");
        }
        return dialog.getWindow().getDecorView();
    }

    /** Taps the button of the latest dialog that shows the text. */
    public static void tapInDialog(String text) {
        tapIn(dialog(), text);
    }

    /** Taps the button inside the view that shows the text. */
    public static void tapIn(View view, String text) {
        View button = button(view, text);
        if (button == null) {
            throw new IllegalStateException("no \"" + text + "\" button in " + view);
        }
        button.performClick();
        idle();
    }

    /**
     * The view inside the view that shows the text: a shown one that takes taps (a dialog's title and its button may
     * read the same), else any.
     */
    public static View button(View view, String text) {
        View found = find(view, text, true);
        return found != null ? found : find(view, text, false);
    }

    private static View find(View view, String text, boolean tappable) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && (!tappable || view.isShown() && view.hasOnClickListeners())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, tappable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a user sees on the activity's window: every shown, non-empty text view, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when any ancestor is hidden, so a hidden group's whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The text of the latest toast the app showed (its own layout holds a text view), or null. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast with its own layout has no text of its own: every text view in it is joined with
        // spaces, empty ones too.
        if (toast.getView() != null) {
            List<String> texts = new ArrayList<>();
            collectAll(toast.getView(), texts);
            return String.join(" ", texts);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void collectAll(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectAll(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Writes a PNG of the activity's window into the folder. */
    public static File screenshot(Activity activity, File dir, String name) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        // A screen's opening animations (a fade-in, a checkbox's tick) start on the first frame drawn: that frame is
        // drawn and thrown away, the animations run, and the screen is drawn as it then looks.
        draw(root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap bitmap = draw(root);
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    /**
     * Draws the window as it is now. Robolectric's window draws no frames of its own, so the frame time that view
     * animations read is set here to the clock's, as a phone's window sets it for each frame.
     */
    private static Bitmap draw(View root) {
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime",
                SystemClock.uptimeMillis());
        // At least 1 by 1, because createBitmap throws for a zero width or height, as before the
        // first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
