package cc.mivito.ausdom.tabFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.model.MediaListBean;
import cc.mivito.ausdom.tabFragment.activity.PhotoGridViewActivity;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.klqlock.R;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The album tab: one entry per camera whose folder holds photos (videos), opened from the main screen. The helpers
 * here (open the main screen, show the album, write album files) serve the album screens' tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaFragmentTest {

    /** Demo's cameras in stubs/world.json. */
    public static final String LIVING_ROOM = "SN00000001";
    /**
     * Album folders are named by these serial numbers, so they are a different kind of id from the
     * uids in the camera tests.
     */
    public static final String FRONT_DOOR = "SN00000002";
    public static final String GARAGE = "SN00000003";

    /**
     * Front door has no files, so it gets no entry. Each tab lists only the cameras that have
     * files of its own kind.
     */
    @Test
    public void theAlbumListsEachCameraWithItsPhotosAndVideos() throws Exception {
        Activity main = openMain();
        // Each file's name must be new within its camera folder, or the later call overwrites the
        // earlier file and the count drops.
        photo(LIVING_ROOM, "IMG_20240101_100000.jpg", 1704103200000L);
        photo(LIVING_ROOM, "IMG_20240102_100000.jpg", 1704189600000L);
        photo(GARAGE, "IMG_20240103_100000.jpg", 1704276000000L);
        video(LIVING_ROOM, "VIDEO_20240101_100000.mp4", 1704103200000L);

        LocalMediaFragment album = showAlbum(main);
        List<String> texts = AppRunner.visibleTexts(main);
        // The count's wording follows the number: "2 photos" for two, "1 photo" for one.
        assertTrue(texts.toString(), texts.containsAll(List.of("Living room", "2 photos", "Garage", "1 photo")));
        assertFalse(texts.contains("Front door"));
        assertFalse(texts.contains("No photos yet"));

        tab(album, 1);
        texts = AppRunner.visibleTexts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("Living room", "1 video")));
        assertFalse(texts.contains("Garage"));
        assertFalse(texts.contains("2 photos"));

        tab(album, 0);
        PhotoGridViewActivity photos = openFolder(album, R.id.photoGridView, "Garage");
        assertTrue(AppRunner.visibleTexts(photos).contains("Garage - Photos"));
        GridView grid = photos.findViewById(R.id.photoGallery);
        assertEquals(1, grid.getCount());
        ImageView cell = grid.getChildAt(0).findViewById(R.id.imgQueue);
        // Glide decodes off the main thread, so this polls up to 2 s. The file has to be a real
        // JPEG for the drawable to appear at all.
        assertTrue(AppRunner.runUntil(2000, () -> cell.getDrawable() instanceof GlideBitmapDrawable));
    }

    @Test
    public void camerasWithoutAlbumFilesShowNone() throws Exception {
        Activity main = openMain();
        // Only a .jpg is a photo and only an .mp4 a video; an unfinished recording (.tmp) is removed on the way.
        File notes = file(FileUtils.getImageFileDir() + "/" + FRONT_DOOR + "/notes.txt", 10);
        File recording = file(FileUtils.getVideoFileDir() + "/" + FRONT_DOOR + "/VIDEO_20240101_100000.tmp", 2048);

        LocalMediaFragment album = showAlbum(main);
        GridView photos = album.getView().findViewById(R.id.photoGridView);
        assertEquals(0, photos.getCount());
        assertTrue(AppRunner.visibleTexts(main).contains("No photos yet"));

        tab(album, 1);
        GridView videos = album.getView().findViewById(R.id.videoGridView);
        assertEquals(0, videos.getCount());
        assertTrue(AppRunner.visibleTexts(main).contains("No videos yet"));
        assertTrue(notes.exists());
        assertFalse(recording.exists());
    }

    // ---- helpers for the album's screens ----

    /**
     * The app started with demo's saved login, on the main screen once the Devices tab has loaded the camera list
     * from the backend.
     */
    public static Activity openMain() {
        Activity main = AppRunner.openMain("demo@example.com", "demo1234");
        // Album entries are checked by camera name, so this waits up to 10 s for exactly the three
        // demo cameras to arrive.
        assertTrue(AppRunner.runUntil(10000, () -> AusdomApplication.cameraList != null
                && AusdomApplication.cameraList.size() == 3));
        return main;
    }

    /** Taps the Album button of the main screen. */
    public static LocalMediaFragment showAlbum(Activity main) {
        main.findViewById(R.id.RadioButton1).performClick();
        // The poll's result is ignored. If the fragment has not resumed within 2 s, null comes
        // back and the caller fails on getView().
        AppRunner.runUntil(2000, () -> album(main) != null && album(main).isResumed());
        return album(main);
    }

    private static LocalMediaFragment album(Activity main) {
        // "Tab2" is the tag the album fragment is found by. Anything else under that tag fails the
        // cast.
        return (LocalMediaFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("Tab2");
    }

    /** Taps the album's Photos (0) or Videos (1) tab. */
    public static void tab(LocalMediaFragment album, int index) {
        TabHost tabs = album.getView().findViewById(R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(index).performClick();
        AppRunner.idle();
    }

    /** Taps the camera's entry in the album grid and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openFolder(LocalMediaFragment album, int gridId, String cameraName) {
        GridView grid = album.getView().findViewById(gridId);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((MediaListBean) grid.getItemAtPosition(i)).getDeviceName().equals(cameraName)) {
                // getChildAt(i) matches position i only while the grid is unscrolled. An item that
                // is not laid out gives a null child.
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
                T next = (T) AppRunner.next(1000);
                // The condition never holds, so this just runs the app for the full second while
                // the new screen loads.
                AppRunner.runUntil(1000, () -> false);
                return next;
            }
        }
        throw new AssertionError(cameraName + " is not in the album");
    }

    /** The user comes back to the activity (it pauses and resumes). */
    public static void resume(Activity activity) {
        // Pause must come before resume, as in the real lifecycle.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        AppRunner.runUntil(1000, () -> false);
    }

    /** A snapshot of the camera as the app names them: a real JPEG of a few KB, with the given time. */
    public static File photo(String sn, String name, long lastModified) throws IOException {
        File f = new File(FileUtils.getImageFileDir() + "/" + sn + "/" + name);
        f.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // Seeded by the name, so a name always gives the same pixels. The noise keeps the 160x120
        // (19,200-pixel) JPEG at a few KB instead of almost nothing.
        Random noise = new Random(name.hashCode());
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                // The alpha byte is forced to 0xFF so every pixel is opaque.
                picture.setPixel(x, y, 0xFF000000 | noise.nextInt(0xFFFFFF));
            }
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The time is set after the stream closes, because writing the file would move the
        // modification time again.
        f.setLastModified(lastModified);
        return f;
    }

    /** A recording of the camera as the app names them (a small file of its own bytes), with the given time. */
    public static File video(String sn, String name, long lastModified) throws IOException {
        File f = file(FileUtils.getVideoFileDir() + "/" + sn + "/" + name, 4096);
        f.setLastModified(lastModified);
        return f;
    }

    private static File file(String path, int size) throws IOException {
        File f = new File(path);
        f.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        // Seeded by the path, so the same path always gets the same bytes.
        new Random(path.hashCode()).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }
}
