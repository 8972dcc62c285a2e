/*
 * Callback for a cloud request: start, finish or error, plus delete outcomes carrying an int code.
 */
package cc.mivito.ausdom.manager.aliyun;

/**
 * 阿里云回调
 */

public interface AONICloudCallBack {
    void onRequestStart();

    void onRequestFinish(Object object);

    void onRequestError(Object error);

    void onDelFinish(Object deleteRequest, int code);

    void onDelError(Object clientException, int code);
}
