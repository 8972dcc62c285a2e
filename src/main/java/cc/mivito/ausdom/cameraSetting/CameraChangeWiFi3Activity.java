/*
 * Runs the last step of moving an existing camera to a new Wi-Fi network. It reads the network
 * credentials and camera options from the launching Intent. When the camera's wifiConfig is 1 and
 * its module is AP6212, it broadcasts those credentials with the Cooee sender. It then waits up to
 * 120 seconds for the camera to come online, using two detectors at once: CheckDeviceOnlineThread
 * polls the online check every 2 s, and the one-second twinkle timer starts LAN searches; either
 * one posts to uiHandler, which shows the success dialog. The volatile countDowning flag gates the
 * polling loop and the retry tap, while mDone gates the Cooee send loop.
 */
package cc.mivito.ausdom.cameraSetting;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.mivito.ausdom.MainActivity;
import cc.mivito.ausdom.addCamera.simpleConfig.FileOps;
import cc.mivito.ausdom.addCamera.simpleConfig.SCParams;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.customView.CountDownButtonHelper;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.manager.device.AONIDeviceManager;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.ausdom.utils.permission.PermissionHelper;
import cc.mivito.ausdom.utils.permission.PermissionInterface;
import cc.mivito.klqlock.R;

import com.broadcom.cooee.Cooee;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.trncic.library.DottedProgressBar;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.Timer;
import java.util.TimerTask;

public class CameraChangeWiFi3Activity extends BaseActivity implements PermissionInterface{

	private String TAG = "AddWirelessStep3Activity";

	@ViewInject(R.id.btn_countdown)
	Button btn_countdown;

	@ViewInject(R.id.texttviewtitle)
	TextView tvTitle;

	@ViewInject(R.id.progress)
	DottedProgressBar progress;

	@ViewInject(R.id.timer_title)
	private LinearLayout timer_ll;

	private FileOps fileOps = new FileOps();

	private String ssid;
	private String bssid;
	private String uid;
	private String fromwhere;

	private long liveNo;
	private int ipAddress;
	private String ssidpwd;
	private String wifiModel;
	/**
	 * Written on the main thread and by the online-check callback, and read by the polling thread.
	 * It is true from animationView until the countdown ends or the device answers, and while it
	 * is true a tap on the retry area only shows a toast.
	 */
	private volatile boolean countDowning;
	private CountDownButtonHelper helper;
	/**
	 * Set once the 120 s countdown has expired; onBackPressed then leaves at once instead of
	 * asking for confirmation.
	 */
	private boolean countDownFinish = false;

	@ViewInject(R.id.title_changed)
	TextView changedTv; //正式注册

	@ViewInject(R.id.tv)
	TextView bottom_tv;

	private LinearLayout reRegistBtn;
	/**
	 * Copied from the camera bean; only the value 1 starts the smart-link broadcast.
	 */
	private int wifiConfig = 0;
	/**
	 * Set to 2 whenever smart link is started, so that countdown expiry and onDestroy know to
	 * clear the shared SCParams values.
	 */
	private int configingType = -1; //默认为-1  2为SMARTLINK

	@ViewInject(R.id.device_connect_dot)
	TextView registed_dot; //正式注册点点点动画

	private boolean deviceOnline = false;

