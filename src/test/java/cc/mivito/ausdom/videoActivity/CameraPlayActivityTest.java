package cc.mivito.ausdom.videoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.tabFragment.LocalMediaFragmentTest;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.klqlock.R;

import com.tutk.IOTC.CameraWorld;
import com.tutk.IOTC.SimCamera;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The live view (CameraPlayActivity) as the Devices tab opens it, against the simulated cameras of stubs/world.json:
 * Living room (online, full-duplex talk) and Front door (sleeping battery camera with door unlock, push to talk).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPlayActivityTest {

    static final String LIVING_ROOM = "CAMUID00000000000001";
    static final String FRONT_DOOR = "CAMUID00000000000002";

    private Activity main;

    @Before
    public void setUp() {
        AppRunner.setUpPhone();
        AppRunner.signIn("demo@example.com", "demo1234");
        // the phone plays the shutter sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        AppRunner.launch();
        main = AppRunner.next(4000);
    }

    // ---- jobs

    @Test
    public void videoOfTheCameraPlaysAndBecomesItsThumbnail() {
        Activity play = playing("Living room");
        assertEquals("Living room", ((TextView) play.findViewById(R.id.texttviewtitle)).getText().toString());
        // the sound button comes with the picture (a camera without door unlock)
        assertTrue(play.findViewById(R.id.aoni_device_play_sound_btn).isShown());
        assertTrue(AppRunner.runUntil(100000, () -> new File(FileUtils.getThumbnailFilePath("SN00000001")).length() > 0));
    }

    @Test
    public void batteryCameraShowsItsLevel() {
        CameraWorld.camera(FRONT_DOOR).set("batteryLevel", 65);
        Activity play = open("Front door");
        ImageView battery = play.findViewById(R.id.battery_status);
        assertTrue(AppRunner.runUntil(100000, battery::isShown));
        assertEquals(R.drawable.level_60, shadowOf(battery.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void listeningPlaysTheCameraSoundUntilTappedAgain() {
        AtomicLong played = new AtomicLong();
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> played.addAndGet(audio.length));
        Activity play = playing("Living room");
        View sound = play.findViewById(R.id.aoni_device_play_sound_btn);

        sound.performClick();
        assertTrue(AppRunner.runUntil(100000, () -> played.get() >= 6400));

        sound.performClick();
        long stopped = played.get();
        AppRunner.runUntil(3000, () -> false);
        assertEquals(stopped, played.get());
    }

    @Test
    public void fullDuplexTalkSendsTheMicrophoneUntilTappedAgain() {
        speakIntoTheMicrophone();
        SimCamera camera = CameraWorld.camera(LIVING_ROOM);
        Activity play = playing("Living room");
        // the camera's talk mode 2: a talk switch, no push-to-talk button
        assertFalse(play.findViewById(R.id.taketalk_ll).isShown());
        TextView talk = play.findViewById(R.id.aoni_device_play_full_duplex_btn);

        talk.performClick();
        assertEquals(play.getString(R.string.aoni_device_play_close_talk), talk.getText().toString());
        assertTrue(AppRunner.runUntil(100000, () -> camera.talkBytes.get() >= 6400));

        talk.performClick();
        assertEquals(play.getString(R.string.aoni_device_play_talk), talk.getText().toString());
        assertStaysSilent(camera);
    }

    @Test
    public void pushToTalkSendsTheMicrophoneWhileHeld() {
        speakIntoTheMicrophone();
        SimCamera camera = CameraWorld.camera(FRONT_DOOR);
        Activity play = playing("Front door");
        // the camera's talk mode 1: push to talk
        assertFalse(play.findViewById(R.id.aoni_device_play_full_duplex_btn).isShown());
        View talk = play.findViewById(R.id.taketalk_ll);

        touch(talk, MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(AppRunner.runUntil(100000, () -> camera.talkBytes.get() >= 6400));

        touch(talk, MotionEvent.ACTION_UP, 10, 10);
        assertStaysSilent(camera);
    }

    @Test
    public void snapshotGoesToTheCameraAlbum() throws Exception {
        Activity play = playing("Living room");

        play.findViewById(R.id.takephoto_ll).performClick();

        assertTrue(AppRunner.runUntil(100000, () -> play.getString(R.string.take_photo_success).equals(AppRunner.latestToast())));
        File[] photos = new File(FileUtils.getImageFileDir(), "SN00000001").listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertNotNull(android.graphics.BitmapFactory.decodeFile(photos[0].getPath()));
        // the album tab lists it
        LocalMediaFragmentTest.showAlbum(main);
        assertTrue(AppRunner.visibleTexts(main).toString(), AppRunner.visibleTexts(main).contains("1 photo"));
    }

    @Test
    public void recordingWritesTheStreamToAnMp4() throws Exception {
        Activity play = playing("Living room");
        View record = play.findViewById(R.id.takevideo_ll);
        File folder = new File(FileUtils.getVideoFileDir(), "SN00000001");

        record.performClick();
        assertTrue(play.findViewById(R.id.record_mark).isShown());
        // the recording starts at the camera's next I-frame (one a second)
        assertTrue(AppRunner.runUntil(100000, () -> record.isClickable() && onlyFile(folder) != null
                && onlyFile(folder).getName().endsWith(".tmp") && onlyFile(folder).length() > 1000));

        record.performClick();
        assertFalse(play.findViewById(R.id.record_mark).isShown());
        File video = onlyFile(folder);
        assertTrue(video.getName().matches("VIDEO_\\d{8}_\\d{6}\\.mp4"));
        // it holds the camera's frames, from an I-frame on
        String content = new String(Files.readAllBytes(video.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("\u0000\u0000\u0000\u0001\u0067"));
        assertTrue(content.contains("\u0000\u0000\u0000\u0001\u0041frame "));
    }

    @Test
    public void swipesTurnTheCamera() {
        SimCamera camera = CameraWorld.camera(LIVING_ROOM);
        Activity play = playing("Living room");
        View video = play.findViewById(R.id.aoni_device_play_view_layout);

        swipe(video, 0, 100, 80, 100);
        swipe(video, 0, 100, 80, 100);
        swipe(video, 100, 0, 100, 90);

        assertTrue(AppRunner.runUntil(100000, () -> camera.setting("pan", 0) == -64 && camera.setting("tilt", 0) == -32));
    }

    @Test
    public void doorOpensWithThePinSetInTheLiveView() {
        SimCamera camera = CameraWorld.camera(FRONT_DOOR);
        Activity play = playing("Front door");
        TextView unlock = play.findViewById(R.id.lock_enable_text);
        // no PIN yet: the door button sets one, after the account password
        assertTrue(AppRunner.runUntil(100000, () -> play.getString(R.string.camera_setting_tv).equals(unlock.getText().toString())));
        play.findViewById(R.id.unlock_ll).performClick();
        Dialog account = ShadowDialog.getLatestDialog();
        ((TextView) account.findViewById(R.id.pwd_edit)).setText("demo1234");
        account.findViewById(R.id.ok).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pet_pwd)).setText("246810");
        assertTrue(AppRunner.runUntil(100000, () -> play.getString(R.string.setting_lockpwd_successed).equals(AppRunner.latestToast())));
        assertEquals(play.getString(R.string.unlock_text), unlock.getText().toString());

        play.findViewById(R.id.unlock_ll).performClick();
        enterPin(play, "246810");

        assertTrue(AppRunner.runUntil(100000, () -> play.getString(R.string.open_lock_successed).equals(AppRunner.latestToast())));
        assertEquals(1, camera.setting("doorOpened", 0));
        assertTrue(play.findViewById(R.id.unlock_ll).isShown());
    }

    // ---- rules

    @Test
    public void doorStaysShutForAWrongPinWhileUnlockIsOffAndAfterFiveWrongPins() {
        SimCamera camera = CameraWorld.camera(FRONT_DOOR);
        camera.set("unlockPin", 135790);
        Activity play = playing("Front door");
        TextView unlock = play.findViewById(R.id.lock_enable_text);
        assertTrue(AppRunner.runUntil(100000, () -> play.getString(R.string.unlock_text).equals(unlock.getText().toString())));
        play.findViewById(R.id.unlock_ll).performClick();

        assertUnlockAnswer(play, "111111", play.getString(R.string.open_lockpwd_error));
        camera.set("remoteUnlock", 0);
        assertUnlockAnswer(play, "135790", play.getString(R.string.remote_openlock_disabled));
        camera.set("remoteUnlock", 1);
        for (int i = 2; i <= 4; i++) {
            assertUnlockAnswer(play, "11111" + i, play.getString(R.string.open_lockpwd_error));
        }
        assertUnlockAnswer(play, "111115", play.getString(R.string.open_lock_errorlimit));
        assertUnlockAnswer(play, "135790", play.getString(R.string.open_lock_errorlimit));
        assertEquals(0, camera.setting("doorOpened", 0));
    }

    @Test
    public void aCameraNotConnectedClosesTheScreen() {
        assertTrue(AppRunner.runUntil(100000, () -> main.getString(R.string.camera_sleeping)
                .equals(AppRunner.cameraStatus(main, "Front door"))));
        Activity play = AppRunner.start(new Intent(main, CameraPlayActivity.class).putExtra("uid", FRONT_DOOR));
        assertTrue(play.isFinishing());
    }

    @Test
    public void aCameraLostWhilePlayingOffersOnlyToLeave() {
        Activity play = playing("Living room");

        CameraWorld.setPower(LIVING_ROOM, CameraWorld.OFFLINE);

        String prompt = play.getString(R.string.aoni_device_offline_prompt);
        Dialog[] lost = new Dialog[1];
        assertTrue(AppRunner.runUntil(100000, () -> (lost[0] = dialogSaying(play.getString(R.string.aoni_device_offline_prompt))) != null));
        assertFalse(lost[0].findViewById(R.id.gray_text_btn).isShown());
        lost[0].findViewById(R.id.green_text_btn).performClick();
        assertTrue(play.isFinishing());
    }

    // ---- helpers

    /**
     * Opens the camera's live view as a user does: waits for the Devices tab to show it online (a sleeping camera is
     * woken with its Wake up button) and taps its picture.
     */
    private Activity open(String name) {
        assertTrue(AppRunner.runUntil(100000, () -> AppRunner.cameraRow(main, name) != null
                && !text(AppRunner.cameraRow(main, name), R.id.textstatus).equals(main.getString(R.string.camera_connecting))));
        View wakeUp = AppRunner.cameraRow(main, name).findViewById(R.id.wake_up_device);
        if (wakeUp.isShown()) {
            wakeUp.performClick();
        }
        assertTrue(AppRunner.runUntil(100000, () -> main.getString(R.string.camera_online)
                .equals(AppRunner.cameraStatus(main, name))));
        AppRunner.cameraRow(main, name).findViewById(R.id.video_img_rl).performClick();
        Activity play = AppRunner.next(4000);
        assertTrue(play instanceof CameraPlayActivity);
        return play;
    }

    /** Opens the camera's live view and waits until its picture plays. */
    private Activity playing(String name) {
        Activity play = open(name);
        showSurface(play);
        assertTrue(AppRunner.runUntil(100000, () -> !play.findViewById(R.id.videostream_loading).isShown()));
        return play;
    }

    /**
     * The window gives the player its surface, as Android's renderer does for a shown TextureView (Robolectric's
     * renderer has none). The player is the latest view the live view put into its video layout.
     */
    static void showSurface(Activity play) {
        ViewGroup layout = play.findViewById(R.id.aoni_device_play_view_layout);
        TextureView player = (TextureView) layout.getChildAt(layout.getChildCount() - 1);
        SurfaceTexture texture = new SurfaceTexture(0);
        player.setSurfaceTexture(texture);
        player.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, layout.getWidth(), layout.getHeight());
    }

    /** The phone's microphone hears a 1 kHz tone, delivered as fast as it is recorded (8000 Hz, 16-bit mono). */
    private static void speakIntoTheMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long samples;

            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i + 1 < size; i += 2, samples++) {
                    short sample = (short) (8000 * Math.sin(2 * Math.PI * samples / 8));
                    audio[offset + i] = (byte) sample;
                    audio[offset + i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
    }

    /** Once talk has ended the camera gets no more audio. */
    private static void assertStaysSilent(SimCamera camera) {
        long heard = camera.talkBytes.get();
        AppRunner.runUntil(3000, () -> false);
        assertEquals(heard, camera.talkBytes.get());
    }

    private static void enterPin(Activity play, String pin) {
        assertTrue(play.findViewById(R.id.unlock_pwd_ll).isShown());
        ((TextView) play.findViewById(R.id.pet_pwd)).setText(pin);
    }

    private static void assertUnlockAnswer(Activity play, String pin, String toast) {
        ShadowToast.reset();
        enterPin(play, pin);
        assertTrue(toast, AppRunner.runUntil(100000, () -> toast.equals(AppRunner.latestToast())));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger drawn across the view from (x0, y0) to (x1, y1), in per cent of its size. */
    private static void swipe(View view, int x0, int y0, int x1, int y1) {
        float w = view.getWidth() / 100f;
        float h = view.getHeight() / 100f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0 * w, y0 * h, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    (x0 + (x1 - x0) * step / 5f) * w, (y0 + (y1 - y0) * step / 5f) * h, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x1 * w, y1 * h, 0));
        AppRunner.idle();
    }

    /** The shown dialog of the app's dialog layout with this message, or null. */
    private static Dialog dialogSaying(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View text = dialog.findViewById(R.id.dialog_text1);
            if (dialog.isShowing() && text != null && message.equals(text(text, 0))) {
                return dialog;
            }
        }
        return null;
    }

    private static File onlyFile(File folder) {
        File[] files = folder.listFiles();
        return files != null && files.length == 1 ? files[0] : null;
    }

    private static String text(View view, int id) {
        TextView text = (TextView) (id == 0 ? view : view == null ? null : view.findViewById(id));
        return text == null ? "" : text.getText().toString();
    }
}
