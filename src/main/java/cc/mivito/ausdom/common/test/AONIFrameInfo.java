/*
 * Plain holder for one frame's buffer, valid length, type, key-frame flag, timestamp and pixel
 * size.
 */
package cc.mivito.ausdom.common.test;

public class AONIFrameInfo {
	public byte[] buf;
	public int len;
	public int type;
	public boolean isIFrame;
	public long timeStamp;
	public int width;
	public int height;
	
	public AONIFrameInfo() {
		buf = null;
		len = 0;
		type = 0;
		isIFrame = false;
		timeStamp = 0;
		width = 640;
		height = 368;
	}
}