	/**
	 * Runs on the main thread, and any message means the camera was reached, whatever its what
	 * value. It sends the connect broadcast for the camera's UID and shows a one-button dialog;
	 * confirming returns to MainActivity, with CLEAR_TOP and SINGLE_TOP dropping the activities
	 * above it and reusing the existing instance.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A search or online callback can arrive after the user has left, so all UI work is
			// skipped once the activity is finishing.
			if (isFinishing()) {
				return;
			}

			deviceOnline = true;
			helper.end();

			AONIDeviceManager.getInstance().sendBroadcast(AONIDeviceManager.AONIDeviceManagerBroadcastType.AONIDeviceManagerBroadcastTypeDevicCeoncat, cameraItem.mDevUID);
			UIUtil.showDialog(CameraChangeWiFi3Activity.this, "", CameraChangeWiFi3Activity.this.getResources().getString(R.string.aoni_device_setting_offline_setting_success), "", "", getResources().getString(R.string.aoni_sure), 0, true, new DialogCallback() {
				@Override
				public void onRightClick() {
					Intent intent = new Intent(CameraChangeWiFi3Activity.this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}

				@Override
				public void onLeftClick() {

				}

				@Override
				public void onTextClick() {

				}
			});
		}
	};

	private String type;
	private String ace;
	private volatile int nGet_SID = -1;
	public volatile int mSID = -1;
	private SharePreferenceUtil user_sp;
	private CheckDeviceOnlineThread mCheckDeviceOnlineThread;
	private CameraBean cameraItem;

	@OnClick({R.id.device_connect_successed_ll, R.id.imageback})
	private void onClick(View v) {

		switch (v.getId()) {
			case R.id.device_connect_successed_ll:
				if (countDowning) {
					showShortToast(getResources().getString(R.string.toast_text));
				} else {
					reTryBtnMethod();
				}
				break;
			case R.id.imageback:
				onBackPressed();
				break;
		}
	}

	private PermissionHelper mPermissionHelper;

	@Override
	protected void init() {
		layoutId = R.layout.activity_add_wireless_step3;
		user_sp = new SharePreferenceUtil(this);
		uid = getIntent().getStringExtra("device_id");
		for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
			if (AusdomApplication.cameraList.get(i).getDeviceId().equals(uid))

			{
				cameraItem = AusdomApplication.cameraList.get(i);
			}
		}

	}

	@Override
	protected void initViews() {

		tvTitle.setText(getResources().getString(R.string.tep3));
		// On API 23 to 28 the storage permission is requested at runtime, and the setup below is
		// deferred to requestPermissionsSuccess; other API levels set up immediately.
		if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
			mPermissionHelper = new PermissionHelper(this, this);
			mPermissionHelper.requestPermissions();

		}else {

			fileOps.UpgradeSsidPasswdFile();

			reRegistBtn = (LinearLayout) findViewById(R.id.device_connect_successed_ll);
			reRegistBtn.setVisibility(View.GONE);
			ssid = getIntent().getStringExtra("ssid_name");
			ssidpwd = getIntent().getStringExtra("ssid_pwd");
			bssid = getIntent().getStringExtra("bssid_name");
			// liveNo and ip_address default to 0 when absent; ipAddress is later passed unchanged
			// to Cooee.send.
			liveNo = getIntent().getLongExtra("liveNo", 0);
			ipAddress = getIntent().getIntExtra("ip_address", 0);
			fromwhere = getIntent().getStringExtra("from_flag");
			wifiModel = getIntent().getStringExtra("wifiMode");
			type = getIntent().getStringExtra("type");
			ace = getIntent().getStringExtra("ace");
			wifiConfig = cameraItem.getWifiConfig();

		}
	}

	@Override
	public void requestPermissionsSuccess() {
		fileOps.UpgradeSsidPasswdFile();

		reRegistBtn = (LinearLayout) findViewById(R.id.device_connect_successed_ll);
		reRegistBtn.setVisibility(View.GONE);
		ssid = getIntent().getStringExtra("ssid_name");
		ssidpwd = getIntent().getStringExtra("ssid_pwd");
		bssid = getIntent().getStringExtra("bssid_name");
		liveNo = getIntent().getLongExtra("liveNo", 0);
		ipAddress = getIntent().getIntExtra("ip_address", 0);
		fromwhere = getIntent().getStringExtra("from_flag");
		wifiModel = getIntent().getStringExtra("wifiMode");
		type = getIntent().getStringExtra("type");
		ace = getIntent().getStringExtra("ace");
		wifiConfig = cameraItem.getWifiConfig();
	}

	@Override
	public void requestPermissionsFail(boolean isReject) {
		if (isReject) {
			// 此时表示权限被拒绝
			finish();
		} else {
			finish();
		}
	}

	@Override
	protected void initEvents() {

		// The countdown and the online poll start in every case, but the smart-link broadcast
		// starts only for wifiConfig 1.
		if (wifiConfig == 1) {
			initSmartLink();
			smartLinkEvent();
			configingType = 2;

		}

		animationView();
		mCheckDeviceOnlineThread = new CheckDeviceOnlineThread();
		mCheckDeviceOnlineThread.start();

	}

	/**
	 * Packs extra fields into SCParams.ConnectedSSID. For example, SSID "Home" (4 bytes), a uid
	 * ending "ABCD1234", service flag F and no type or ace give "Home:ABCD1234:F:4:4". An SSID
	 * over 17 bytes gives just "ssid&F". The substring requires a uid of at least 8 characters,
	 * and a null uid leaves ConnectedSSID as it was.
	 */
	private void initSmartLink() {

		fileOps.UpgradeSsidPasswdFile();
		if (uid != null) {
			if (ssid.getBytes().length > 17) {
				SCParams.ConnectedSSID = ssid + "&" + user_sp.getServiceFlag();
			}else {
				if (type != null && ace != null) {
					SCParams.ConnectedSSID = ssid + ":" + uid.substring(uid.length() - 8, uid.length()) + ":" + user_sp.getServiceFlag() + ":" + type + ":" + ace;
				} else {
					SCParams.ConnectedSSID = ssid + ":" + uid.substring(uid.length() - 8, uid.length()) + ":" + user_sp.getServiceFlag() + ":" + "4" + ":" + "4";
				}
			}

		}
		SCParams.ConnectedPasswd = ssidpwd;
		SCParams.ConnectedBSSID = bssid;
	}

