/*
 * Loads images from file paths into ImageViews off the main thread, through a process-wide
 * singleton holding one fixed thread pool, one byte-sized LruCache keyed by path and one
 * main-looper Handler. A load call tags the view with its path, then takes the bitmap from the
 * cache or decodes the file on the pool and caches it. sendMessage wraps view, path, bitmap and
 * callback in an ImageHolder for the Handler. On the main thread the Handler sets the bitmap and
 * calls onSuccess only if the view still exists and still carries that path; a failure clears a
 * still-existing view and calls onError. The one-argument load only fills the cache.
 */
package cc.mivito.ausdom.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载
 */
public class AONIImageLoader {

    /**
     * Message codes for the handler; IMAGE_TAG is the view tag key that holds the requested path.
     */
    private static final int SUCCESS = 1;
    private static final int FAILURE = 2;
    private static final int IMAGE_TAG = -1;

    private Handler mHandler;

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile AONIImageLoader mInstance;
    //线程池
    private ExecutorService mThreadPool;
    //Bitmap图片缓存
    private LruCache<String, Bitmap> mLruCache;

    private BitmapFactory.Options options;

    private AONIImageLoader() {
        // Bound to the main looper so setImageBitmap and the callbacks run on the UI thread
        // whatever thread sent the message.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case SUCCESS:
                        ImageHolder holder = (ImageHolder) msg.obj;
                        ImageView imageView = holder.imageViewRef.get();
                        // Drops the result if the view was collected or has since been tagged with
                        // another path.
                        if (null == imageView || !holder.path.equals(imageView.getTag(IMAGE_TAG))) {
                            return;
                        }
                        try {
                            imageView.setImageBitmap(holder.bitmap);
                            holder.callback.onSuccess(holder.bitmap);
                        } catch (Exception e) {
                            holder.callback.onError();
                        }
                        break;
                    case FAILURE:
                        // Failure holders always carry a null bitmap, so this clears the view's
                        // image; no tag comparison is made here.
                        ImageHolder errHolder = (ImageHolder) msg.obj;
                        ImageView errImageView = errHolder.imageViewRef.get();
                        if (null == errImageView) {
                            return;
                        }
                        try {
                            errImageView.setImageBitmap(errHolder.bitmap);
                            errHolder.callback.onError();
                        } catch (Exception e) {
                            errHolder.callback.onError();
                        }

                        break;
                }
            }
        };
        // Pool size is the processor count plus one; the threads are never shut down.
        int threadCount = Runtime.getRuntime().availableProcessors() + 1;
        mThreadPool = Executors.newFixedThreadPool(threadCount);
        options = defaultBitmapOptions();
        // Entries are weighed in bytes against a budget of one eighth of the maximum heap: a 256
        // MB heap allows 32 MB of bitmaps.
        mLruCache = new LruCache<String, Bitmap>(getCacheSize()) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * 获取ImageLoader单例
     *
     * @return ImageLoader
     */
    public static AONIImageLoader getInstance() {
        if (null == mInstance) {
            synchronized (AONIImageLoader.class) {
                if (null == mInstance) {
                    mInstance = new AONIImageLoader();
                }
            }
        }
        return mInstance;
    }

    private BitmapFactory.Options defaultBitmapOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // RGB_565 stores 2 bytes per pixel and drops alpha, so a 1000x1000 image takes 2,000,000
        // bytes in the cache.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    /**
     * 预先加载图片
     *
     * @param url 图片url
     */
    public void load(final String url) {
        // Cache hits do nothing; misses are decoded on the pool with no callback and no view.
        Bitmap bitmap = getBitmapFromLruCache(url);
        if (null != bitmap) {
            return;
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // decodeFile returns null for a missing or undecodable file, and
                // addBitmapToLruCache skips null.
                Bitmap bitmap = BitmapFactory.decodeFile(url, options);
                addBitmapToLruCache(url, bitmap);
            }
        });


    }


    /**
     * 异步加载图片
     *  @param imageView 显示图片的ImageView
     * @param url       图片url
     * @param callback  回调
     */
    public void load(final ImageView imageView, final String url, final ImageLoaderCallback callback) {
        if (null == url || null == imageView) {
            return;
        }
        // Stores the url under a tag key of -1. The handler compares it on success, so a reused
        // view does not get an older load's bitmap.
        imageView.setTag(IMAGE_TAG, url);
        // A cache hit still goes through sendMessage, so the callback runs on a later main-thread
        // pass, not inside this call.
        Bitmap bitmap = getBitmapFromLruCache(url);
        if (null != bitmap) {
            sendMessage(imageView, url, bitmap, callback);
            return;
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(url, options);
                addBitmapToLruCache(url, bitmap);

                sendMessage(imageView, url, bitmap, callback);
            }
        });
    }


    private void sendMessage(ImageView imageView, String url, Bitmap bitmap, ImageLoaderCallback callback) {
        final Message message = mHandler.obtainMessage();
        // A null or zero-byte bitmap is reported as FAILURE.
        if (null == bitmap || bitmap.getByteCount() == 0) {
            message.what = FAILURE;
            ImageHolder holder = new ImageHolder(imageView, url, null, callback);
            message.obj = holder;
        } else {
            message.what = SUCCESS;
            ImageHolder holder = new ImageHolder(imageView, url, bitmap, callback);
            message.obj = holder;
        }
        mHandler.sendMessage(message);
    }

    /**
     * 从LruCache中获取Bitmap图片
     */
    private Bitmap getBitmapFromLruCache(String url) {
        return mLruCache.get(url);
    }

    /**
     * 往LruCache中添加Bitmap图片
     */
    private void addBitmapToLruCache(String url, Bitmap bitmap) {
        // Null results are not cached, and an existing entry for the url is kept rather than
        // replaced.
        if (null != bitmap && null == getBitmapFromLruCache(url)) {
            mLruCache.put(url, bitmap);
        }
    }

    /**
     * 移除某个图片缓存
     *
     * @param url 图片url
     */
    public void removeBitmapToLruCache(String url) {
        mLruCache.remove(url);
    }

    private int getCacheSize() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        return cacheSize;
    }

    /**
     * Holds the view weakly, so a queued message does not keep a destroyed view alive.
     */
    private static class ImageHolder {
        Bitmap bitmap;
        String path;
        Reference<ImageView> imageViewRef;
        ImageLoaderCallback callback;

        ImageHolder(ImageView imageView, String path, Bitmap bitmap, ImageLoaderCallback callback) {
            this.imageViewRef = new WeakReference<>(imageView);
            this.path = path;
            this.bitmap = bitmap;
            this.callback = callback;
        }
    }
}
