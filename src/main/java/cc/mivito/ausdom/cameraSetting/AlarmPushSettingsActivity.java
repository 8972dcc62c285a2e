/*
 * Lets the user switch alarm push on or off for one camera and choose all-day or custom arming
 * with up to three time slots, by exchanging raw IOCtrl messages with the device. Each time the
 * screen becomes visible, onStart registers this activity as the camera's listener and asks for
 * the arming schedule (327729). Replies pass from receiveIOCtrlData to the handler, which parses
 * the 327730 reply into armingData, listData and the sendData buffer. User changes edit sendData
 * in place and send the whole 40-byte buffer as 327731; the 327732 acknowledgement triggers a
 * re-read one second later, and that reply closes the loading dialog. The push switch works the
 * same way with 262303, 262304, 262305 and 262306.
 */
package cc.mivito.ausdom.cameraSetting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.mivito.ausdom.adapter.ArmingContentAdapter;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenu;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenuCreator;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenuItem;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenuListView;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.listener.IRegisterIOTCListener;
import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine;
import cc.mivito.ausdom.deviceManager.utils.Packet;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.model.CustomContentBean;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.util.ArrayList;

public class AlarmPushSettingsActivity extends BaseActivity implements IRegisterIOTCListener {

	@ViewInject(R.id.texttviewtitle)
	private TextView titleText;

	@ViewInject(R.id.checkpush_app)
	private CheckBox checkBox_push;

	@ViewInject(R.id.radio_allday)
	private RadioButton radio_allday;

	@ViewInject(R.id.radio_custom)
	private RadioButton radio_custom;

	@ViewInject(R.id.alarm_push_ll)
	private LinearLayout alarm_push_ll;

	@ViewInject(R.id.alarm_custom_btn)
	private Button addPush_period;

	/**
	 * Device id from the launching intent, used only to find the matching camera in init.
	 */
	private String uid;

	/**
	 * Camera whose deviceId equals uid; stays null when no camera matches, and onStart and the
	 * handler then skip their work.
	 */
	private CameraBean cameraItem;

	private SwipeMenuListView mListView;
	private ArmingContentAdapter mAdapter;

	/**
	 * Outgoing schedule buffer: byte 0 is the mode (0 all-day, 1 custom), then three 13-byte slots
	 * from offset 1 holding show, open, start hour, start minute, end hour, end minute and seven
	 * day flags, with isSelectedSeventh first and One to Six after; 1 + 3 * 13 = 40, so slot 2
	 * ends at index 39.
	 */
	byte[] sendData = new byte[40];
	/**
	 * 设备休眠回调
	 */
	private static final int DEVICE_SLEEPED_CALLBACK = 16;
	/**
	 * Row handed to ArmingTimeSettingActivity when an edit starts.
	 */
	private CustomContentBean editBean;
	/**
	 * Only the slots whose show byte is 1, in slot order; list positions from the swipe menu and
	 * the adapter index this list, not armingData.
	 */
	private ArrayList<CustomContentBean> listData = new ArrayList<CustomContentBean>();
	/**
	 * All three slots from the latest 327730 reply, hidden ones included; public static, so other
	 * classes can read and change it, and it is cleared and refilled on every reply.
	 */
	public static ArrayList<CustomContentBean> armingData = new ArrayList<CustomContentBean>();

	@Override
	protected void init() {
		layoutId = R.layout.activity_alarm_push_settings;
		uid = getIntent().getStringExtra("uid");
		// No break, so if several cameras share the id the last one wins.
		for(int i=0;i<AusdomApplication.cameraList.size();i++) {
			if(AusdomApplication.cameraList.get(i).getDeviceId().equals(uid)) {
				cameraItem = AusdomApplication.cameraList.get(i);
			}
		}
	}

	@Override
	protected void initViews() {

		titleText.setText(getResources().getString(R.string.camera_armingpolicy_tv));

		// Until the device replies, the switch shows the push state cached in
		// CameraSettingActivity.bean; the arming section is visible only while push is on.
		if (1 == CameraSettingActivity.bean.getAlarm_push()) {
			checkBox_push.setChecked(true);
			alarm_push_ll.setVisibility(View.VISIBLE);
		} else {
			checkBox_push.setChecked(false);
			alarm_push_ll.setVisibility(View.GONE);
		}
		initView();
	}