	private void smartLinkEvent() {
		configingType = 2;
		AONILogUtils.e("AddWirelessStep3Activity 启动smartlink wifiModel=" + wifiModel);
		// wifiModel must be non-null here; only AP6212 starts sending, RTL8188 and MTK7601 do
		// nothing, and any other value shows a toast.
		if (wifiModel.equals("RTL8188")) {

		} else if (wifiModel.equals("AP6212")) {
			StartCooConfig();
		} else if (wifiModel.equals("MTK7601")) {

		} else {
			showShortToast("错误的WiFi模块 " + wifiModel);
		}
	}

	/**
	 * Clearing mDone ends the Cooee loop after its current sleep, and dropping mThread lets
	 * StartCooConfig build a fresh thread on its next call.
	 */
	private void closeSmartLink() {
		mDone = false;
		mThread = null;
		SCParams.ConnectedSSID = null;
		SCParams.ConnectedBSSID = null;
		SCParams.ConnectedPasswd = null;
		SCParams.PasswdText = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (helper != null) {
			helper.end();
		}

		stopTwinkle();

		mDone = false;

		if (configingType == 2) {
			closeSmartLink();
		}
	}

	@Override
	public void onBackPressed() {
		if (countDownFinish) {
			setResult(120);
			finish();
		} else {

			UIUtil.showDialog(CameraChangeWiFi3Activity.this, getResources().getString(R.string.aoni_prompt_txt), getResources().getString(R.string.aoni_device_change_wifi_whether_exit), "", getResources().getString(R.string.aoni_sure), getResources().getString(R.string.aoni_cancel), R.drawable.warning, false, new DialogCallback() {
				@Override
				public void onRightClick() {

				}

				@Override
				public void onLeftClick() {
					setResult(120);
					finish();
				}

				@Override
				public void onTextClick() {

				}
			});

		}

	}

