/*
 * Reports a download task's start, progress, finish and error to a listener.
 */
package cc.mivito.ausdom.common.callback;

public interface AONIDownloadCallback {
	void onDownloadError(Object task);
	void onDownloadFinish(Object task);
	void onDownloadProgress(int progress);
	void onDownloadStart(Object task);
}
