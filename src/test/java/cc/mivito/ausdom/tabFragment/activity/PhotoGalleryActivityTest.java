/*
 * Robolectric tests for the photo viewer that opens from a camera folder's photo grid in the
 * album. Each test opens the main screen and writes two living-room photos, whose modification
 * times are one day apart, through LocalMediaFragmentTest. It then opens the folder grid, taps a
 * cell, and checks the viewer's labels, pages, bars or delete flow. The grid lists the newest
 * photo first, so cell 0 is the newer photo and cell 1 the older one. The private helpers share
 * the steps: openPhoto opens the viewer at a cell, confirmDelete answers the delete question, and
 * currentPicture and tap drive the picture on the shown page.
 */
package cc.mivito.ausdom.tabFragment.activity;

import static cc.mivito.ausdom.tabFragment.LocalMediaFragmentTest.LIVING_ROOM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.customView.ZoomImageView;
import cc.mivito.ausdom.tabFragment.LocalMediaFragmentTest;
import cc.mivito.klqlock.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The photo viewer opened from a camera's photos: paging with time and size, showing the bars, deleting. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryActivityTest {

    @Test
    public void theGalleryPagesThroughPhotosWithTheirTimeAndSize() throws Exception {
        Activity main = LocalMediaFragmentTest.openMain();
        File older = LocalMediaFragmentTest.photo(LIVING_ROOM, "IMG_20240101_100000.jpg", 1704103200000L);
        File newer = LocalMediaFragmentTest.photo(LIVING_ROOM, "IMG_20240102_100000.jpg", 1704189600000L);
        PhotoGalleryActivity gallery = openPhoto(main, 1);

        TextView title = gallery.findViewById(R.id.main_title);
        TextView time = gallery.findViewById(R.id.aoni_album_pic_time_tv);
        TextView size = gallery.findViewById(R.id.aoni_album_pic_size_tv);
        assertEquals("2/2", title.getText().toString());
        // The time label uses the pattern MM-dd-yyyy HH:mm:ss in the JVM's default time zone. The
        // expected text is built the same way, so it matches whatever zone the run uses.
        assertEquals("Time: " + new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").format(new Date(older.lastModified())),
                time.getText().toString());
        // The size is shown in whole kilobytes by integer division, so a 1,500-byte file shows
        // "Size: 1KB".
        assertEquals("Size: " + older.length() / 1024 + "KB", size.getText().toString());
        // Backs up the size check: a file under 1,024 bytes would read 0KB, a figure that every
        // file that small gives.
        assertTrue(older.length() >= 1024);

        ViewPager pager = gallery.findViewById(R.id.viewPager);
        // Moving to page 0 shows the newer photo. Idling lets the pager's page change update the
        // title and labels before they are read.
        pager.setCurrentItem(0);
        AppRunner.idle();
        assertEquals("1/2", title.getText().toString());
        assertEquals("Time: " + new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").format(new Date(newer.lastModified())),
                time.getText().toString());

        // A tap on the picture hides the bars, the next one shows them again.
        ZoomImageView picture = currentPicture(pager);
        // A drawable with a positive intrinsic width shows that the file was decoded into the view
        // and not left empty.
        assertTrue(picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() > 0);
        View bars = gallery.findViewById(R.id.titleLL);
        tap(picture);
        // The visibility change is awaited with runUntil and a limit of 1000 rather than read at
        // once, because it need not happen in the same step as the tap.
        assertTrue(AppRunner.runUntil(1000, () -> bars.getVisibility() == View.INVISIBLE));
        // The bottom bar hides together with the title bar.
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.bottom_ll).getVisibility());
        tap(picture);
        assertTrue(AppRunner.runUntil(1000, () -> bars.getVisibility() == View.VISIBLE));
    }

    @Test
    public void deletingInTheGalleryRemovesTheFileAndThePageAndTheLastOneCloses() throws Exception {
        Activity main = LocalMediaFragmentTest.openMain();
        File older = LocalMediaFragmentTest.photo(LIVING_ROOM, "IMG_20240101_100000.jpg", 1704103200000L);
        File newer = LocalMediaFragmentTest.photo(LIVING_ROOM, "IMG_20240102_100000.jpg", 1704189600000L);
        // The grid is opened here rather than inside openPhoto, so the test keeps a reference to
        // it and can hand it the viewer's result later.
        PhotoGridViewActivity photos = (PhotoGridViewActivity) LocalMediaFragmentTest.openFolder(
                LocalMediaFragmentTest.showAlbum(main), R.id.photoGridView, "Living room");
        PhotoGalleryActivity gallery = openPhoto(photos, 0);

        // Cell 0 is the newer photo, so this delete removes it and leaves the older one.
        confirmDelete(gallery);
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals("1/1", ((TextView) gallery.findViewById(R.id.main_title)).getText().toString());
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.viewPager)).getAdapter().getCount());

        // Back in the grid, it reads the folder again.
        gallery.onBackPressed();
        // Robolectric does not pass the finished viewer's result back on its own. This line
        // delivers the viewer's result code to the grid as the answer to the viewer's intent.
        shadowOf(photos).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), null);
        AppRunner.idle();
        assertEquals(1, ((GridView) photos.findViewById(R.id.photoGallery)).getCount());

        // Only one cell is left, so position 0 is now the older photo. Deleting this last page
        // finishes the viewer.
        gallery = openPhoto(photos, 0);
        confirmDelete(gallery);
        assertFalse(older.exists());
        assertTrue(gallery.isFinishing());
    }

    /**
     * Opens the album and its living-room folder from the main screen, then taps the cell at the
     * given position.
     */
    private static PhotoGalleryActivity openPhoto(Activity main, int position) {
        PhotoGridViewActivity photos = LocalMediaFragmentTest.openFolder(
                LocalMediaFragmentTest.showAlbum(main), R.id.photoGridView, "Living room");
        return openPhoto(photos, position);
    }

    /** Taps the photo at the position in the camera's grid. */
    private static PhotoGalleryActivity openPhoto(PhotoGridViewActivity photos, int position) {
        GridView grid = photos.findViewById(R.id.photoGallery);
        // Clicks the cell's view and passes its position as both the position and the id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // The viewer is the next activity that AppRunner sees started, waited for with a limit of
        // 1000.
        PhotoGalleryActivity gallery = (PhotoGalleryActivity) AppRunner.next(1000);
        // The condition is never true, so this only runs the app for the full 500 so the pager can
        // lay out and load its pictures. The result is ignored.
        AppRunner.runUntil(500, () -> false);
        return gallery;
    }

    /** Taps Delete and OK in the question. */
    private static void confirmDelete(PhotoGalleryActivity gallery) {
        gallery.findViewById(R.id.bottom_ll).performClick();
        AppRunner.idle();
        // The delete question is taken to be the most recently shown dialog.
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        ((AlertDialog) question).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
    }

    /**
     * ViewPager keeps neighbouring pages as children too. The shown page is the one whose left
     * edge equals the pager's scroll offset: on a 480-wide pager at item 1, scrollX 480 matches
     * the page whose left edge is 480.
     */
    private static ZoomImageView currentPicture(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return page.findViewById(R.id.zoom_image_view);
            }
        }
        // Fails the test if no child lines up with the scroll offset.
        throw new AssertionError("no page shown");
    }

    private static void tap(View v) {
        // Both events share the down time t, and the up event comes 50 later, so the pair forms a
        // single short tap rather than a long press.
        long t = SystemClock.uptimeMillis();
        // Motion event coordinates are relative to the view, so half its width and half its height
        // hit its centre.
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
