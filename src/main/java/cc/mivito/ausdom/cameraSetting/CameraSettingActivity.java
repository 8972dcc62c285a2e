/*
 * Shows and edits one camera's settings, chosen by the "uid" intent extra, by exchanging typed
 * IOCtrl messages with that camera object. Each time the screen starts, it registers as the
 * camera's listener and, if the device status is 2, asks for the device parameters; otherwise it
 * shows a sleeping or offline message. Replies reach receiveIOCtrlData, which forwards each one to
 * a Handler keyed by message type, and the Handler fills the views and the shared
 * AlarmSettingBean. A user toggle or dialog choice sends a set request, shows a spinner, and is
 * confirmed when the matching reply arrives, often through a follow-up get request sent one second
 * later. Daylight saving is switched through a web API in a background task instead of over the
 * device channel.
 */
package cc.mivito.ausdom.cameraSetting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.listener.IRegisterIOTCListener;
import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine;
import cc.mivito.ausdom.deviceManager.utils.Packet;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.model.AlarmSettingBean;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.ausdom.utils.HttpUtil;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.LiveApiAdapter;
import cc.mivito.sdk.commons.BaseResult;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraSettingActivity extends BaseActivity implements IRegisterIOTCListener {
	public static final String cls = "cc.mivito.ausdom.cameraSetting.CameraSettingActivity";
	/**
	 * Public and static so it can be reached by class name; created in initViews, filled from the
	 * device-parameter reply, and set back to null in onDestroy.
	 */
	public static AlarmSettingBean bean;
	@ViewInject(R.id.texttviewtitle)
	private TextView titleText;
	@ViewInject(R.id.select_time_rl)
	private RelativeLayout select_time_rl;
	@ViewInject(R.id.osd_swicth_rl)
	private RelativeLayout osd_swicth_rl;
	@ViewInject(R.id.auto_dialog_rl)
	private RelativeLayout auto_dialog_rl;
	@ViewInject(R.id.status_lamp_rl)
	private RelativeLayout status_lamp_rl;
	@ViewInject(R.id.dst_swicth_rl)
	private RelativeLayout dst_switch_rl;
	@ViewInject(R.id.microphone_switch_rl)
	private RelativeLayout microphone_switch_rl;
	@ViewInject(R.id.record_always_rl)
	private RelativeLayout record_always_rl;
	// 摄像头参数
	@ViewInject(R.id.camera_online_params)
	private LinearLayout onlineParams_ll;
	@ViewInject(R.id.time_mode_tv)
	private TextView timeModeTv;
	@ViewInject(R.id.video_stream_tv)
	private TextView videoStream;
	@ViewInject(R.id.wifi_name_tv)
	private TextView wifiName;
	@ViewInject(R.id.timetype_progressbar)
	private ProgressBar timeType_pb;
	@ViewInject(R.id.wifi_progressbar)
	private ProgressBar wifi_pb;
	@ViewInject(R.id.stream_progressbar)
	private ProgressBar stream_pb;
	@ViewInject(R.id.videoparams_loading)
	private ProgressBar video_params_pb;
	@ViewInject(R.id.checkbox_audio)
	private CheckBox checkBoxAudio;
	@ViewInject(R.id.checkTalk)
	private CheckBox checkTalk;
	@ViewInject(R.id.checkosd)
	private CheckBox checkBoxOsd;
	@ViewInject(R.id.checkdst)
	private CheckBox checkBoxDst;
	@ViewInject(R.id.checkled)
	private CheckBox checkBoxLed;
	@ViewInject(R.id.checkallrecord)
	private CheckBox recordAllTime;

	/**
	 * Three labels; indexes 0, 1 and 2 are shown for stream values 1, 3 and 5.
	 */
	private String[] mVideoQualityList;
	/**
	 * Value last sent from the stream dialog; it is copied into videoQualityValue only when a
	 * reply of type 801 arrives.
	 */
	private int videoQualitySetValue = 5;
	/**
	 * Stream value confirmed by the device; stays 0 until device parameters arrive, which makes
	 * the dialog preselect its third option.
	 */
	private int videoQualityValue;
	/**
	 * Index into mTimeModeList, kept in the range 0 to 2 by every assignment that is followed by a
	 * list lookup.
	 */
	private int timeMode = 0;
	private String[] timeZoneList;

	private boolean isSleeping = false;
	/**
	 * Firmware code passed to the info screen; -1 means none is known, which triggers a separate
	 * version request.
	 */
	private int version_new = -1;
	private String version_number;
	private String current_version = "";
	/**
	 * Defaults to -1 when the caller supplies no "liveNum" extra; only used for the
	 * daylight-saving web call.
	 */
	private long liveNum = -1;
	private boolean isDst = false;
	private Integer year;
	private Integer month;
	private Integer day;
	private String[] mTimeModeList;
	private String uid;
	/**
	 * Looked up from AusdomApplication.cameraList by uid; set to null in onStop and looked up
	 * again in onStart.
	 */
	private CameraBean cameraItem;

	/**
	 * Stays -1 until a reply of type 817 reports a size; a value of 0 makes the recording toggle
	 * show a no-SD-card toast.
	 */
	private int mRecTotalSize = -1;

	/**
	 * The code treats 1 and 3 as continuous recording on and 0 and 2 as off, with 2 and 3 also
	 * carrying alarm recording; for example, record 1 with alarm_record 1 becomes 3.
	 */
	int record_realTime = -1; // 录像状态

	@Override
	protected void init() {
		// Runs before the views exist, so it only sets the layout and resolves the camera.
		layoutId = R.layout.activity_camera_setting;
		uid = getIntent().getStringExtra("uid");
		// First match wins because of the break; an unknown or missing uid matches nothing.
		for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
			if (AusdomApplication.cameraList.get(i).getDeviceId().equals(uid)) {
				cameraItem = AusdomApplication.cameraList.get(i);
				break;
			}
		}
		// Without a camera every later send would have no target, so the screen closes at once.
		if (cameraItem == null) {
			finish();
			return;
		}
		liveNum = getIntent().getLongExtra("liveNum", -1);
		isDst = getIntent().getBooleanExtra("dst", false);
	}

	@Override
	protected void initViews() {
		titleText.setText(getResources().getString(R.string.camera_setting_tv));

		// 取实时时间 时间控件
		TimeZone tz = TimeZone.getDefault();
		// Calendar.MONTH counts from zero, hence the +1 for display.
		Calendar c = Calendar.getInstance();
		c.setTimeZone(tz);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		// 计算显示时间模式
		mTimeModeList = new String[]{
				year + "/" + String.format("%02d", month) + "/" + String.format("%02d", day),
				String.format("%02d", month) + "/" + String.format("%02d", day) + "/" + year,
				String.format("%02d", day) + "/" + String.format("%02d", month) + "/" + year};
		Log.e("数据", year + "-" + String.format("%02d", month) + "-" + day);
		// 清晰度列表
		mVideoQualityList = getResources().getStringArray(R.array.video_quality);
		// A fresh bean for each creation of the screen; the device-parameter reply writes its
		// alarm fields here.
		bean = new AlarmSettingBean();
	}

	@Override
	protected void initEvents() {
		// 暂时没用的选项先隐藏或者关闭入口
		select_time_rl.setVisibility(View.GONE);
		// Both rows can become visible again when the device-parameter reply reports a valid date
		// format or OSD value.
		osd_swicth_rl.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStop clears cameraItem, so returning to this screen must look the camera up again;
		// unlike init, this loop does not break, so the last match wins.
		if (cameraItem == null) {
			uid = getIntent().getStringExtra("uid");
			for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
				if (AusdomApplication.cameraList.get(i).getDeviceId().equals(uid))
					cameraItem = AusdomApplication.cameraList.get(i);
			}
		}
		if (cameraItem != null) {
			// Must come before the request below so the reply is not missed.
			cameraItem.registerIOTCListener(this);
			// Status 2 is the state the Wi-Fi branch treats as online; a request is sent and the
			// loading UI stays up until the reply is handled.
			if (cameraItem.getDeviceStatus() == 2) {
				// 获取设备参数
				cameraItem.sendIOCtrl(0, 327746, AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
				showLoadDialog(getResources().getString(R.string.get_device_params));
				video_params_pb.setVisibility(View.VISIBLE);
			} else if (cameraItem.getDeviceStatus() == 0) {
				// Status 0 hides the online parameter block and uses the Wi-Fi text field to show
				// a sleeping message.
				onlineParams_ll.setVisibility(View.GONE);
				wifiName.setText(getResources().getString(R.string.aoni_device_item_sleeping1_toast));
				wifiName.setVisibility(View.VISIBLE);
				wifi_pb.setVisibility(View.GONE);
				video_params_pb.setVisibility(View.GONE);
			} else {
				// Any other status shows the offline message the same way.
				onlineParams_ll.setVisibility(View.GONE);
				wifiName.setText(getResources().getString(R.string.aoni_device_item_offline_toast));
				wifiName.setVisibility(View.VISIBLE);
				wifi_pb.setVisibility(View.GONE);
				video_params_pb.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (cameraItem != null) {
			// Unregistering stops replies from reaching the Handler while the screen is hidden;
			// the Handler also ignores messages once cameraItem is null.
			cameraItem.unregisterIOTCListener(this);
			cameraItem = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code, so any child screen that returns 131
		// with extras updates the recording state.
		switch (resultCode) {
		case 131:
			Bundle bundle = data.getExtras();
			AONILogUtils.e("record_realTime=" + record_realTime + ",onActivityResult");
			// The current value is kept if the extra is absent; any value outside 1 to 3 is then
			// normalised to 0.
			record_realTime = bundle.getInt("record_realTime", record_realTime);
			if (record_realTime == 1) {
				record_realTime = 1;
				recordAllTime.setChecked(true);
			} else if (record_realTime == 2) {
				record_realTime = 2;
				recordAllTime.setChecked(false);
			} else if (record_realTime == 3) {
				record_realTime = 3;
				recordAllTime.setChecked(true);
			} else {
				record_realTime = 0;
				recordAllTime.setChecked(false);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared bean so later readers see null instead of stale settings.
		bean = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key closes the screen here, and the event is still passed to the superclass.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * xUtils binds these view ids to this method.
	 */
	@OnClick({ R.id.imageback, R.id.alarm_settings_rl, R.id.camera_info_rl, R.id.camera_wifiset_rl,
			R.id.arming_policy_rl, R.id.camera_sdset_rl, R.id.select_time_rl, R.id.camera_authorize_rl,
			R.id.video_stream_rl })
	public void onClickListener(View v) {
		switch (v.getId()) {
		case R.id.imageback:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		// 设置时间类型
		case R.id.select_time_rl:
			settingTimeType();
			break;
		case R.id.alarm_settings_rl:
			// Started for a result with request code 130 and given the current recording state;
			// the returned state comes back through onActivityResult.
			Intent intent = new Intent(this, AlarmSettingsActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("record_realTime", record_realTime);
			startActivityForResult(intent, 130);
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		case R.id.arming_policy_rl:
			Intent intent1 = new Intent(this, CameraArmingActivity.class);
			intent1.putExtra("uid", uid);
			startActivity(intent1);
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		case R.id.camera_wifiset_rl:
			// The phone itself must be on Wi-Fi; otherwise a dialog is shown whose left button
			// opens the system Wi-Fi settings, and nothing else happens.
			if (!HttpUtil.isWifiConnected(this)) {
				UIUtil.showDialog(this, getResources().getString(R.string.dialog_wifi_title),
						getResources().getString(R.string.dialog_wifi_content1), "",
						getResources().getString(R.string.dialog_wifi_left),
						getResources().getString(R.string.aoni_cancel), 0, false, new DialogCallback() {

							@Override
							public void onRightClick() {
							}

							@Override
							public void onLeftClick() {
								Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
								startActivity(wifiSettingsIntent);
							}

							@Override
							public void onTextClick() {
							}
						});
				return;
			}
			// Online devices are sent to one Wi-Fi change screen and all other states to a
			// different one.
			if (cameraItem.getDeviceStatus() == 2) {// 如果设备在线
				Intent intent3 = new Intent(this, CameraOnlineChangeWiFi2Activity.class);
				intent3.putExtra("uid", uid);
				startActivity(intent3);
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			} else {// 不在线
				Intent intent2 = new Intent(this, CameraChangeWiFi1Activity.class);
				intent2.putExtra("uid", uid);
				startActivity(intent2);
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
			break;
		case R.id.camera_authorize_rl:
			Intent intent5 = new Intent(this, AuthorizationActivity.class);
			intent5.putExtra("uid", uid);
			startActivity(intent5);
			break;
		case R.id.camera_sdset_rl:
			Intent intent4 = new Intent(this, CameraSDSettingActivity.class);
			intent4.putExtra("uid", uid);
			startActivity(intent4);
			break;
		case R.id.camera_info_rl:
			// Passes version values filled by the 327745 and 327747 replies; before they arrive
			// these are -1, null and "" respectively.
			Intent intent6 = new Intent(this, ShowCameraInfoActivity.class);
			intent6.putExtra("code_value", version_new);
			intent6.putExtra("version", version_number);
			intent6.putExtra("current_version", current_version);
			intent6.putExtra("uid",uid);
			startActivity(intent6);
			break;
		case R.id.video_stream_rl:
			// 设置视频流
			settingVideoStream();
			break;
		default:
			break;
		}
	}

	@OnCompoundButtonCheckedChange({ R.id.checkled, R.id.checkosd, R.id.checkdst, R.id.checkallrecord,
			R.id.checkbox_audio })
	public void onCheckedListener(CompoundButton v, boolean isChecked) {
		int id = v.getId();
		// The Handler calls setChecked while applying device replies, which fires this listener
		// too; without this guard each such update would be sent back to the camera as a new
		// command.
		if (!v.isPressed()) {
			// 如果view没有被按压过，可以知道是用户主动点击的还是由于其他代码改变状态导致的
			return;
		}
		switch (id) {
		case R.id.checkled:
			// Sends 262276 with 1 when checked and 0 when unchecked; the checkbox is refreshed
			// later by the 262279 reply.
			if (isChecked)
				cameraItem.sendIOCtrl(0, 262276, AVIOCtrlDefine.SMsgAVIOCtrlSetAlarmLedReq.parseContent(1));
			else
				cameraItem.sendIOCtrl(0, 262276, AVIOCtrlDefine.SMsgAVIOCtrlSetAlarmLedReq.parseContent(0));
			break;
		case R.id.checkosd:
			if (isChecked)
				cameraItem.sendIOCtrl(0, 327713, AVIOCtrlDefine.SMsgAVIOCtrlSetOSDReq.parseContent(1));
			else
				cameraItem.sendIOCtrl(0, 327713, AVIOCtrlDefine.SMsgAVIOCtrlSetOSDReq.parseContent(0));
			break;
		case R.id.checkdst:
			// The web call runs in the background, while the camera object's flag is updated right
			// away whatever the call returns.
			new SwitchDst(this, liveNum, isChecked).execute();
			cameraItem.setDst(isChecked);
			break;
		case R.id.checkallrecord:
			// The toast does not stop the request; the command is still sent below.
			if (mRecTotalSize == 0) {
				showShortToast(getResources().getString(R.string.aoni_camera_setting_not_find_sd));
			}
			if (isChecked) {
				AONILogUtils.e("record_realTime=" + record_realTime + ",3333330");
				// Turning continuous recording on keeps any alarm recording: state 2 becomes 3,
				// and every other state becomes 1.
				if (record_realTime == 2) {
					cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_SETRECORD_REQ, AVIOCtrlDefine.SMsgAVIOCtrlSetRecordReq.parseContent(0, 3));
					record_realTime = 3;
				} else {
					cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_SETRECORD_REQ, AVIOCtrlDefine.SMsgAVIOCtrlSetRecordReq.parseContent(0, 1));
					record_realTime = 1;
				}
			} else {
				AONILogUtils.e("record_realTime=" + record_realTime + ",333333033");
				// Turning it off also keeps alarm recording: 3 becomes 2, and 1 or 0 becomes 0.
				if (record_realTime >= 2) {
					cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_SETRECORD_REQ, AVIOCtrlDefine.SMsgAVIOCtrlSetRecordReq.parseContent(0, 2));
					record_realTime = 2;
				} else {
					cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_SETRECORD_REQ, AVIOCtrlDefine.SMsgAVIOCtrlSetRecordReq.parseContent(0, 0));
					record_realTime = 0;
				}
			}

			break;
		case R.id.checkalarmrecord:
			if (mRecTotalSize == 0) {
				showShortToast(getResources().getString(R.string.aoni_camera_setting_not_find_sd));
			}
			if (isChecked) {
				if (recordAllTime.isChecked())
					cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_SETRECORD_REQ, AVIOCtrlDefine.SMsgAVIOCtrlSetRecordReq.parseContent(0, 3));
				else
					cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_SETRECORD_REQ, AVIOCtrlDefine.SMsgAVIOCtrlSetRecordReq.parseContent(0, 2));

			} else {
				if (recordAllTime.isChecked())
					cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_SETRECORD_REQ, AVIOCtrlDefine.SMsgAVIOCtrlSetRecordReq.parseContent(0, 1));
				else
					cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_SETRECORD_REQ, AVIOCtrlDefine.SMsgAVIOCtrlSetRecordReq.parseContent(0, 0));
			}

			break;
		// The audio toggle sends message type 327717 with a payload of 1 or 0.
		case R.id.checkbox_audio:
			if (isChecked) {
				cameraItem.sendIOCtrl(0, 327717, AVIOCtrlDefine.SMsgAVIOCtrlSetOSDReq.parseContent(1));
			} else {
				cameraItem.sendIOCtrl(0, 327717, AVIOCtrlDefine.SMsgAVIOCtrlSetOSDReq.parseContent(0));
			}
			break;
		default:
			break;
		}
	}


	// 设置视频流，在对话框中选择
	private void settingVideoStream() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.setting_dialog_view, null);
		final Dialog dialog = new Dialog(this, R.style.noAnimaDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.setting_dialog_title);
		final RadioButton radioLevel1 = (RadioButton) view.findViewById(R.id.radio_level1);
		final RadioButton radioLevel2 = (RadioButton) view.findViewById(R.id.radio_level2);
		final RadioButton radioLevel3 = (RadioButton) view.findViewById(R.id.radio_level3);
		title.setText(getResources().getString(R.string.video_stream_ttile));
		radioLevel1.setText(getResources().getString(R.string.video_stream_level1));
		radioLevel2.setText(getResources().getString(R.string.video_stream_level2));
		radioLevel3.setText(getResources().getString(R.string.video_stream_level3));
		// Only 1 and 3 map to the first two options; 5 and any other value, including the initial
		// 0, select the third.
		if (videoQualityValue == 1) {
			radioLevel1.setChecked(true);
		} else if (videoQualityValue == 3) {
			radioLevel2.setChecked(true);
		} else {
			radioLevel3.setChecked(true);
		}
		TextView btn1 = (TextView) view.findViewById(R.id.gray_text_btn);
		TextView btn2 = (TextView) view.findViewById(R.id.green_text_btn);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Options map to stream values 1, 3 and 5; for example, the second option sends 3,
				// which the 801 reply later shows as mVideoQualityList[1].
				int mode;
				if (radioLevel1.isChecked()) {
					mode = 1;
				} else if (radioLevel2.isChecked()) {
					mode = 3;
				} else {
					mode = 5;
				}
				// Stored as pending, because the label changes only when the device confirms with
				// an 801 reply.
				videoQualitySetValue = mode;
				cameraItem.sendIOCtrl(0, 800,
						AVIOCtrlDefine.SMsgAVIOCtrlSetStreamCtrlReq.parseContent(0, (byte) mode));
				// The label stays hidden behind the spinner until that reply arrives; if it never
				// does, the spinner remains.
				videoStream.setVisibility(View.GONE);
				stream_pb.setVisibility(View.VISIBLE);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 设置时间模式的数据
	 */
	private void settingTimeType() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.setting_dialog_view, null);
		final Dialog dialog = new Dialog(this, R.style.noAnimaDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.setting_dialog_title);
		final RadioButton radioLevel1 = (RadioButton) view.findViewById(R.id.radio_level1);
		final RadioButton radioLevel2 = (RadioButton) view.findViewById(R.id.radio_level2);
		final RadioButton radioLevel3 = (RadioButton) view.findViewById(R.id.radio_level3);
		title.setText(getResources().getString(R.string.selected_timetype));
		radioLevel1.setText(year + "/" + String.format("%02d", month) + "/" + String.format("%02d", day)
				+ getResources().getString(R.string.time_type_1));
		radioLevel2.setText(String.format("%02d", month) + "/" + String.format("%02d", day) + "/" + year
				+ getResources().getString(R.string.time_type_3));
		radioLevel3.setText(String.format("%02d", day) + "/" + String.format("%02d", month) + "/" + year
				+ getResources().getString(R.string.time_type_2));
		// A timeMode outside 0 to 2 leaves no option checked, and confirming then sends mode 0.
		if (timeMode == 0) {
			radioLevel1.setChecked(true);
		} else if (timeMode == 1) {
			radioLevel2.setChecked(true);
		} else if (timeMode == 2) {
			radioLevel3.setChecked(true);
		}
		TextView btn1 = (TextView) view.findViewById(R.id.gray_text_btn);
		TextView btn2 = (TextView) view.findViewById(R.id.green_text_btn);

		btn1.setOnClickListener(v -> dialog.dismiss());
		btn2.setOnClickListener(v -> {
			// The option order matches mTimeModeList: year first, month first, then day first.
			int mode = 0;
			if (radioLevel1.isChecked())
				mode = 0;
			else if (radioLevel2.isChecked())
				mode = 1;
			else if (radioLevel3.isChecked())
				mode = 2;
			// The spinner and hidden label are shown even when no request was sent; the 262263
			// reply is what restores them.
			if (cameraItem != null)
				cameraItem.sendIOCtrl(0, 262260,
						AVIOCtrlDefine.SMsgAVIOCtrlSetTimeReq.parseContent(0, (byte) mode));

			timeType_pb.setVisibility(View.VISIBLE);
			timeModeTv.setVisibility(View.GONE);
			dialog.dismiss();
		});
		dialog.show();
	}

	/**
	 * Created during activity construction, so it runs on the main looper and may update views
	 * directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			byte[] buff = data.getByteArray("data");
			// Drops replies that arrive after onStop has cleared the camera.
			if (cameraItem == null) {
				return;
			}
			switch (msg.what) {
			// 设置录像后重新获取录像状态
			case AVIOCtrlDefine.IOTYPE_USER_IPCAM_SETRECORD_RESP:
				// One second after a set reply, the handler asks again for the recording state,
				// and the answer is applied by the 787 case.
				this.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (cameraItem != null) {
							cameraItem.sendIOCtrl(0, AVIOCtrlDefine.IOTYPE_USER_IPCAM_GETRECORD_REQ,
									AVIOCtrlDefine.SMsgAVIOCtrlGetMotionDetectReq.parseContent(0));
							AONILogUtils.e("record_realTime  IOTYPE_USER_IPCAM_GETRECORD_REQ  发送请求");
						}
					}
				}, 1000);
				break;

			// 录像状态响应
			case 787:
			{
				AONILogUtils.e("record_realTime OTYPE_USER_IPCAM_GETRECORD_RESP, record_realTime=" + record_realTime);
				// The state is a little-endian int at byte offset 4, mapped to the checkbox and to
				// record_realTime the same way as in onActivityResult.
				int res = Packet.byteArrayToInt_Little(buff, 4);
				if (res == 1) {
					record_realTime = 1;
					recordAllTime.setChecked(true);
				} else if (res == 2) {
					record_realTime = 2;
					recordAllTime.setChecked(false);
				} else if (res == 3) {
					record_realTime = 3;
					recordAllTime.setChecked(true);
				} else {
					record_realTime = 0;
					recordAllTime.setChecked(false);
				}
			}
				break;

			// 视频流设置完成
			case 801:
				// Only the confirmed values 1, 3 and 5 change the label; 2 or 4 are stored and
				// hide the spinner but keep the old text.
				if (videoQualitySetValue >= 1 && videoQualitySetValue <= 5) {
					videoQualityValue = videoQualitySetValue;
					switch (videoQualitySetValue) {
					case 1:
						videoStream.setText(mVideoQualityList[0]);
						break;
					case 3:
						videoStream.setText(mVideoQualityList[1]);
						break;
					case 5:
						videoStream.setText(mVideoQualityList[2]);
						break;
					}
					stream_pb.setVisibility(View.GONE);
					videoStream.setVisibility(View.VISIBLE);
				}
				break;

			case 817:
				// The first 32 bytes are read as two 16-byte strings, and ints are read at offsets
				// 32, 40 and 44, so the buffer needs at least 48 bytes; only the size at offset 40
				// is kept.
				byte[] dirBuf = new byte[16];
				byte[] fileBuf = new byte[16];
				System.arraycopy(buff, 0, dirBuf, 0, 16);
				System.arraycopy(buff, 16, fileBuf, 0, 16);

				String szDir = FileUtils.getString(dirBuf);
				String szFile = FileUtils.getString(fileBuf);
				int nDirID = Packet.byteArrayToInt_Little(buff, 32);
				int nFileID = Packet.byteArrayToInt_Little(buff, 44);
				mRecTotalSize = Packet.byteArrayToInt_Little(buff, 40);
				break;

			case 837:
				System.arraycopy(buff, 0, new byte[32], 0, 32);
				break;

			// 设置时间模式后重新获取
			case 262261:
				this.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (cameraItem != null)
							cameraItem.sendIOCtrl(0, 262262, AVIOCtrlDefine.SMsgAVIOCtrlGetTimeReq.parseContent(0));
					}
				}, 1000);
				break;

			// 时间模式
			case 262263:
				// The mode is the first byte of the reply; values outside 0 to 2 are ignored, so
				// the spinner stays visible.
				timeMode = buff[0];
				if (timeMode >= 0 && timeMode <= 2) {
					timeModeTv.setText(mTimeModeList[timeMode]);
					timeType_pb.setVisibility(View.GONE);
					timeModeTv.setVisibility(View.VISIBLE);
				}
				break;

			// 设置指示灯后重新获取
			case 262277:
				// One second after the LED set reply, it is requested again; the result arrives as
				// 262279.
				this.postDelayed(() -> {
					if (cameraItem != null)
						cameraItem.sendIOCtrl(0, 262278, AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
				}, 1000);
				break;

			// 指示灯开关
			case 262279:
				// A little-endian int at offset 0; any nonzero value counts as on.
				int led = Packet.byteArrayToInt_Little(buff, 0);
				if (led == 0) {
					checkBoxLed.setChecked(false);
				} else {
					checkBoxLed.setChecked(true);
				}
				break;

			// 设置osd后重新获取
			case 327714:
				// The same delayed re-query pattern, with the answer handled by the 327716 case.
				this.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (cameraItem != null)
							cameraItem.sendIOCtrl(0, 327715,
									AVIOCtrlDefine.SMsgAVIOCtrlGetMotionDetectReq.parseContent(0));
					}
				}, 1000);
				break;

			// osd开关
			case 327716:
				int state = Packet.byteArrayToInt_Little(buff, 0);
				// Only an exact 1 counts as on, unlike the LED and audio cases where any nonzero
				// value does.
				if (state == 1) {
					checkBoxOsd.setChecked(true);
				} else {
					checkBoxOsd.setChecked(false);
				}
				break;

			// 设置提示音后重新获取
			case 327718:
				// Re-queries audio state after a set reply; the answer is handled by the 327720
				// case.
				this.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (cameraItem != null)
							cameraItem.sendIOCtrl(0, 327719,
									AVIOCtrlDefine.SMsgAVIOCtrlGetMotionDetectReq.parseContent(0));
					}
				}, 1000);
				break;

			// aduio开关
			case 327720:
				int audio = Packet.byteArrayToInt_Little(buff, 0);
				if (audio == 0) {
					checkBoxAudio.setChecked(false);
				} else {
					checkBoxAudio.setChecked(true);
				}
				break;

			// 固件版本
			case 327745:
				// The reply is JSON with "code" and "version"; a missing "code" becomes -1, and a
				// missing "version" throws after version_new is already set.
				String szVersion = FileUtils.getString(buff);
				try {
					JSONObject version = new JSONObject(szVersion);
					version_new = version.optInt("code", -1);
					version_number = version.getString("version");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// 设备参数
			case 327747:
				String szRecStatus = null;
				try {
					// The whole buffer is decoded as UTF-8 JSON.
					szRecStatus = new String(buff, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.e("data转String数据：", szRecStatus);
				try {
					// getInt and getString throw on any missing key, which skips every view update
					// from that point; removeDialog still runs because it sits after the catch.
					JSONObject object = new JSONObject(szRecStatus);
					String wifi = object.getString("wifi");
					int bitRate = object.getInt("bitRate");
					record_realTime = object.getInt("record");
					int alarm_record = object.getInt("alarm_record");
					int indicator_lamp = object.getInt("indicator_lamp");
					int alarm_push = object.getInt("alarm_push");
					int move_detect = object.getInt("move_detect");
					int pir_detect = object.getInt("pir_detect");
					int tone = object.getInt("tone");
					int date_format = object.getInt("date_format");
					int osd = object.getInt("osd");
					int mic = object.getInt("mic");
					int sdCard_size = object.getInt("sdCard_size");
					version_new = object.optInt("latest_version", -1);
					current_version = object.optString("rom_ver", "0.0.0.0");
					// A missing or zero latest_version triggers a separate 327744 request; the
					// 327745 case then fills version_new and version_number.
					if (version_new == -1 || version_new == 0) {
						cameraItem.sendIOCtrl(0, 327744, AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
					}
					cameraItem.setDeviceMac(object.getString("mac_addr"));
					cameraItem.setDeviceIp(object.getString("ip_addr"));
					wifiName.setText(wifi);
					wifiName.setVisibility(View.VISIBLE);
					wifi_pb.setVisibility(View.GONE);
					video_params_pb.setVisibility(View.GONE);
					onlineParams_ll.setVisibility(View.VISIBLE);
					bean.setAlarm_push(alarm_push);
					bean.setRecord_alarm(alarm_record);
					bean.setPir_detect(pir_detect);
					bean.setMove_detect(move_detect);
					bean.setSdcard_Size(sdCard_size);
					// Same mapping as the 801 case: 1, 3 and 5 pick labels 0, 1 and 2, and values
					// outside 1 to 5 leave the spinner shown.
					if (bitRate >= 1 && bitRate <= 5) {
						videoQualityValue = bitRate;
						switch (bitRate) {
						case 1:
							videoStream.setText(mVideoQualityList[0]);
							break;
						case 3:
							videoStream.setText(mVideoQualityList[1]);
							break;
						case 5:
							videoStream.setText(mVideoQualityList[2]);
							break;
						}
						stream_pb.setVisibility(View.GONE);
						videoStream.setVisibility(View.VISIBLE);
					}
					AONILogUtils.e("record_realTime=" + record_realTime + ",这里是请求回来的");
					// The device reports continuous recording separately from alarm recording;
					// they are merged into the single 0 to 3 value, for example record 0 with
					// alarm_record 1 gives 2.
					if (record_realTime == 0) {
						record_always_rl.setVisibility(View.VISIBLE);
						recordAllTime.setChecked(false);
						if (alarm_record == 0) {// 没有报警录像
							record_realTime = 0;
						} else if (alarm_record == 1) {// 有报警录像
							record_realTime = 2;
						}
					} else if (record_realTime == 1) {
						record_always_rl.setVisibility(View.VISIBLE);
						recordAllTime.setChecked(true);
						if (alarm_record == 0) {// 没有报警录像
							record_realTime = 1;
						} else if (alarm_record == 1) {// 有报警录像
							record_realTime = 3;
						}
					} else {
						record_always_rl.setVisibility(View.GONE);
						if (alarm_record == 0) {
							record_realTime = 0;
						} else if (alarm_record == 1) {
							record_realTime = 2;
						}
					}
					// Values other than 0 or 1 mean the device has no such control, so its row is
					// hidden; tone, mic, date_format and osd follow the same rule.
					if (indicator_lamp == 0) {
						checkBoxLed.setChecked(false);
					} else if (indicator_lamp == 1) {
						checkBoxLed.setChecked(true);
					} else {
						status_lamp_rl.setVisibility(View.GONE);
					}
					if (tone == 0) {
						checkBoxAudio.setChecked(false);
						auto_dialog_rl.setVisibility(View.VISIBLE);
					} else if (tone == 1) {
						checkBoxAudio.setChecked(true);
						auto_dialog_rl.setVisibility(View.VISIBLE);
					} else {
						auto_dialog_rl.setVisibility(View.GONE);
					}
					if (mic == 0) {
						checkTalk.setChecked(false);
					} else if (mic == 1) {
						checkTalk.setChecked(true);
					} else {
						microphone_switch_rl.setVisibility(View.GONE);
					}
					if (date_format >= 0 && date_format <= 2) {
						timeMode = date_format;
						timeModeTv.setText(mTimeModeList[timeMode]);
						timeType_pb.setVisibility(View.GONE);
						timeModeTv.setVisibility(View.VISIBLE);
						select_time_rl.setVisibility(View.VISIBLE);
					} else {
						select_time_rl.setVisibility(View.GONE);
					}
					if (osd == 1) {
						checkBoxOsd.setChecked(true);
						osd_swicth_rl.setVisibility(View.VISIBLE);
					} else if (osd == 0) {
						checkBoxOsd.setChecked(false);
						osd_swicth_rl.setVisibility(View.VISIBLE);
					} else {
						osd_swicth_rl.setVisibility(View.GONE);
					}
					// The daylight-saving box reflects the intent extra, not anything in the
					// device reply.
					checkBoxDst.setChecked(isDst);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				removeDialog();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCTRLMsgType, byte[] data) {
		// Replies from any other camera are ignored; the payload travels under the "data" key that
		// the Handler reads, with the message type as msg.what.
		if (cameraItem == camera) {
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message msg = new Message();
			msg.what = avIOCTRLMsgType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Only IOCtrl replies are used; the remaining listener callbacks are left empty.
	 */
	@Override
	public void errorReback() {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
	}

	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
	}

	@Override
	public void receiveFrameYuvData(Camera mCamera, int sessionChannel, byte[] nv12, int width, int height) {
	}

	/**
	 * Being static, it holds no implicit reference to the activity; the activity is passed to
	 * super and returned as the first argument of each callback.
	 */
	private static class SwitchDst extends WeakAsyncTask<Object, Object, BaseResult, CameraSettingActivity> {

		private long liveNum;
		private boolean isChecked;

		public SwitchDst(CameraSettingActivity weak, long liveNum, boolean isChecked) {
			super(weak);
			this.liveNum = liveNum;
			this.isChecked = isChecked;
		}

		@Override
		protected void onPreExecute(CameraSettingActivity weak) {
		}

		@Override
		protected BaseResult doInBackground(CameraSettingActivity weak, Object... params) {
			// A new adapter is built for each call, and the login fields are read from
			// AusdomApplication when the task runs.
			LiveApiAdapter liveApiAdapter = new LiveApiAdapter(URLConstants.getApiUrl());
			BaseResult mResult = liveApiAdapter.dst(liveNum, AusdomApplication.openid, AusdomApplication.appid,
					AusdomApplication.accessToken, isChecked);
			return mResult;
		}

		@Override
		protected void onPostExecute(CameraSettingActivity weak, BaseResult result) {
			// Shows whatever message the server result carries, whether the switch succeeded or
			// failed.
			Toast.makeText(weak, result.getMsg(), Toast.LENGTH_SHORT).show();

		}
	}
}
