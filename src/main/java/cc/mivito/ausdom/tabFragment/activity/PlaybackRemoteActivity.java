/*
 * Plays back a recorded clip from a camera. It finds the device by the "uid" extra, asks it to
 * start playing the clip at "event_time2" with IO control type 794, and shows the stream in an
 * AONIDevPlayLayout. Camera callbacks arrive through IRegisterIOTCListener and are reposted as
 * Messages to handler, whose switch moves mMediaState and mPlaybackChannel on: a type 795 reply
 * with event 16 gives the channel, a channel result of 2 starts the stream, and a frame-size
 * change or onPlaySuc hides the loading bar. onStart opens playback; quit, run from onPause,
 * onDestroy and onBackPressed, stops it and drops the camera so the next onStart looks it up
 * again. A sensor listener, the full-screen buttons and onConfigurationChanged switch between a
 * 200 dp portrait frame and a full-screen landscape view.
 */
package cc.mivito.ausdom.tabFragment.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.common.widget.AONIDevPlayLayout;
import cc.mivito.ausdom.deviceManager.Thread.AVChannel;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.listener.IRegisterIOTCListener;
import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine;
import cc.mivito.ausdom.deviceManager.utils.Packet;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.AONIUIUtils;
import cc.mivito.ausdom.utils.EncrypAES;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PlaybackRemoteActivity extends BaseActivity implements IRegisterIOTCListener,
		AONIDevPlayLayout.AONIDevPlayLoyoutPlayCallBack{

	@ViewInject(R.id.remote_videoview_fl)
	private RelativeLayout videoFrame;


	@ViewInject(R.id.rebackPortrait_ll)
	private LinearLayout reback_ll;


	@ViewInject(R.id.topView)
	LinearLayout topView;

	@ViewInject(R.id.texttviewtitle)
	private TextView tvTitle; /* title-bar TextView */
	@ViewInject(R.id.textviewright)
	private TextView tvRight; /* title-bar full-screen button */

	@ViewInject(R.id.remote_videostream_loading)
	private ProgressBar loadingBar;

	private CameraBean mCamera ;
	private String uid;

	private AONIDevPlayLayout mAONIDevPlayViewLayout;

	/**
	 * Local Message.what codes for handler; they share one value space with IO control types and
	 * channel result codes, which are posted to the same handler unchanged.
	 */
	private static final int STS_CHANGE_CHANNEL_STREAMINFO = 0;
	private static final int REMOTEVIDEO_STREAM_OK = 0x42;
	private static final int DEVICE_SLEEPED_CALLBACK = 0x10;

	private Configuration config = null;

	/**
	 * Playback states in mMediaState: OPENING from sending the start command until the event-16
	 * reply, PLAYING once a channel is assigned, STOPPED after a stop, timeout or error.
	 */
	private final int MEDIA_STATE_STOPPED = 0;
	private final int MEDIA_STATE_PLAYING = 1;
	private final int MEDIA_STATE_PAUSED = 2;
	private final int MEDIA_STATE_OPENING = 3;

	/**
	 * Channel the device assigned for playback; -1 until an event-16 reply with errCode 0 to 31
	 * arrives, and reset to -1 when onStart has to look the camera up again.
	 */
	private int mPlaybackChannel = -1;
	private AVIOCtrlDefine.STimeDay mEvtTime;
	private int mMediaState = MEDIA_STATE_STOPPED;
	/**
	 * Passed as the third argument of every SMsgAVIOCtrlPlayRecord.parseContent call; taken from
	 * the "allday" extra, 2 when absent.
	 */
	private int allDay = 2;
	private OrientationEventListener mOrientationListener;

	/**
	 * 重力传感是否自动切换
	 */

	private boolean sersorAuto = false;
	/**
	 * Separate from handler; used only to schedule runnable, which hides the landscape return bar.
	 */
	Handler mHandler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			reback_ll.setVisibility(View.GONE);
		}
	};

	private boolean mPlaybackChannelConnected = false;


	@Override
	protected void init() {
		layoutId = R.layout.activity_playback_remote;
		// Looks the camera up by device id in the shared list; if several match, the last one
		// wins, and if none match mCamera stays null and onStart sends nothing.
		Bundle bundle = getIntent().getExtras();
		uid = bundle.getString("uid");
		allDay  = getIntent().getIntExtra("allday",2);
		for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
			if (uid.equals(AusdomApplication.cameraList.get(i).getDeviceId())) {
				mCamera = AusdomApplication.cameraList.get(i);
			}
		}
		// Decodes the clip start time that every start and stop command sends to the device.
		if (bundle.getByteArray("event_time2") != null) {
			mEvtTime = new AVIOCtrlDefine.STimeDay(bundle.getByteArray("event_time2"));
		}
	}
	@Override
	protected void initViews() {
		config = getResources().getConfiguration();
		tvTitle.setText(this.getResources().getString(R.string.remote_playback_title));
		tvRight.setText(this.getResources().getString(R.string.full_screen));
		tvRight.setVisibility(View.VISIBLE);
		// The play layout reports success through onPlaySuc and single taps through
		// showVideoAction.
		mAONIDevPlayViewLayout = (AONIDevPlayLayout) findViewById(R.id.remote_monitor);
		mAONIDevPlayViewLayout.setAONIDevPlayLoyoutPlayCallBack(this);
		mAONIDevPlayViewLayout.setmAONIDevPlayLoyoutSingleTapUp(new AONIDevPlayLayout.AONIDevPlayLoyoutSingleTapUp() {
			@Override
			public void onSingleTapUp() {
				showVideoAction();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// mCamera is null here after quit ran in onPause, so the camera is found again, the old
		// channel is forgotten and the play callback, which quit cleared, is set again.
		if (mCamera == null) {
			for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
				if (uid.equals(AusdomApplication.cameraList.get(i).getDeviceId())) {
					mCamera = AusdomApplication.cameraList.get(i);
				}
			}
			mPlaybackChannel = -1;
			mAONIDevPlayViewLayout.setAONIDevPlayLoyoutPlayCallBack(this);
		}
		if(mCamera!=null){
			mCamera.registerIOTCListener(this);
			mMediaState = MEDIA_STATE_OPENING;
			AONILogUtils.e("PlaybackRemoteActivity 发送开始命令");
			// Start command: IO control type 794 with 16 as the second parseContent argument; the
			// device answers with type 795, event 16, handled in handler.
			mCamera.sendIOCtrl(0, 794,
					AVIOCtrlDefine.SMsgAVIOCtrlPlayRecord.parseContent(0,
							16, allDay, mEvtTime.toByteArray()));
			// Timeout: if after 5 seconds no channel is assigned and the state is still OPENING,
			// playback is marked stopped and a timeout toast is shown.
			handler.postDelayed(new Runnable() {
				public void run() {
					if (mPlaybackChannel < 0&&mMediaState==MEDIA_STATE_OPENING) {
						mMediaState = MEDIA_STATE_STOPPED;
						showShortToast(getResources().getString(R.string.aoni_request_time_out));
					}
					PlaybackRemoteActivity.this.invalidateOptionsMenu();
				}
			}, 5000);
		}
	}

	@Override
	protected void initEvents() {
		startOrientationChangeListener();
	}


	private void quit(){
		mAONIDevPlayViewLayout.stopVideo();
		mAONIDevPlayViewLayout.setAONIDevPlayLoyoutPlayCallBackNull();
		// After the first call mCamera is null, so later calls from onPause, onBackPressed and
		// onDestroy only stop the view again.
		if (mCamera != null) {
			Log.e("hh","我发了结束命令1");
			mCamera.StopSound(0);  //停止本地播放声音
			mCamera.stopListening(mPlaybackChannel);
			mCamera.stopShowCameraStream(mPlaybackChannel);
			mCamera.stopCamera(mPlaybackChannel);
			// The stop command (794 with 1) goes out only while opening or playing, and the state
			// is set to STOPPED first, so it is sent at most once per start.
			if (mMediaState != MEDIA_STATE_STOPPED) {
				Log.e("hh","我发了结束命令2");
				mMediaState = MEDIA_STATE_STOPPED;
				AONILogUtils.e("PlaybackRemoteActivity 发送结束命令");
				mCamera.sendIOCtrl(0, 794,
						AVIOCtrlDefine.SMsgAVIOCtrlPlayRecord.parseContent(0,
								1, allDay, mEvtTime.toByteArray()));
			}
			try {
				// Blocks the calling thread, the main thread in these lifecycle callbacks, for 200
				// ms before the listener is removed.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Unregistering and dropping mCamera makes receiveIOCtrlData and receiveFrameYuvData
			// ignore this camera and makes the next onStart look it up anew.
			mCamera.unregisterIOTCListener(this);
			mCamera = null;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
		quit();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mOrientationListener != null) {
			mOrientationListener.enable();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		quit();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		quit();
	}

	/**
	 * Runs on the main thread, where the activity and so this field are created. what holds a
	 * local code, an IO control type from receiveIOCtrlData with its payload under "data", or a
	 * channel result code from receiveChannelInfo with no data.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");
			switch (msg.what) {
				case STS_CHANGE_CHANNEL_STREAMINFO:
					int videoFPS = bundle.getInt("videoFPS");
					long videoBPS = bundle.getLong("videoBPS");
					int frameCount = bundle.getInt("frameCount");
					int incompleteFrameCount = bundle
							.getInt("inCompleteFrameCount");
					break;
				// Channel result 2 for the playback channel starts stream display and listening,
				// then gives the matching AVChannel to the play layout; with no matching channel
				// nothing plays.
				case 2:
					mPlaybackChannelConnected = true;
					if (mCamera == null)
						break;
					AONILogUtils.e("PlaybackRemoteActivity 111111111111111111111111111这里请求视频流");
					//设置请求视频
					mCamera.startShowCameraStream(mPlaybackChannel);
					mCamera.startListening(mPlaybackChannel);
					for (int i = 0; i < mCamera.mAVChannels.size(); i++) {
						AVChannel av = mCamera.mAVChannels.get(i);
						if (av.getChannel() == mPlaybackChannel) {
							mAONIDevPlayViewLayout.setDatas(av, mCamera);
							mAONIDevPlayViewLayout.playVideo();
						}
					}
					break;
				case REMOTEVIDEO_STREAM_OK:
					AONILogUtils.e("PlaybackRemoteActivity 111111111111111111111111111这里请求视频流 REMOTEVIDEO_STREAM_OK");
					if (mCamera != null)
						mCamera.PlaySound(mPlaybackChannel);  //播放声音
					loadingBar.setVisibility(View.GONE);
					break;
				case 513:
					// Little-endian int at offset 0 of the reply; any non-zero value is shown as a
					// missing file and closes the screen.
					int result = Packet.byteArrayToInt_Little(data, 0);
					if (result != 0) {
						showShortToast(getResources().getString(R.string.aoni_device_playback_not_exist_file));
						finish();
					}
					break;
				case 795:
					// A type 795 payload has the event code in bytes 0 to 3 and a result in bytes
					// 4 to 7, both little-endian.
					int evt = Packet.byteArrayToInt_Little(data, 0);
					int errCode = Packet.byteArrayToInt_Little(data, 4);
					switch (evt) {
						// Event 1, the value the stop command sends, closes the screen.
						case 1:
							finish();
							break;
						case 16:
							// 录像开始接口的响应
							AONILogUtils.e("PlaybackRemoteActivity mMediaState="
									+ mMediaState);

							// Replies count only while OPENING, so one arriving after the timeout
							// or after quit is ignored. errCode 0 to 31 is the new channel; for
							// example errCode 3 sets mPlaybackChannel to 3 and starts a camera
							// thread on it with user admin and the decrypted stored password.
							if (mMediaState == MEDIA_STATE_OPENING) {
								if (errCode >= 0 && errCode <= 31) {
									AONILogUtils.e("PlaybackRemoteActivity:mPlaybackChannel="
											+ errCode);
									mPlaybackChannel = errCode;
									mMediaState = MEDIA_STATE_PLAYING;
									if (mCamera != null) {
										mCamera.createCameraThread(
												mPlaybackChannel,
												"admin",
												EncrypAES.getInstance().
														DecryptorString(mCamera
																.getCameraPassword()));
									}

								} else if (errCode == -2) {
									// -2 keeps the loading bar up and resends the start command
									// after 2 seconds, unless the camera was dropped or the
									// activity is finishing.
									loadingBar.setVisibility(View.VISIBLE);
									new Handler().postDelayed(new Runnable() {
										public void run() {
											if (mCamera != null && !isFinishing()) {
												mMediaState = MEDIA_STATE_OPENING;
												AONILogUtils.e("PlaybackRemoteActivity 发送开始命令");

												mCamera.sendIOCtrl(
														0,
														794,
														AVIOCtrlDefine.SMsgAVIOCtrlPlayRecord
																.parseContent(0,
																		16,
																		allDay,
																		mEvtTime.toByteArray()));
											}
										}
									}, 2000);
								} else {
									// Any other errCode, such as -1, is shown with the error text
									// and closes playback.
									showShortToast(getResources().getString(R.string.aoni_request_error_code)+ errCode);
									AONILogUtils.e("PlaybackRemoteActivity 发送IOTYPE_USER_IPCAM_STOP："+ "------------->>视频流关掉333333");
									finish();
								}
							}

							break;
						case 7:
							// Tears down the channel and sends the stop command only if a channel
							// is live and not yet stopped; the screen closes either way.
							if ((mPlaybackChannel >= 0) && (mCamera != null)
									&& (mMediaState != MEDIA_STATE_STOPPED)) {
								mMediaState = MEDIA_STATE_STOPPED;
								mCamera.stopListening(mPlaybackChannel);
								mCamera.StopSound(0);  //如果有本地声音，停止本地声音播放
								mCamera.stopListening(mPlaybackChannel);  //停止接收语音数据
								mCamera.stopShowCameraStream(mPlaybackChannel);
								mCamera.stopCamera(mPlaybackChannel);
								mAONIDevPlayViewLayout.stopVideo();
								AONILogUtils.e("PlaybackRemoteActivity 发送结束命令");
								mCamera.sendIOCtrl(
										0,
										794,
										AVIOCtrlDefine.SMsgAVIOCtrlPlayRecord.parseContent(0,
												1,allDay,
												mEvtTime.toByteArray()));
							}
							finish();
							break;
						case 17: // 文件不存在会弹出此提示框然后 finish
							showShortToast(getResources().getString(R.string.aoni_device_playback_not_exist_file));
							finish();
							break;
					}
					break;
			}
			}
		};

	/**
	 * Both the title-bar button and the landscape return button toggle orientation through
	 * fullScreen.
	 */
	@OnClick({R.id.imageback,R.id.textviewright, R.id.rebackPortrait})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageback:
			finish();
			break;
		case R.id.textviewright:
			fullScreen();
			break;
		case R.id.rebackPortrait:
			fullScreen();
			break;
		}
	}

	private final void startOrientationChangeListener() {
		mOrientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int rotation) {

				// Portrait bands are 0-45, 135-225 and 315-359 degrees; the rest, such as 90 or
				// 270, is landscape, and -1 for a flat device matches neither. Both branches act
				// the same: follow the sensor when system auto-rotate is on, otherwise lock to
				// NOSENSOR once if sensor mode was the last one requested.
				if (((rotation >= 0) && (rotation <= 45)) || (rotation >= 315)
						|| ((rotation >= 135) && (rotation <= 225))) {
					AONILogUtils.d("Screen orientation changed from Landscape to Portrait!");

					boolean isAutoRotateOn = (Settings.System.getInt(getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
					if (isAutoRotateOn) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						sersorAuto = true;
					} else if (sersorAuto) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
						sersorAuto = false;
					}
				} else if (((rotation > 45) && (rotation < 135))
						|| ((rotation > 225) && (rotation < 315))) {
					boolean isAutoRotateOn = (Settings.System.getInt(getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
					if (isAutoRotateOn) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						sersorAuto = true;
					} else if (sersorAuto) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
						sersorAuto = false;
					}
					AONILogUtils.d("Screen orientation changed from Portrait to Landscape");
				}
			}// onOrientationChanged
		};
		// Enabled here and again in onResume, disabled in onPause.
		mOrientationListener.enable();
		// 重力传感判断是否开启自动切换
		boolean isAutoRotateOn = (Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
		if (isAutoRotateOn) {
			sersorAuto = true;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Portrait: leave full screen, let the screen sleep, fit the video into a 200 dp high
		// frame and show the title bar.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 取消全屏
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			UIUtil.scaleValue(PlaybackRemoteActivity.this, 400);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
					,AONIUIUtils.dip2px(200));
			videoFrame.setLayoutParams(layoutParams);
			topView.setVisibility(View.VISIBLE);
			reback_ll.setVisibility(View.GONE);

			// The status-bar spacer is toggled only above API 18; any exception, such as a missing
			// view, is ignored.
			try {
				if(Build.VERSION.SDK_INT>18){
					findViewById(R.id.aoni_statebar).setVisibility(View.VISIBLE);
				}
			}catch (Exception e){

			}
		}
		// Landscape: full screen with the screen kept on, the video fills the window, the title
		// bar is hidden and the return bar shown.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 设置全屏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
					,LayoutParams.MATCH_PARENT);
			videoFrame.setLayoutParams(layoutParams);
			topView.setVisibility(View.GONE);
			reback_ll.setVisibility(View.VISIBLE);
			try {
				if(Build.VERSION.SDK_INT>18){
					findViewById(R.id.aoni_statebar).setVisibility(View.GONE);
				}
			}catch (Exception e){

			}
		}
	}

	/**
	 * Refreshes sersorAuto from the auto-rotate setting, then requests the fixed orientation
	 * opposite to config; for example from portrait it requests LANDSCAPE, which leads to
	 * onConfigurationChanged. With auto-rotate on, the sensor listener may later switch back to
	 * SENSOR mode.
	 */
	public void fullScreen() {
		//判断是否开启重力传感
		boolean isAutoRotateOn = (Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
		if (isAutoRotateOn) {
			sersorAuto = true;
		} else if (sersorAuto) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			sersorAuto = false;
		}
		switch (config.orientation) {
			case Configuration.ORIENTATION_PORTRAIT: //如果是竖屏（设备正方向还是横方向竖屏都是这个常量）就切换到横屏
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
		}

	}

	private void showVideoAction() {

		// Taps matter only in landscape: a hidden return bar is shown and hidden again after 8
		// seconds, while a shown one is hidden at once and its pending hide is cancelled.
		switch (config.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:


				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				if(reback_ll.getVisibility()==View.GONE){
					reback_ll.setVisibility(View.VISIBLE);
					mHandler.postDelayed(runnable, 8000);
				}else{
					mHandler.removeCallbacks(runnable);
					reback_ll.setVisibility(View.GONE);
				}
				break;
		}

	}

	/**
	 * Last frame size seen; it starts at 0 x 0, so the first decoded frame counts as a change.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	@Override
	public void receiveFrameYuvData(Camera camera, int avChannel,
									byte[] rawData, int videoWidth, int videoHeight) {

		// Called per frame; only a size change posts REMOTEVIDEO_STREAM_OK, so a first 1280 x 720
		// frame posts once and later frames of that size post nothing.
		if (mCamera == camera) {
			if (videoWidth != mVideoWidth || videoHeight != mVideoHeight) {
				mVideoWidth = videoWidth;
				mVideoHeight = videoHeight;

				Bundle bundle = new Bundle();
				bundle.putInt("sessionChannel", avChannel);

				Message msg = new Message();
				msg.what = REMOTEVIDEO_STREAM_OK;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Pan callbacks from the play layout do nothing during playback.
	 */
	@Override
	public void onMoveUp(int press) {

	}

	@Override
	public void onMoveDown(int press) {

	}

	@Override
	public void onMoveLeft(int press) {

	}

	@Override
	public void onMoveRight(int press) {

	}



	@Override
	public void receiveChannelInfo(Camera camera, int channel, int resultCode) {
		// Only results for the current playback channel of the same device are forwarded, with the
		// result code itself as what.
		if (mPlaybackChannel == channel && camera.mDevUID.equals(mCamera.mDevUID)) {
			Message msg = handler.obtainMessage();
			msg.what = resultCode;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
								 int onlineNm, int frameCount, int incompleteFrameCount) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}


	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType,
								  byte[] data) {

		// The reference check keeps replies from other cameras, and replies after quit, out of
		// handler.
		if (mCamera == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", avChannel);
			bundle.putByteArray("data", data);
			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onPlaySuc(AVChannel av) {
		// Handled like a frame-size change: hides the loading bar and starts sound.
		Bundle bundle = new Bundle();

		Message msg = new Message();
		msg.what = REMOTEVIDEO_STREAM_OK;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void onPlayFail() {

	}

	@Override
	public void errorReback() {

	}


	@Override
	public void onPlayFormat(int width, int height) {

	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {

	}
}
