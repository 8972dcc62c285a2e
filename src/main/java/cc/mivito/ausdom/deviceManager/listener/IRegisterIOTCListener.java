/*
 * Callback interface through which Camera code and its threads report channel status, decoded
 * frames, YUV data, I/O control data and session state to registered listeners.
 */
package cc.mivito.ausdom.deviceManager.listener;

import android.graphics.Bitmap;

import cc.mivito.ausdom.deviceManager.control.Camera;

public interface IRegisterIOTCListener
{
    /**
     * ThreadStartDev passes the channel number first, then a status code: 1 before starting, 2 on
     * success, and 5, 6 or 8 on failure.
     */
    public void receiveChannelInfo(Camera camera, int paramInt1, int paramInt2);

    public void receiveFrameData(Camera camera, int paramInt, Bitmap paramBitmap);

    public void receiveFrameInfo(Camera camera, int paramInt1, long paramLong, int paramInt2, int paramInt3, int paramInt4, int paramInt5);

    public void receiveFrameYuvData(Camera camera, int paramInt1, byte[] paramArrayOfByte, int paramInt2, int paramInt3);

    public void receiveIOCtrlData(Camera camera, int paramInt1, int paramInt2, byte[] paramArrayOfByte);

    public void receiveSessionInfo(Camera camera, int paramInt);

    /**
     * 错误回退
     */
    public void errorReback();
}
