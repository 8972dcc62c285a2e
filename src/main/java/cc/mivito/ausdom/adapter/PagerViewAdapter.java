/*
 * Shows the photos in PhotoGridViewActivity.photoData as ViewPager pages, each a ZoomImageView
 * holding a downsampled decode of that photo's file path. instantiateItem first reads only the
 * image size, picks a power-of-two sample size against the screen's pixel size, then decodes as
 * RGB_565, inflates the page and adds it to the container; destroyItem removes the page view. The
 * bitmap from the latest decode is kept in a field so destroyBitmap can recycle it. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page.
 */
package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.viewpager.widget.PagerAdapter;

import cc.mivito.ausdom.customView.ZoomImageView;
import cc.mivito.ausdom.tabFragment.activity.PhotoGridViewActivity;
import cc.mivito.klqlock.R;

public class PagerViewAdapter extends PagerAdapter{

    private Context context;
    /**
     * Only the bitmap from the most recent instantiateItem call is kept here; each new page
     * overwrites it.
     */
    Bitmap bitmap = null;
    private Handler handler;
    String directory;

    public PagerViewAdapter(Context context, Handler handler, String directory){
        this.context = context;
        this.handler = handler;
        this.directory = directory;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // Read from the shared static list on every call, so changes to that list show after
        // notifyDataSetChanged.
        return PhotoGridViewActivity.photoData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // An out-of-range position returns null and adds nothing to the container.
        if(position < 0 || position >= PhotoGridViewActivity.photoData.size()){
            return null;
        }

        String path = PhotoGridViewActivity.photoData.get(position).path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; if the file
        // can't be decoded they are -1, so the loop below stops at once with a sample size of 1.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path,options);
        DisplayMetrics dm = getDidplayMatric(context);

        int i = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        Log.e("照片输出宽高", "宽=" + width + "高=" + height);
        // Halves the size until half of it fits the screen, doubling the sample each time, e.g.
        // 4000x3000 on 1080x1920: 4000 -> 2000 gives i = 2. The loop stops once both
        // halves fit, so the final size may still be up to twice the screen.
        while (true) {
            if ((width / 2) <= dm.widthPixels && (height / 2) <= dm.heightPixels) {
                break;
            }

            i *= 2;
            width /= 2;
            height /= 2;
        }

        // A sample size of i divides each side by i, so the pixel count drops by i squared; with i
        // = 2, a 4000x3000 image decodes at 2000x1500.
        options.inSampleSize = i;
        options.inJustDecodeBounds = false;

        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        // RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        try{
            bitmap = BitmapFactory.decodeFile(path,options);
            view = LayoutInflater.from(context).inflate(R.layout.zoom_image_layout, null);

            ZoomImageView mZoomImageView = (ZoomImageView) view.findViewById(R.id.zoom_image_view);
            mZoomImageView.setImageBitmap(bitmap);
            mZoomImageView.setHandler(handler);
            container.addView(view);
        }catch (OutOfMemoryError e){
            // An out-of-memory error is only logged; if it happens during the decode, view stays
            // null and no page is added.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Recycles and clears only the stored bitmap, so a second call does nothing.
     */
    public void destroyBitmap(){
        if(bitmap != null){
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Returns the default display's size in pixels, which is the target used when picking the
     * sample size.
     */
    public static DisplayMetrics getDidplayMatric(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    @Override
    public int getItemPosition(Object object){
        // POSITION_NONE makes ViewPager treat every existing page as gone, so each
        // notifyDataSetChanged destroys and re-creates them through instantiateItem.
        return POSITION_NONE;
    }
}