	/**
	 * userData[0] is an idle flag shared with the asynchronous callback. At 1 a new check may be
	 * issued; it is set to 0 before each call and back to 1 by a failing callback, so at most one
	 * check is outstanding while the loop wakes every 2 s.
	 */
	class CheckDeviceOnlineThread extends Thread {
		// 轮询设备是否在线
		@Override
		public void run() {
			super.run();
			final byte[] userData = new byte[1];
			userData[0] = 1;
			while (countDowning) {
				if (userData[0] == 1) {
					userData[0] = 0;
					IOTCAPIs.IOTC_Check_Device_On_Line(cameraItem.getDeviceId(), 8000, userData, new IOTCAPIs.CheckOnlineInterface() {
						@Override
						public void onLineResultCB(int status, byte[] result) {
							// A non-negative status ends both this loop and the retry lock by
							// clearing countDowning, then reports success. Any negative status
							// re-arms the flag so the next 2 s tick checks again.
							if (status >= 0) {
								//在线
								countDowning = false;
								userData[0] = 0;
								uiHandler.sendEmptyMessage(0);
							} else if (status == -64) {
								userData[0] = 1;
								//离线
							} else {
								userData[0] = 1; //其他错误
							}
						}
					});
				}
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * countDowning must be set here before callers start CheckDeviceOnlineThread, because that
	 * thread's loop exits at once if the flag is false.
	 */
	private void animationView() {

		countDowning = true;
		progress.startProgress();

		registed_dot.setVisibility(View.VISIBLE);

		timer_ll.setVisibility(View.VISIBLE);
		btn_countdown.setVisibility(View.VISIBLE);

		startTwinkle();

		helper = new CountDownButtonHelper(btn_countdown, 120, 1);
		// On expiry the listener switches to the failure layout and shows the retry area. It
		// closes smart link only when smart link was started and the activity is not finishing.
		helper.setOnFinishListener(() -> {
			countDownFinish = true;
			countDowning = false;
			progress.stopProgress();
			timer_ll.setVisibility(View.INVISIBLE);
			changedTv.setText(getResources().getString(R.string.register_failed1));
			countDownFinish = true;
			reRegistBtn.setVisibility(View.VISIBLE);
			bottom_tv.setText(getResources().getString(R.string.register_failed_btn));
			tvTitle.setText(getResources().getString(R.string.tep3));
			registed_dot.setVisibility(View.GONE);
			stopTwinkle();
			if (isFinishing()) {
				return;
			}
			if (configingType == 2) {
				AONILogUtils.e("AddWirelessStep3Activity  这里关闭smartlink");
				closeSmartLink();
			}
		});

		helper.start();
	}


	/**
	 * Repeats the initEvents sequence and restores the "registering" texts. Because stopTwinkle
	 * nulled the timer at expiry, animationView builds a new Timer.
	 */
	private void reTryBtnMethod() {
		{
			if (wifiConfig == 1) {
				initSmartLink();
				smartLinkEvent();
				configingType = 2;
			}
			animationView();
			changedTv.setText(getResources().getString(R.string.register_again));

			countDownFinish = false;
			reRegistBtn.setVisibility(View.GONE);
			bottom_tv.setText(getResources().getString(R.string.registering_device));

			mCheckDeviceOnlineThread = new CheckDeviceOnlineThread();
			mCheckDeviceOnlineThread.start();


		}
	}

	private void changeConfigMethod() {
		UIUtil.showDialog(CameraChangeWiFi3Activity.this, getResources().getString(R.string.aoni_prompt_txt), getResources().getString(R.string.aoni_device_add_change_wifi_config_typt_method), "", getResources().getString(R.string.aoni_app_no_btn), getResources().getString(R.string.aoni_sure), 0, false, new DialogCallback() {
			@Override
			public void onRightClick() {
				// Switches to smart link only when configingType is 1 and wifiConfig is 4; in any
				// other state the right button does nothing, and the left button simply retries.
				if (configingType == 1 && wifiConfig == 4) { //当前是声波，改为智能连接
					AONILogUtils.e("AddWirelessStep3Activity 这里启动smartlink 声波切换过来");
					initSmartLink();
					smartLinkEvent();
					animationView();
					changedTv.setText(getResources().getString(R.string.register_again));

					countDownFinish = false;
					reRegistBtn.setVisibility(View.GONE);
					bottom_tv.setText(getResources().getString(R.string.registering_device));

					mCheckDeviceOnlineThread = new CheckDeviceOnlineThread();
					mCheckDeviceOnlineThread.start();

				}
			}

			@Override
			public void onLeftClick() {
				AONILogUtils.e("AddWirelessStep3Activity 这里点击取消按钮，继续声波");
				reTryBtnMethod();
			}

			@Override
			public void onTextClick() {

			}
		});
	}

	private Timer mTimer = new Timer();
	/**
	 * Seconds elapsed since startTwinkle; it is incremented on the Timer thread and handed to the
	 * handler through msg.what.
	 */
	private int i = 0;

	private Handler twinkleHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Reads the tick from the message rather than the field, so each message keeps the
			// value it had when it was sent.
			int i = msg.what;
			if (i == 15) {
				changedTv.setText(getResources().getString(R.string.device_registering));
			}
			// A LAN search runs every 10 s from 30 s to 110 s, within the 120 s countdown.
			// Searching runs on its own thread, as it blocks until its timeout.
			if (i == 30 || i == 40 || i == 50 || i == 60 || i == 70 || i == 80 || i == 90 || i == 100 || i == 110) {
				new Thread(() -> Searching()).start();

			}
			// The dots cycle with the tick: 1 gives "..", 2 gives "...", 3 gives ".", and so on.
			if (i % 3 == 0) {
				registed_dot.setText(".");
			} else if (i % 3 == 1) {
				registed_dot.setText("..");
			} else {
				registed_dot.setText("...");
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * A cancelled java.util.Timer cannot schedule again, so a new one is created after
	 * stopTwinkle. The delay of 0 makes the first tick, i = 1, arrive at once.
	 */
	private void startTwinkle() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		i = 0;
		mTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				i++;
				Message message = new Message();
				message.what = i;
				twinkleHandler.sendMessage(message);
			}
		}, 0, 1000);
	}

