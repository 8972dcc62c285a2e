/*
 * Single-method callback that hands an integer online count to a listener.
 */
package cc.mivito.ausdom.common.callback;

public interface AONIOnlineVideoCallback {
	void OnlineNumCallback(int count);
}
