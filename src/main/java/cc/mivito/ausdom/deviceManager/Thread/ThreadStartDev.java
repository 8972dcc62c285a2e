/*
 * Runs the audio/video client start for one channel of an already open camera session on its own
 * thread, and reports each stage to the camera's listeners through receiveChannelInfo status
 * codes. run sends status 1, then calls avClientStart2 with the channel's view account and
 * password. Its result picks the next status (2, 5, 6 or 8) and sets the static
 * Camera.isAVStartOk. SafeStop exits the channel's client when a session ID is present, then stops
 * the thread.
 */
package cc.mivito.ausdom.deviceManager.Thread;

import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.utils.AONILogUtils;

import com.tutk.IOTC.AVAPIs;

public class ThreadStartDev extends SafeThread {
    private AVChannel mAVChannel = null;
    private Camera mCamera = null;
    private Object mWaitObject = new Object();

    public ThreadStartDev(AVChannel channel, Camera contral) {
        mAVChannel = channel;
        mCamera = contral;
    }

    /**
     * avClientExit is only called when mSID is non-negative, so a missing session never reaches
     * the native call; the thread is stopped through the superclass in either case.
     */
    public void SafeStop() {
        if (mCamera.mSID >= 0) {
            Camera.AoNiLogI("IOTCamera", "avClientExit(" + mCamera.mSID + ", " + mAVChannel.getChannel() + ")");
            AVAPIs.avClientExit(mCamera.mSID, mAVChannel.getChannel());
        }

        synchronized (mWaitObject) {
            mWaitObject.notify();
        }

        super.SafeStop();
    }

    public void run() {
        // isRunFlag is read once; if it is already cleared, no listener hears anything and only
        // the exit line is logged.
        if (isRunFlag) {
            int i;
            synchronized (mCamera.mIOTCListeners) {
                for (i = 0; i < mCamera.mIOTCListeners.size(); i++) {
                    mCamera.mIOTCListeners.get(i).receiveChannelInfo(mCamera, mAVChannel.getChannel(), 1);
                }
            }

            // The one-element arrays are out-parameters filled by the native call; servType starts
            // at -1 so an unfilled value stays visibly unset.
            int[] servType = new int[1];
            servType[0] = -1;
            int[] resend = new int[1];

            AONILogUtils.e("StartDev------------->>StartDev已经开始AVAPIs.avClientStart");
            int Ret = AVAPIs.avClientStart2(mCamera.mSID, mAVChannel.getViewAcc(), mAVChannel.getViewPwd(), 15, servType,
                    mAVChannel.getChannel(), resend);
            AONILogUtils.e("StartDev------------->>mSID=" + mCamera.mSID + ",uid=" + mCamera.mDevUID + " ,avIndex  = " + Ret + ",mAVChannel.getChannel()=" + mAVChannel.getChannel());
            // A non-negative result is the AV index, stored on the channel with the service type;
            // isAVStartOk is static, so the channel started last decides it for every Camera.
            if (Ret >= 0) {
                Camera.isAVStartOk = true;
                mAVChannel.setAVIndex(Ret);
                mAVChannel.setServiceType(servType[0]);
                for (i = 0; i < mCamera.mIOTCListeners.size(); i++) {
                    mCamera.mIOTCListeners.get(i).receiveChannelInfo(mCamera, mAVChannel.getChannel(), 2);
                }
            } else if (Ret == -20016 || Ret == -20011) {
                Camera.isAVStartOk = false;
                for (i = 0; i < mCamera.mIOTCListeners.size(); i++) {
                    mCamera.mIOTCListeners.get(i).receiveChannelInfo(mCamera, mAVChannel.getChannel(), 6);
                }
            } else if (Ret == -20009) {//wrong password
                Camera.isAVStartOk = false;
                for (i = 0; i < mCamera.mIOTCListeners.size(); i++) {
                    mCamera.mIOTCListeners.get(i).receiveChannelInfo(mCamera, mAVChannel.getChannel(), 5);
                }
            } else {
                Camera.isAVStartOk = false;
                for (i = 0; i < mCamera.mIOTCListeners.size(); i++) {
                    mCamera.mIOTCListeners.get(i).receiveChannelInfo(mCamera, mAVChannel.getChannel(), 8);
                }
            }
        }
        Camera.AoNiLogI("IOTCamera", "===ThreadStartDev exit===");
    }
}
