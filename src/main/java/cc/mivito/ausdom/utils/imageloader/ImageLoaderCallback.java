package cc.mivito.ausdom.utils.imageloader;

import android.graphics.Bitmap;

/**
 * ImageLoader的回调
 */
public class ImageLoaderCallback {
    /**
     * 成功结果回调
     */
    public void onSuccess(Bitmap bitmap) {
    }

    /**
     * 失败回调
     */
    public void onError() {
    }
}
