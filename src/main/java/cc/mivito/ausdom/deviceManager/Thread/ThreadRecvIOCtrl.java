/*
 * Receives control messages for one camera channel and hands them to every registered IOTC
 * listener, and decides what to do when the session drops. After waiting for a valid session id
 * and channel index, it polls avRecvIOCtrl with a zero timeout, copies each message into an
 * exact-size array, records the audio codec of a channel for type 811, and forwards the copy.
 * Disconnect-type errors lead to an online check for cameras set for remote wakeup, or to an
 * immediate offline notice otherwise; either outcome can post a message to the current activity's
 * handler and end the thread. Other errors just sleep 100 ms.
 */
package cc.mivito.ausdom.deviceManager.Thread;

import android.os.Message;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.cameraSetting.CameraSettingActivity;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.utils.Packet;
import cc.mivito.ausdom.manager.AONIAppManager;
import cc.mivito.ausdom.tabFragment.activity.RemoteMediaActivity;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.SharePreferenceUtil;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

public class ThreadRecvIOCtrl extends SafeThread
{
	/**
	 * Passed as the avRecvIOCtrl timeout, so each call returns at once, with AV_ER_DATA_NOREADY
	 * when nothing is waiting.
	 */
	private final int TIME_OUT = 0;
	private AVChannel mAVChannel;
	private volatile Camera mCamera;
	
	public ThreadRecvIOCtrl(AVChannel av, Camera camera)
	{
		this.mAVChannel = av;
		this.mCamera = camera;
	}
	