	/**
	 * purge drops the cancelled tasks, and nulling the timer makes the next startTwinkle build a
	 * fresh one.
	 */
	private void stopTwinkle() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	private Thread mThread = null;
	private boolean mDone = false;

	/**
	 * Acts as a toggle. The first call starts a thread that sends the composite ConnectedSSID, the
	 * password and ipAddress every 500 ms while mDone stays true; a call made while running clears
	 * mDone, which stops the loop. The values are captured at start, so later changes to SCParams
	 * do not reach a running sender.
	 */
	public void StartCooConfig() {
		if (!mDone) {
			mDone = true;
			final String ssid = SCParams.ConnectedSSID;
			final String password = ssidpwd;
			if (mThread == null) {
				mThread = new Thread() {
					public void run() {
						Cooee.SetPacketInterval(500);
						while (mDone) {
							Cooee.send(ssid, password, ipAddress);
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				};
			}

			mThread.start();
		} else {
			mDone = false;
			mThread = null;
		}
	}

	/**
	 * Runs on a worker thread and compares each found UID with the camera's ID, ignoring case. On
	 * the first match it reports success and blanks the status text on the main thread, then
	 * returns.
	 */
	private void Searching() {
		st_LanSearchInfo[] strLanSearchResult = Camera.SearchLAN();
		if (strLanSearchResult != null && strLanSearchResult.length > 0) {
			for (st_LanSearchInfo st_lanSearchInfo : strLanSearchResult) {
				Log.e("搜索到的UID", "found device: " + new String(st_lanSearchInfo.UID));
				if (new String(st_lanSearchInfo.UID).equalsIgnoreCase(cameraItem.getDeviceId())) {

					uiHandler.sendEmptyMessage(0);
					runOnUiThread(() -> changedTv.setText(""));
					return;
				}
			}
		}
	}

	@Override
	public int getPermissionsRequestCode() {
		return 10006;
	}

	@Override
	public String[] getPermissions() {
		// Only external-storage write access is requested.
		return new String[]{

				Manifest.permission.WRITE_EXTERNAL_STORAGE,
		};
	}
}