	@Override
	protected void initEvents() {

	}

	private void initView() {
		mListView = (SwipeMenuListView) findViewById(R.id.listView);
		mAdapter = new ArmingContentAdapter(this, this);
		mListView.setAdapter(mAdapter);

		// Each row gets two swipe buttons, index 0 for edit and index 1 for delete, which
		// onMenuItemClick tells apart by index; each is 90 dp wide.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
				item1.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				item1.setWidth(dp2px(90));
				item1.setTitle(getResources().getString(R.string.aoni_push_customtime_eidt));
				item1.setTitleSize(18);
				item1.setTitleColor(Color.WHITE);
				menu.addMenuItem(item1);

				SwipeMenuItem item = new SwipeMenuItem(AlarmPushSettingsActivity.this);
				item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				item.setWidth(dp2px(90));
				item.setTitle(getResources().getString(R.string.media_delete));
				item.setTitleColor(Color.WHITE);
				item.setTitleSize(18);
				menu.addMenuItem(item);
			}
		};
		mListView.setMenuCreator(creator);

		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Maps the visible row to its slot by counting slots with a nonzero show byte
				// until the count reaches position + 1. Example: show bytes 1, 0, 1 and position 1
				// give b = 1 at a = 0, still 1 at a = 1, and 2 at a = 2, so a = 2.
				int a = 0;
				if (index == 0) {
					int b = 0;
					for (a = 0; a < armingData.size(); a++) {
						if (0 != (armingData.get(a).getShow())) {
							b++;// 避免有复位ShowData对象干扰
						}
						if ((position + 1) == b) {
							break;
						}
					}

					// The bean comes from listData by visible row, but the "position" extra
					// carries slot index a, which onActivityResult uses as the sendData offset.
					editBean = listData.get(position);
					Intent intent = new Intent(AlarmPushSettingsActivity.this, ArmingTimeSettingActivity.class);
					intent.putExtra("editBean", editBean);
					intent.putExtra("position", a);
					startActivityForResult(intent, ARMING_EDIT_TIME);

				} else if (index == 1) {
					int b = 0;
					for (a = 0; a < armingData.size(); a++) {
						if (0 !=armingData.get(a).getShow()) {
							b++;// 避免有复位ShowData对象干扰
						}
						if ((position + 1) == b) {
							break;
						}
					}
					// Delete forces custom mode and clears only the slot's show byte, leaving its
					// other bytes as they were; the device acknowledges with 327732, which leads
					// to a re-read.
					sendData[0] = 1;
					sendData[a * 13 + 1] = 0;
					cameraItem.sendIOCtrl(0, 327731, sendData);
					showLoadDialog(getResources().getString(R.string.delete_custom_arming));
				}
			}
		});
	}

	/**
	 * 切换开关
	 *
	 * @param position
	 * @param action
	 *            1开0关
	 */
	public void switchArming(int position, int action) {
		// The index check protects the slot offsets written below, which reach index 39 for slot
		// 2.
		if (sendData.length < 40)
			return;
		// Same row-to-slot mapping as in the swipe menu handler; a ends as the slot index.
		int a = 0;
		int b = 0;
		for (a = 0; a < armingData.size(); a++) {
			if (0 != armingData.get(a).getShow() ) {
				b++;// 避免有复位ShowData对象干扰
			}
			if ((position + 1) == b) {
				break;
			}
		}

		sendData[0] = 1;
		// Writes the slot's open byte (1 on, 0 off) and forces custom mode; the rest of the buffer
		// is sent as the last reply or edit left it.
		sendData[a * 13 + 2] = (byte) action;

		if (action == 1) {// 开启
			showLoadDialog(getResources().getString(R.string.open_custom_arming));
		} else {// 关闭
			showLoadDialog(getResources().getString(R.string.close_custom_arming));
		}

		cameraItem.sendIOCtrl(0, 327731, sendData);
	}

	@Override
	protected void onStart() {

		super.onStart();
		// Registering and requesting here means that returning from ArmingTimeSettingActivity also
		// reloads the schedule; the loading dialog stays until the 327730 reply is handled.
		if(cameraItem != null) {
			cameraItem.registerIOTCListener(this);

			cameraItem.sendIOCtrl(0, 327729,
					AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
			showLoadDialog(getResources().getString(R.string.arming_custom_timing));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with the registration in onStart, so replies that come while the screen is hidden
		// are not delivered here.
		if(cameraItem != null) {
			cameraItem.unregisterIOTCListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({ R.id.imageback, R.id.radio_allday, R.id.radio_custom, R.id.alarm_custom_btn })
	public void onClickListener(View view) {
		switch (view.getId()) {
		case R.id.imageback:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.alarm_custom_btn:
			// The device buffer holds three slots, so adding stops once three are shown.
			if(listData.size() >= 3){
				showShortToast(getResources().getString(R.string.limit_custom_arming));
			}else {
				startActivityForResult(new Intent(AlarmPushSettingsActivity.this, ArmingTimeSettingActivity.class), ARMING_SETTING_TIME);
			}
			break;

		case R.id.radio_allday:
			// 发送全天模式的命令
			sendData[0] = 0;
			for (int a = 0; a < armingData.size(); a++) {
				sendData[a * 13 + 1] = (byte) armingData.get(a).getShow();
				sendData[a * 13 + 2] = (byte) armingData.get(a).getOpen();
				sendData[a * 13 + 3] = (byte) Integer.parseInt(armingData.get(a).getStartHour());
				sendData[a * 13 + 4] = (byte) Integer.parseInt(armingData.get(a).getStartMin());
				sendData[a * 13 + 5] = (byte) Integer.parseInt(armingData.get(a).getEndHour());
				sendData[a * 13 + 6] = (byte) Integer.parseInt(armingData.get(a).getEndMin());

				sendData[a * 13 + 7] = (byte) armingData.get(a).isSelectedSeventh();
				sendData[a * 13 + 8] = (byte) armingData.get(a).isSelectedOne();
				sendData[a * 13 + 9] = (byte) armingData.get(a).isSelectedTwo();
				sendData[a * 13 + 10] = (byte) armingData.get(a).isSelectedthree();
				sendData[a * 13 + 11] = (byte) armingData.get(a).isSelectedFour();
				sendData[a * 13 + 12] = (byte) armingData.get(a).isSelectedFive();
				sendData[a * 13 + 13] = (byte) armingData.get(a).isSelectedSix();

			}
			cameraItem.sendIOCtrl(0, 327731, sendData);
			showLoadDialog(getResources().getString(R.string.setting_allday_model));
			addPush_period.setVisibility(View.GONE);
			break;

		case R.id.radio_custom:
			// Same serialization as the all-day branch; only the mode byte differs.
			sendData[0] = 1;
			for (int a = 0; a < armingData.size(); a++) {
				sendData[a * 13 + 1] = (byte) armingData.get(a).getShow();
				sendData[a * 13 + 2] = (byte) armingData.get(a).getOpen();
				sendData[a * 13 + 3] = (byte) Integer.parseInt(armingData.get(a).getStartHour());
				sendData[a * 13 + 4] = (byte) Integer.parseInt(armingData.get(a).getStartMin());
				sendData[a * 13 + 5] = (byte) Integer.parseInt(armingData.get(a).getEndHour());
				sendData[a * 13 + 6] = (byte) Integer.parseInt(armingData.get(a).getEndMin());

				sendData[a * 13 + 7] = (byte) armingData.get(a).isSelectedSeventh();
				sendData[a * 13 + 8] = (byte) armingData.get(a).isSelectedOne();
				sendData[a * 13 + 9] = (byte) armingData.get(a).isSelectedTwo();
				sendData[a * 13 + 10] = (byte) armingData.get(a).isSelectedthree();
				sendData[a * 13 + 11] = (byte) armingData.get(a).isSelectedFour();
				sendData[a * 13 + 12] = (byte) armingData.get(a).isSelectedFive();
				sendData[a * 13 + 13] = (byte) armingData.get(a).isSelectedSix();
			}
			cameraItem.sendIOCtrl(0, 327731, sendData);
			showLoadDialog(getResources().getString(R.string.open_custom_arming));
			break;
		}
	}

	@OnCompoundButtonCheckedChange({ R.id.checkpush_app })
	public void onCheckedListener(CompoundButton compoundButton, boolean checked) {

		if (!compoundButton.isPressed()) // 加这个判断的原因就是，在初始化的时候也会默认调用这里面的主体内容，
		{ // 因为代码设置了选中导致，这样就 会导致进入初始化的时候也会走着里面的代码。
			return;
		}
		switch (compoundButton.getId()) {
		case R.id.checkpush_app:
			// The request value is 1 to enable push and 0 to disable it; the device acknowledges
			// with 262304.
			if (checked) {
				cameraItem.sendIOCtrl(0, 262303,
						AVIOCtrlDefine.SMsgAVIOCtrlSetPushReq.parseContent(1));
				showLoadDialog(getResources().getString(R.string.open_push_switch));
			} else {
				cameraItem.sendIOCtrl(0, 262303,
						AVIOCtrlDefine.SMsgAVIOCtrlSetPushReq.parseContent(0));
				showLoadDialog(getResources().getString(R.string.close_push_switch));
			}
			break;
		}
	}

	/**
	 * Request codes that tell a returning add apart from a returning edit in onActivityResult.
	 */
	private final int ARMING_SETTING_TIME = 1616;
	private final int ARMING_EDIT_TIME = 1818;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK send nothing.
		if(resultCode == RESULT_OK){
			if(requestCode == ARMING_SETTING_TIME){
				// After an add, every slot is serialized from armingData as it stands when this
				// result arrives and sent with custom mode; no loading dialog is shown on this
				// path.
				sendData[0] = 1;
				for (int a = 0; a < armingData.size(); a++) {
					sendData[a * 13 + 1] = (byte) armingData.get(a).getShow();
					sendData[a * 13 + 2] = (byte) armingData.get(a).getOpen();
					sendData[a * 13 + 3] = (byte) Integer.parseInt(armingData.get(a).getStartHour());
					sendData[a * 13 + 4] = (byte) Integer.parseInt(armingData.get(a).getStartMin());
					sendData[a * 13 + 5] = (byte) Integer.parseInt(armingData.get(a).getEndHour());
					sendData[a * 13 + 6] = (byte) Integer.parseInt(armingData.get(a).getEndMin());

					sendData[a * 13 + 7] = (byte) armingData.get(a).isSelectedSeventh();
					sendData[a * 13 + 8] = (byte) armingData.get(a).isSelectedOne();
					sendData[a * 13 + 9] = (byte) armingData.get(a).isSelectedTwo();
					sendData[a * 13 + 10] = (byte) armingData.get(a).isSelectedthree();
					sendData[a * 13 + 11] = (byte) armingData.get(a).isSelectedFour();
					sendData[a * 13 + 12] = (byte) armingData.get(a).isSelectedFive();
					sendData[a * 13 + 13] = (byte) armingData.get(a).isSelectedSix();
				}
				cameraItem.sendIOCtrl(0, 327731, sendData);

			}else if(requestCode == ARMING_EDIT_TIME){
				// After an edit, only the slot at offset position * 13 + 1 is rewritten from the
				// returned bean; a missing "position" extra falls back to slot 0.
				CustomContentBean customContentBean = (CustomContentBean) data.getSerializableExtra("editedBean");
				int position = data.getIntExtra("position",0);
				sendData[0] = 1;
				sendData[position * 13 + 1] = (byte) customContentBean.getShow();
				sendData[position * 13 + 2] = (byte) customContentBean.getOpen();
				sendData[position * 13 + 3] = (byte) Integer.parseInt(customContentBean.getStartHour());
				sendData[position * 13 + 4] = (byte) Integer.parseInt(customContentBean.getStartMin());
				sendData[position * 13 + 5] = (byte) Integer.parseInt(customContentBean.getEndHour());
				sendData[position * 13 + 6] = (byte) Integer.parseInt(customContentBean.getEndMin());

				sendData[position * 13 + 7] = (byte) customContentBean.isSelectedSeventh();
				sendData[position * 13 + 8] = (byte) customContentBean.isSelectedOne();
				sendData[position * 13 + 9] = (byte) customContentBean.isSelectedTwo();
				sendData[position * 13 + 10] = (byte) customContentBean.isSelectedthree();
				sendData[position * 13 + 11] = (byte) customContentBean.isSelectedFour();
				sendData[position * 13 + 12] = (byte) customContentBean.isSelectedFive();
				sendData[position * 13 + 13] = (byte) customContentBean.isSelectedSix();

				cameraItem.sendIOCtrl(0, 327731, sendData);
			}
		}
	}

	/**
	 * Frame, session and channel callbacks are left empty; this screen reacts only to IOCtrl
	 * replies.
	 */
	@Override
	public void receiveFrameData(Camera camera, final int avChannel, Bitmap bmp) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

	}

	@Override
	public void receiveFrameYuvData(Camera camera, int avChannel, byte[] yuvData, int width, int height) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, final int type, final byte[] data) {
		// Replies from other cameras are dropped by comparing references. The payload is posted
		// with message.what set to the reply type, so parsing and UI updates run on the handler's
		// thread rather than the callback's.
		if (cameraItem != camera) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		Message message = new Message();
		message.what = type;
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * Created when the activity is constructed, so it runs on the main looper and can touch views.
	 * Each case reacts to one reply type, and a null cameraItem stops all handling.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			final byte[] data = bundle.getByteArray("data");
			if(cameraItem == null){
				return;
			}
			switch (msg.what) {
			// The push setting was acknowledged; after one second the current push state is read
			// back with 262305.
			case 262304:// 推送开关已设置，重新读取
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(cameraItem != null) {
							cameraItem.sendIOCtrl(0,
									262305,
									AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
						}
					}
				}, 1000);
				break;
			case 262306:// 推送开关状态
				// Reads a little-endian int from bytes 0 to 3, where 1 means on. The setChecked
				// calls below do not resend, because onCheckedListener ignores changes that are
				// not pressed.
				int pushVaule = Packet.byteArrayToInt_Little(data, 0);
				CameraSettingActivity.bean.setAlarm_push(pushVaule);
				if (pushVaule == 1) {
					checkBox_push.setChecked(true);
					alarm_push_ll.setVisibility(View.VISIBLE);
				} else {
					checkBox_push.setChecked(false);
					alarm_push_ll.setVisibility(View.GONE);
				}
				removeDialog();
				break;

			case 327730:// 自定义设防的回调

				// Mode byte: 0 means all-day, and any other value is shown as custom.
				int mode = data[0];
				if (armingData.size() > 0) {
					armingData.clear();
				}
				// 最多3组时间数据
				for (int a = 0; a < 3; a++) {
					// Slot a starts at offset a * 13 + 1. Values below 10 get a leading zero, so 7
					// becomes "07" while 12 stays "12".
					CustomContentBean showdata = new CustomContentBean();
					showdata.setShow(data[a * 13 + 1]);
					showdata.setOpen(data[a * 13 + 2]);
					if (data[a * 13 + 3] < 10) {
						showdata.setStartHour("0" + data[a * 13 + 3]);
					} else {
						showdata.setStartHour(data[a * 13 + 3] + "");
					}
					if (data[a * 13 + 4] < 10) {
						showdata.setStartMin("0" + data[a * 13 + 4]);
					} else {
						showdata.setStartMin(data[a * 13 + 4] + "");
					}
					if (data[a * 13 + 5] < 10) {
						showdata.setEndHour("0" + data[a * 13 + 5]);
					} else {
						showdata.setEndHour(data[a * 13 + 5] + "");
					}
					if (data[a * 13 + 6] < 10) {
						showdata.setEndMin("0" + data[a * 13 + 6]);
					} else {
						showdata.setEndMin(data[a * 13 + 6] + "");
					}
					showdata.setSelectedSeventh(data[a * 13 + 7]);
					showdata.setSelectedOne(data[a * 13 + 8]);
					showdata.setSelectedTwo(data[a * 13 + 9]);
					showdata.setSelectedthree(data[a * 13 + 10]);
					showdata.setSelectedFour(data[a * 13 + 11]);
					showdata.setSelectedFive(data[a * 13 + 12]);
					showdata.setSelectedSix(data[a * 13 + 13]);
					armingData.add(showdata);

					Log.i("data数据", data[0] + "," + data[a * 13 + 1] + "," + data[a * 13 + 2] + ","
							+ data[a * 13 + 3] + "," + data[a * 13 + 4] + "," + data[a * 13 + 5] + ","
							+ data[a * 13 + 6] + "," + data[a * 13 + 7] + "," + data[a * 13 + 8]
							+ "," + data[a * 13 + 9] + "," + data[a * 13 + 10] + "," + data[a * 13 + 11]
							+ "," + data[a * 13 + 12] + "," + data[a * 13 + 13]);
				}

				if (listData.size() > 0) {
					listData.clear();
				}
				// Copies only shown slots into listData, so list rows and slot indexes can differ;
				// the menu handlers convert between them.
				for (int a = 0; a < armingData.size(); a++) {
					if (armingData.get(a).getShow() == 1) {// 显示这个数据
						CustomContentBean showdata = new CustomContentBean();
						showdata.setShow(armingData.get(a).getShow());
						showdata.setOpen(armingData.get(a).getOpen());
						showdata.setStartHour(armingData.get(a).getStartHour());
						showdata.setStartMin(armingData.get(a).getStartMin());
						showdata.setEndHour(armingData.get(a).getEndHour());
						showdata.setEndMin(armingData.get(a).getEndMin());
						showdata.setSelectedOne(armingData.get(a).isSelectedOne());
						showdata.setSelectedTwo(armingData.get(a).isSelectedTwo());
						showdata.setSelectedthree(armingData.get(a).isSelectedthree());
						showdata.setSelectedFour(armingData.get(a).isSelectedFour());
						showdata.setSelectedFive(armingData.get(a).isSelectedFive());
						showdata.setSelectedSix(armingData.get(a).isSelectedSix());
						showdata.setSelectedSeventh(armingData.get(a).isSelectedSeventh());

						listData.add(showdata);
					}
				}

				// Mirrors the reply into sendData, so a later edit changes only its own bytes.
				// Byte 0 is not copied; each sending path sets the mode itself.
				for (int a = 0; a < armingData.size(); a++) {
					sendData[a * 13 + 1] = (byte) armingData.get(a).getShow();
					sendData[a * 13 + 2] = (byte) armingData.get(a).getOpen();
					sendData[a * 13 + 3] = (byte) Integer.parseInt(armingData.get(a).getStartHour());
					sendData[a * 13 + 4] = (byte) Integer.parseInt(armingData.get(a).getStartMin());
					sendData[a * 13 + 5] = (byte) Integer.parseInt(armingData.get(a).getEndHour());
					sendData[a * 13 + 6] = (byte) Integer.parseInt(armingData.get(a).getEndMin());

					sendData[a * 13 + 7] = (byte) armingData.get(a).isSelectedSeventh();
					sendData[a * 13 + 8] = (byte) armingData.get(a).isSelectedOne();
					sendData[a * 13 + 9] = (byte) armingData.get(a).isSelectedTwo();
					sendData[a * 13 + 10] = (byte) armingData.get(a).isSelectedthree();
					sendData[a * 13 + 11] = (byte) armingData.get(a).isSelectedFour();
					sendData[a * 13 + 12] = (byte) armingData.get(a).isSelectedFive();
					sendData[a * 13 + 13] = (byte) armingData.get(a).isSelectedSix();
				}

				if(mAdapter != null)
					mAdapter.addData(listData);

				// Mode 0 hides the add button and the slot list; any other value shows both.
				if(mode == 0){//全天布防
					radio_allday.setChecked(true);
					addPush_period.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
				}else{//自定义布防
					radio_custom.setChecked(true);
					addPush_period.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.VISIBLE);
				}

				// Closes the dialog opened by onStart or by any schedule change, since each of
				// those ends in this reply.
				removeDialog();
				break;

			case 327732:// 设防时间已设置，重新读取
				// The schedule change was acknowledged; after one second the schedule is requested
				// again, and the 327730 reply refreshes the screen.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(cameraItem != null) {
							cameraItem.sendIOCtrl(0,
									327729,
									AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
						}
					}
				}, 1000);
				break;
			}
		}
	};

	@Override
	public void errorReback() {

	}

	/**
	 * Converts dp to pixels with the display density; 90 dp at density 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

}
