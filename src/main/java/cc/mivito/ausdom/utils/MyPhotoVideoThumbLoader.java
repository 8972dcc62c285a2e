/*
 * Shows photo and video thumbnails in ImageViews, keeping decoded bitmaps in an in-memory LRU
 * cache keyed by file path. loadBitmap shows a cached bitmap at once. On a miss it sets a
 * placeholder and starts an AsyncTask that decodes on a worker thread, puts any non-null result in
 * the cache and sets it on the view on the UI thread. removeMemoryCache empties the cache and
 * recycles the bitmap from the last loadBitmap hit.
 */
package cc.mivito.ausdom.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.collection.LruCache;

import cc.mivito.klqlock.R;

public class MyPhotoVideoThumbLoader {

    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_THUMBNAIL = 3;
    private LruCache<String, Bitmap> mMemoryCache;
    private Bitmap bitmap = null;

    public MyPhotoVideoThumbLoader() {
        // Sizes are counted in KiB, and the cache may hold an eighth of the heap limit. With a 256
        // MiB limit, maxMemory is 262144 and cacheSize 32768, and sizeOf charges a 40000-byte
        // bitmap as 39.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry for the key is kept, so the first bitmap stored for a path stays until
        // evicted.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * 清除缓冲
     */
    public void removeMemoryCache() {
        // After this the cache is empty; later loads and puts fill it again.
        mMemoryCache.evictAll();

        // this.bitmap is whatever the most recent loadBitmap found in the cache, or null after a
        // miss, so only that one bitmap is recycled here.
        if (null != this.bitmap) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    public void loadBitmap(String resId, ImageView imageView, int type) {
        this.bitmap = getBitmapFromMemCache(resId);
        if (this.bitmap != null) {
            imageView.setImageBitmap(this.bitmap);
        } else {
            if (type == TYPE_PHOTO) {
                imageView.setImageResource(R.drawable.image_bg);
                PhotoBitmapWorkerTask task = new PhotoBitmapWorkerTask(imageView,true);
                task.execute(resId);
            }else if(type==TYPE_THUMBNAIL){
                imageView.setImageResource(R.drawable.videologo);//默认图片
                PhotoBitmapWorkerTask task = new PhotoBitmapWorkerTask(imageView,false);
                task.execute(resId);
            } else if (type == TYPE_VIDEO) {
                imageView.setImageResource(R.drawable.video_bg);
                VideoBitmapWorkerTask task = new VideoBitmapWorkerTask(imageView);
                task.execute(resId);
            }
        }
    }

    private class PhotoBitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private final ImageView mImageView;
        private boolean isImage = false;

        public PhotoBitmapWorkerTask(ImageView imageView,boolean isImage) {
            this.mImageView = imageView;
            this.isImage = isImage;
        }

        @Override
        protected Bitmap doInBackground(String... paths) {
            final Bitmap bitmap = decodeThumbFromPhoto(paths[0], isImage);
            if (bitmap != null) {
                addBitmapToMemoryCache(paths[0], bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread and sets the result even when decoding failed and it is null.
            mImageView.setImageBitmap(result);
        }

    }

    private class VideoBitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private final ImageView mImageView;

        public VideoBitmapWorkerTask(ImageView imageView) {
            this.mImageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... paths) {
            final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(paths[0],
                    MediaStore.Video.Thumbnails.MICRO_KIND);
            if (bitmap != null) {
                addBitmapToMemoryCache(paths[0], bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            mImageView.setImageBitmap(result);
        }
    }

    private Bitmap decodeThumbFromPhoto(String path, boolean isImage) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bitmapOptions);

        if (isImage) {
            int width = bitmapOptions.outWidth;
            // Example: a 4000-pixel-wide photo gives 40, which BitmapFactory rounds down to a
            // power of two, 32, for a 125-pixel-wide result. Images under 200 pixels wide give 0
            // or 1, both meaning full size.
            bitmapOptions.inSampleSize = width / 100;//缩小的比例
        } else {
            bitmapOptions.inSampleSize = 8;
        }

        bitmapOptions.inJustDecodeBounds = false;
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeFile(path, bitmapOptions);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bmp;
    }

}
