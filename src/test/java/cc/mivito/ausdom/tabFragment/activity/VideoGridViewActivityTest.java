/*
 * Robolectric tests for a camera folder's video grid, opened from the album's Videos tab.
 * openVideos writes two living-room recordings one day apart and opens the folder, whose grid
 * lists the newer one first. select enters edit mode and ticks one cell. The tests check the
 * intent that a tap starts for the phone's player, the deletion of a ticked video, and its export
 * into the MediaStore. assertPlayable confirms that the started intent's content address opens
 * exactly the bytes of the video file through the app's content resolver.
 */
package cc.mivito.ausdom.tabFragment.activity;

import static cc.mivito.ausdom.tabFragment.LocalMediaFragmentTest.LIVING_ROOM;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.model.MediaInfoBean;
import cc.mivito.ausdom.tabFragment.LocalMediaFragment;
import cc.mivito.ausdom.tabFragment.LocalMediaFragmentTest;
import cc.mivito.klqlock.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

/** A camera's videos: played by the phone's player through the app's FileProvider, deleted, exported. */
@RunWith(RobolectricTestRunner.class)
public class VideoGridViewActivityTest {

    @Test
    public void aVideoPlaysInThePlayerThroughTheFileProvider() throws Exception {
        VideoGridViewActivity videos = openVideos();
        GridView grid = videos.findViewById(R.id.photoGallery);
        // Position 0 is the newer recording, as the name check on the next line confirms.
        File newer = new File(((MediaInfoBean) grid.getItemAtPosition(0)).getPath());
        assertEquals("VIDEO_20240102_100000.mp4", newer.getName());

        // A tap on the cell and the cell's Play button both hand the file to a player.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Robolectric records started activities on the application shadow, and this takes the one
        // the tap started.
        Intent play = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertPlayable(play, newer);

        // The Play button inside the cell starts a second, separate intent.
        grid.getChildAt(0).findViewById(R.id.video_play).performClick();
        play = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertPlayable(play, newer);
    }

    @Test
    public void deletingSelectedVideosRemovesTheirFilesAndCells() throws Exception {
        VideoGridViewActivity videos = openVideos();
        GridView grid = videos.findViewById(R.id.photoGallery);
        File newer = new File(((MediaInfoBean) grid.getItemAtPosition(0)).getPath());
        File older = new File(((MediaInfoBean) grid.getItemAtPosition(1)).getPath());

        // Ticks the newer video at position 0.
        select(videos, 0);
        videos.findViewById(R.id.bottom_delete).performClick();
        AppRunner.idle();

        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals("Deleted", AppRunner.latestToast());
        assertEquals(1, grid.getCount());
        assertEquals(older.getPath(), ((MediaInfoBean) grid.getItemAtPosition(0)).getPath());
        // The edit bar is hidden once the deletion is done.
        assertFalse(videos.findViewById(R.id.mediaEdit).isShown());
        // the cell now at the first place plays the video that is left
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The remaining cell now points at the older file, not at the deleted one.
        assertPlayable(shadowOf(AppRunner.app()).getNextStartedActivity(), older);
    }

    @Test
    public void exportPutsTheSelectedVideosInThePhoneGallery() throws Exception {
        VideoGridViewActivity videos = openVideos();
        GridView grid = videos.findViewById(R.id.photoGallery);
        // Position 1 is the older recording, and it is the one exported.
        File older = new File(((MediaInfoBean) grid.getItemAtPosition(1)).getPath());

        select(videos, 1);
        videos.findViewById(R.id.bottom_putout).performClick();
        AppRunner.idle();

        // Keeps only the inserts into the MediaStore's external video table and drops every other
        // insert the resolver recorded.
        List<ContentValues> added = shadowOf(AppRunner.app().getContentResolver()).getInsertStatements().stream()
                .filter(s -> s.getUri().equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
                .map(ShadowContentResolver.InsertStatement::getContentValues).collect(Collectors.toList());
        // Exactly one row is added, for the one ticked video.
        assertEquals(1, added.size());
        // The row gives the app's own file path in DATA, along with the file's MIME type and its
        // size in bytes.
        assertEquals(older.getPath(), added.get(0).getAsString(MediaStore.Video.Media.DATA));
        assertEquals("video/mp4", added.get(0).getAsString(MediaStore.Video.Media.MIME_TYPE));
        assertEquals(older.length(), (long) added.get(0).getAsLong(MediaStore.Video.Media.SIZE));
        assertEquals("Exported to the phone gallery", AppRunner.latestToast());
        // Exporting leaves the file in place and ends edit mode.
        assertTrue(older.exists());
        assertFalse(videos.findViewById(R.id.mediaEdit).isShown());
    }

    /** Two recordings of the living room, opened from the album's Videos tab. */
    private static VideoGridViewActivity openVideos() throws Exception {
        Activity main = LocalMediaFragmentTest.openMain();
        // The two videos' modification times are one day apart, which gives the grid a fixed
        // order.
        LocalMediaFragmentTest.video(LIVING_ROOM, "VIDEO_20240101_100000.mp4", 1704103200000L);
        LocalMediaFragmentTest.video(LIVING_ROOM, "VIDEO_20240102_100000.mp4", 1704189600000L);
        LocalMediaFragment album = LocalMediaFragmentTest.showAlbum(main);
        // Tab 1 of the album is the Videos tab.
        LocalMediaFragmentTest.tab(album, 1);
        VideoGridViewActivity videos = LocalMediaFragmentTest.openFolder(album, R.id.videoGridView, "Living room");
        // The folder screen's title joins the camera name and "Videos".
        assertTrue(AppRunner.visibleTexts(videos).contains("Living room - Videos"));
        assertEquals(2, ((GridView) videos.findViewById(R.id.photoGallery)).getCount());
        return videos;
    }

    /** Taps Edit, then the tick of the cell at the position. */
    private static void select(VideoGridViewActivity videos, int position) {
        // The right-hand button switches the grid into edit mode, and idling lets that change
        // settle before a tick box is tapped.
        videos.findViewById(R.id.textviewright).performClick();
        AppRunner.idle();
        GridView grid = videos.findViewById(R.id.photoGallery);
        grid.getChildAt(position).findViewById(R.id.video_cb_select_tag).performClick();
        // The edit bar appears once a cell is ticked.
        assertTrue(videos.findViewById(R.id.mediaEdit).isShown());
    }

    /** The intent's content address, granted for reading, opens the file itself. */
    private static void assertPlayable(Intent play, File video) throws Exception {
        assertEquals("content", play.getData().getScheme());
        // The authority is the app's FileProvider authority, so the player reaches the file
        // through the provider rather than by a file path.
        assertEquals("cc.mivito.ausdom.comelitcam.file_provider", play.getData().getAuthority());
        // The read-grant flag has to be set for the player to be allowed to open the content
        // address.
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The stream is opened through the app's own content resolver, so the FileProvider serves
        // it, and try-with-resources closes it.
        try (InputStream in = AppRunner.app().getContentResolver().openInputStream(play.getData())) {
            assertNotNull(in);
            // Comparing every byte shows that the address maps to this file and not to another
            // one.
            assertArrayEquals(Files.readAllBytes(video.toPath()), in.readAllBytes());
        }
    }
}
