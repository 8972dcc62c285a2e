/*
 * Robolectric tests for a camera folder's photo grid, opened from the album. Both tests write two
 * living-room photos one day apart, open the folder and put the grid into selection. They then
 * delete through the delete bar and check the files on disk, the grid and the toast. After going
 * back, each test resumes the main screen so the album reloads the camera's photo count, or drops
 * the camera once its folder is empty.
 */
package cc.mivito.ausdom.tabFragment.activity;

import static cc.mivito.ausdom.tabFragment.LocalMediaFragmentTest.LIVING_ROOM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.model.MediaInfoBean;
import cc.mivito.ausdom.tabFragment.LocalMediaFragment;
import cc.mivito.ausdom.tabFragment.LocalMediaFragmentTest;
import cc.mivito.klqlock.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A camera's photos: the grid, newest first, and deleting a selection of them. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGridViewActivityTest {

    @Test
    public void deletingSelectedPhotosRemovesTheirFilesAndCells() throws Exception {
        Activity main = LocalMediaFragmentTest.openMain();
        File older = LocalMediaFragmentTest.photo(LIVING_ROOM, "IMG_20240101_100000.jpg", 1704103200000L);
        File newer = LocalMediaFragmentTest.photo(LIVING_ROOM, "IMG_20240102_100000.jpg", 1704189600000L);
        LocalMediaFragment album = LocalMediaFragmentTest.showAlbum(main);
        PhotoGridViewActivity photos = LocalMediaFragmentTest.openFolder(album, R.id.photoGridView, "Living room");
        GridView grid = photos.findViewById(R.id.photoGallery);
        // The grid lists the newest photo first, so position 0 holds the newer file.
        assertEquals(newer.getPath(), ((MediaInfoBean) grid.getItemAtPosition(0)).getPath());

        // A long press starts the selection; the newest photo is ticked and the delete bar taken.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        AppRunner.idle();
        // The long press has put the grid into selection, so this taps the tick box in the first
        // cell.
        grid.getChildAt(0).findViewById(R.id.cb_select_tag).performClick();
        View deleteBar = photos.findViewById(R.id.mediaEdit);
        // The delete bar has to be on screen before it is tapped.
        assertTrue(deleteBar.isShown());
        deleteBar.performClick();
        AppRunner.idle();

        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals("Deleted", AppRunner.latestToast());
        // The grid drops the deleted cell, which leaves only the older photo, at position 0.
        assertEquals(1, grid.getCount());
        assertEquals(older.getPath(), ((MediaInfoBean) grid.getItemAtPosition(0)).getPath());
        // Once the selection is deleted, the delete bar is hidden.
        assertFalse(deleteBar.isShown());

        // Back in the album, the camera's count follows.
        photos.findViewById(R.id.imageback).performClick();
        // Resuming the main activity makes the album read its folders again, so its count text
        // reflects the deletion.
        LocalMediaFragmentTest.resume(main);
        assertTrue(AppRunner.visibleTexts(main).contains("1 photo"));
    }

    @Test
    public void selectAllThenDeleteEmptiesTheFolderAndTheCameraLeavesTheAlbum() throws Exception {
        Activity main = LocalMediaFragmentTest.openMain();
        File a = LocalMediaFragmentTest.photo(LIVING_ROOM, "IMG_20240101_100000.jpg", 1704103200000L);
        File b = LocalMediaFragmentTest.photo(LIVING_ROOM, "IMG_20240102_100000.jpg", 1704189600000L);
        LocalMediaFragment album = LocalMediaFragmentTest.showAlbum(main);
        PhotoGridViewActivity photos = LocalMediaFragmentTest.openFolder(album, R.id.photoGridView, "Living room");

        View right = photos.findViewById(R.id.textviewright);
        // The same right-hand button first reads Edit. After one tap it becomes Select all, which
        // the next tap uses.
        right.performClick();                       // Edit
        assertTrue(AppRunner.visibleTexts(photos).contains("Select all"));
        right.performClick();                       // Select all
        photos.findViewById(R.id.mediaEdit).performClick();
        AppRunner.idle();

        assertFalse(a.exists());
        assertFalse(b.exists());
        // With both files gone, the grid is empty.
        assertEquals(0, ((GridView) photos.findViewById(R.id.photoGallery)).getCount());
        // An empty folder no longer offers the right-hand button.
        assertFalse(right.isShown());

        photos.findViewById(R.id.imageback).performClick();
        LocalMediaFragmentTest.resume(main);
        // Once the folder has no photos, the album no longer lists it, so neither its cell nor its
        // name is shown.
        assertEquals(0, ((GridView) album.getView().findViewById(R.id.photoGridView)).getCount());
        assertFalse(AppRunner.visibleTexts(main).contains("Living room"));
    }
}
