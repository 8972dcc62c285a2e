package cc.mivito.ausdom.deviceManager.Thread;

import cc.mivito.ausdom.deviceManager.control.Camera;

import com.tutk.IOTC.AVAPIs;

/**
 * Sends the IO-control requests queued on one AV channel (Camera.sendIOCtrl and the receive
 * threads enqueue them), oldest first, once the channel is connected.
 */
public class ThreadSendIOCtrl extends SafeThread {
    private AVChannel mAVChannel;
    private Camera mCamera;

    public ThreadSendIOCtrl(AVChannel av, Camera camera) {
        this.mAVChannel = av;
        this.mCamera = camera;
    }

    @Override
    public void run() {
        // Requests queued before the channel is up wait in the queue until it is.
        while (isRunFlag) {
            if (mCamera.mSID >= 0 && mAVChannel.getAVIndex() >= 0)
                break;
            try {
                synchronized (mCamera.mWaitObjectForConnected) {
                    // Waits at most 1 s per round; a notify on the same object ends the wait
                    // sooner.
                    mCamera.mWaitObjectForConnected.wait(1000);
                }
            } catch (Exception e) {
            }
        }

        while (isRunFlag) {
            // Camera sets the queue to null when it drops the channel.
            AVChannel.IOCtrlQueue queue = mAVChannel.IOCtrlQueue;
            AVChannel.IOCtrlSet request = null;
            if (queue != null && mCamera.mSID >= 0 && mAVChannel.getAVIndex() >= 0)
                request = queue.Dequeue();
            // Empty queue or no link: poll again in 50 ms. Requests stay queued until the link is
            // up.
            if (request == null) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
                continue;
            }
            // A negative avIndex on the request means "use the channel's current index".
            int avIndex = request.avIndex >= 0 ? request.avIndex : mAVChannel.getAVIndex();
            // The request is already dequeued, so a failed send is only logged, never retried.
            int ret = AVAPIs.avSendIOCtrl(avIndex, request.type, request.data, request.data.length);
            Camera.AoNiLogI("IOTCamera", "avSendIOCtrl(" + avIndex + ", 0x" + Integer.toHexString(request.type) + ", "
                    + Camera.getHex(request.data, request.data.length) + ") returns " + ret);
        }
        Camera.AoNiLogI("IOTCamera", "===ThreadSendIOCtrl exit===");
    }
}