	@Override
	public void run() 
	{		
		// Wait for connection OK
		while(isRunFlag)
		{
			if( mCamera.mSID >= 0 && mAVChannel.getAVIndex() >= 0)
				break;
			try{
				synchronized(mCamera.mWaitObjectForConnected) {
					mCamera.mWaitObjectForConnected.wait(1000);
				}
			}catch (Exception e){

			}
		}
		
		byte[] ioCtrlBuf = new byte[1024];
		final int[] ioType = new int[1];
		int avIndex = -1;
		// State of the online check: 1 means start a check, 0 means a check is pending, 2 and 3
		// are results written by the callback; it is a final array so the callback can change it.
		final byte[] msgShow = {1};
		while(isRunFlag)
		{
			if( mCamera.mSID < 0 || (avIndex=mAVChannel.getAVIndex()) < 0)
			{
				continue;
			}
			
			// ret is the message length when zero or more, otherwise an error code; ioType[0]
			// receives the message type.
			int ret = AVAPIs.avRecvIOCtrl(avIndex, ioType, ioCtrlBuf, ioCtrlBuf.length, TIME_OUT);
			if(ret != AVAPIs.AV_ER_DATA_NOREADY)
				AONILogUtils.e("AVAPIs.avRecvIOCtrl状态："+"111111>>状态："+ret+",mCamera.mSID="+mCamera.mDevUID);
			if(ret >= 0)
			{
				Camera.AoNiLogI("IOTCamera", "avRecvIOCtrl(" + avIndex + ", 0x" + Integer.toHexString(ioType[0]) + ", " + Camera.getHex(ioCtrlBuf, ret) + ")");
				// A fresh array per message means listeners can keep it even though ioCtrlBuf is
				// reused on the next read.
				byte[] temp = new byte[ret];
				System.arraycopy(ioCtrlBuf, 0, temp, 0, ret);

				// 811: audio codec report (channel, codec id)
				if(ioType[0]==811)
				{
					// Payload of type 811 is two little-endian ints: channel at offset 0, codec id
					// at offset 4; only the first channel with that number is updated.
					int channel = Packet.byteArrayToInt_Little(temp, 0);
					int codec_id = Packet.byteArrayToInt_Little(temp, 4);
					for(AVChannel c : mCamera.mAVChannels) 
						if(c.getChannel()==channel){
							c.setAudioCodec(codec_id);
							break;
						}	
				}
				AONILogUtils.e("AVAPIs.avRecvIOCtrl状态000000000000000：register IOTC listener="+mCamera.mIOTCListeners.size());
				// Every message, including 811, is forwarded with this thread's channel number.
				for(int i = 0; i < mCamera.mIOTCListeners.size(); i++)
					mCamera.mIOTCListeners.get(i).receiveIOCtrlData(mCamera, mAVChannel.getChannel(), ioType[0], temp);
			}
			// -20025 .. -20027: IOTC session errors
			else if( ret == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT
					|| ret == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE
					|| ret == -20025
					|| ret == -20026
					|| ret == -20027){
				AONILogUtils.e("AVAPIs.avRecvIOCtrl状态9999999999999：register IOTC listener="+mCamera.mIOTCListeners.size());
				AONILogUtils.e("AVAPIs.avRecvIOCtrl状态："+"111111>>状态："+ret+",设备以及掉线，要去重连,uid="+mCamera.mDevUID);
				try {
					// Waits one second before deciding how to react to the lost session.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// times becomes true if any entry in the app's camera list with this UID has
				// remote wakeup set to 1; the loop does not stop at the first match.
				boolean times = false;
				//判断是否是唤醒设备
				if(AusdomApplication.cameraList!=null) {
					for (int ii = 0; ii < AusdomApplication.cameraList.size(); ii++) {
						if(mCamera.mDevUID.equals(AusdomApplication.cameraList.get(ii).mDevUID)){
							if(AusdomApplication.cameraList.get(ii).getRemoteWakeup()==1)
								times = true;
						}
					}
				}
				if(times) {
					// On the first error pass a check starts and the state goes to 0; the callback
					// sets 1 when online, 2 on result -64 and 3 on other failures, and the next
					// error pass acts on it.
					if (msgShow[0] == 1) {
						msgShow[0] = 0;
						IOTCAPIs.IOTC_Check_Device_On_Line(mCamera.mDevUID, 8000, msgShow, new IOTCAPIs.CheckOnlineInterface() {
							@Override
							public void onLineResultCB(int result, byte[] msg) {
								if(result >= 0)
								{
									msgShow[0] = 1;
								}
								else if(result == -64){
									msgShow[0] = 2;
								}
								else
								{
									msgShow[0]  = 3;
								}
							}
						});
					} else if (msgShow[0] == 2) {
						// Result 2: listeners get type 0 with a one-byte payload, and message 7886
						// is posted only if a settings or remote media screen is open and this UID
						// matches the stored play_device_info_uid.
						for (int i = 0; i < mCamera.mIOTCListeners.size(); i++)
							mCamera.mIOTCListeners.get(i).receiveIOCtrlData(mCamera, mAVChannel.getChannel(), 0, new byte[1]);
						//判断当前是否打开了设置页面,是否是当前设备的id
						if(((AONIAppManager.existActivity(CameraSettingActivity.class)))||
								(AONIAppManager.existActivity(RemoteMediaActivity.class)))
						if(mCamera.mDevUID.equals(SharePreferenceUtil.getString(AusdomApplication.getInstance(),"play_device_info_uid",""))){
							AONILogUtils.e("AVAPIs.avRecvIOCtrl状态："+"------------->>状态："+ret+",已经打开了设置界面，需要弹窗返回设备列表");

							try {
								// A current activity that is null or not a BaseActivity throws
								// here, and the catch just logs the trace.
								BaseActivity activity = (BaseActivity) AONIAppManager.currentActivity();
								Message message = activity.baseHandler.obtainMessage();
								message.what = 7886;
								message.sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							AONILogUtils.e("AVAPIs.avRecvIOCtrl状态："+"------------->>状态："+ret+",没有打开设置界面，不需要弹窗，或者sleeping不成立");
						}
						else{
							AONILogUtils.e("AVAPIs.avRecvIOCtrl状态："+"------------->>状态："+ret+",没有打开设置界面，不需要弹窗，或者sleeping不成立");
						}

						// Leaves the receive loop, so the thread ends after reporting.
						break;
					} else if (msgShow[0] == 3) {
						// Result 3: listeners get type 8 and, under the same screen and UID test,
						// message 7889 is posted before the loop ends.
						for (int i = 0; i < mCamera.mIOTCListeners.size(); i++)
							mCamera.mIOTCListeners.get(i).receiveIOCtrlData(mCamera, mAVChannel.getChannel(), 8, new byte[1]);
						//判断当前是否打开了设置页面,是否是当前设备的id
						if(((AONIAppManager.existActivity(CameraSettingActivity.class)))||
								(AONIAppManager.existActivity(RemoteMediaActivity.class)))
							if(mCamera.mDevUID.equals(SharePreferenceUtil.getString(AusdomApplication.getInstance(),"play_device_info_uid",""))){
								AONILogUtils.e("AVAPIs.avRecvIOCtrl状态："+"------------->>状态："+ret+",已经打开了设置界面，需要弹窗返回设备列表");

								try {
									BaseActivity activity = (BaseActivity) AONIAppManager.currentActivity();
									Message message = activity.baseHandler.obtainMessage();
									message.what = 7889;
									message.sendToTarget();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								AONILogUtils.e("AVAPIs.avRecvIOCtrl状态："+"------------->>状态："+ret+",没有打开设置界面，不需要弹窗，或者sleeping不成立");
							}
						else{
							AONILogUtils.e("AVAPIs.avRecvIOCtrl状态："+"------------->>状态："+ret+",没有打开设置界面，不需要弹窗，或者sleeping不成立");
						}
						break;
					} else {
						// Check still pending (0) or camera reported online (1): wait 2 s and poll
						// again.
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e1) {
						}
					}
				}else{
					AONILogUtils.e("AVAPIs.avRecvIOCtrl状态："+"111111>>状态    要去停止连接。调用disconnectCamera");
					AONILogUtils.e("AVAPIs.avRecvIOCtrl状态：register IOTC listener="+mCamera.mIOTCListeners.size());
					// No remote wakeup: listeners get type 8 at once, and 7889 is posted when
					// either screen is open, without the UID test.
					for (int i = 0; i < mCamera.mIOTCListeners.size(); i++)
						mCamera.mIOTCListeners.get(i).receiveIOCtrlData(mCamera, mAVChannel.getChannel(), 8, new byte[1]);
					//判断当前是否打开了设置页面
					if(((AONIAppManager.existActivity(CameraSettingActivity.class)))||
							(AONIAppManager.existActivity(RemoteMediaActivity.class))){
						AONILogUtils.e("AVAPIs.avRecvIOCtrl状态："+"11111>>状态："+ret+",已经打开了设置界面，需要弹窗返回设备列表");

						try {
							BaseActivity activity = (BaseActivity) AONIAppManager.currentActivity();
							Message message = activity.baseHandler.obtainMessage();
							message.what = 7889;
							message.sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						AONILogUtils.e("AVAPIs.avRecvIOCtrl状态："+"1111111>>状态："+ret+",没有打开设置界面，不需要弹窗");
					}
					break;
				}

			}else{
				try{
					// Covers AV_ER_DATA_NOREADY and any error not listed above, pacing the
					// zero-timeout polling.
					Thread.sleep(100);
				}catch(InterruptedException e){
				}
			}
		}
		Camera.AoNiLogI("IOTCamera", "===ThreadRecvIOCtrl exit===123456");
	}

}
