/*
 * Shows and changes a camera's arming schedule: a whole-day mode or a custom mode with three time
 * slots. Starting the screen registers for camera replies and sends request 327729; each reply
 * reaches receiveIOCtrlData, which hands it to the handler on the main thread. The handler decodes
 * a 327730 reply into listData and highlights the matching mode. Tapping a mode copies listData
 * back into the shared sendData buffer and sends it as 327731. A 327732 reply makes the screen ask
 * for the schedule again after one second.
 */
package cc.mivito.ausdom.cameraSetting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.listener.IRegisterIOTCListener;
import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.model.CustomContentBean;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class CameraArmingActivity extends BaseActivity implements IRegisterIOTCListener{
	@ViewInject(R.id.texttviewtitle)
	private TextView titleText;


	@ViewInject(R.id.all_day_rl)
	private RelativeLayout allDay_rl;
	@ViewInject(R.id.day_rl)
	private RelativeLayout day_rl;
	@ViewInject(R.id.custom_rl)
	private RelativeLayout custom_rl;


	@ViewInject(R.id.all_day_selected)
	private ImageView allDaySelected;
	@ViewInject(R.id.day_selected)
	private ImageView daySelected;
	@ViewInject(R.id.custom_selected)
	private ImageView customSelected;

	private CameraBean cameraItem;
	private String uid;
	/**
	 * Outgoing buffer reused by both sending modes. Byte 0 is the mode and bytes 1–39 hold three
	 * 13-byte slots, so the last slot ends at 13+13*2 = 39. It is never cleared, so bytes from an
	 * earlier send stay in place.
	 */
	byte[] sendData=new byte[40];

	/**
	 * Decoded time slots from the last 327730 reply, which the mode buttons encode back into
	 * sendData. It stays empty until a reply arrives, and then each send writes only byte 0.
	 */
	private ArrayList<CustomContentBean> listData=new ArrayList<>();
	/**
	 * Created with no Looper argument, so it binds to the thread that builds the activity. It runs
	 * the messages queued by receiveIOCtrlData on that thread.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");

			switch (msg.what) {
				case 327730: //获取自定义信息
					// data[0] chooses the highlighted row: 0 selects all-day and any other value
					// selects custom. The day row is never chosen from a reply.
					int status=data[0];//0是全天，1是自定义
					// Cleared first so a repeated reply replaces the three slots instead of
					// appending to them.
					if(listData.size()>0){
						listData.clear();
					}
					// Slot s starts at 1+13*s. For s=1 that gives show 14, open 15, start 16:17,
					// end 18:19 and day flags 20–26, with the "seventh" flag stored first.
					for(int s=0;s<3;s++){
						CustomContentBean bean=new CustomContentBean();
						bean.setShow(data[1+13*s]);
						bean.setOpen(data[2+13*s]);
						// Times are stored as decimal strings of signed bytes. The click handlers
						// turn them back with Integer.parseInt and a byte cast.
						bean.setStartHour(data[3+13*s]+"");
						bean.setStartMin(data[4+13*s]+"");
						bean.setEndHour(data[5+13*s]+"");
						bean.setEndMin(data[6+13*s]+"");
						bean.setSelectedSeventh(data[7+13*s]);
						bean.setSelectedOne(data[8+13*s]);
						bean.setSelectedTwo(data[9+13*s]);
						bean.setSelectedthree(data[10+13*s]);
						bean.setSelectedFour(data[11+13*s]);
						bean.setSelectedFive(data[12+13*s]);
						bean.setSelectedSix(data[13+13*s]);
						listData.add(bean);
					}
					if(status==0){
						allDaySelected.setVisibility(View.VISIBLE);
						daySelected.setVisibility(View.GONE);
						customSelected.setVisibility(View.GONE);
						allDay_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte1));day_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));custom_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
					}else {
						allDaySelected.setVisibility(View.GONE);
						daySelected.setVisibility(View.GONE);
						customSelected.setVisibility(View.VISIBLE);
						allDay_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));day_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));custom_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte1));
					}

					for(int i=0;i<listData.size();i++){
						Log.i("开始 - 结束 时间：",listData.get(i).getStartHour()+":"+listData.get(i).getStartMin()+"-"+
								listData.get(i).getEndHour()+":"+listData.get(i).getEndMin()
								+listData.get(i).isSelectedOne()
								+listData.get(i).isSelectedTwo()
								+listData.get(i).isSelectedthree()
								+listData.get(i).isSelectedFour()
								+listData.get(i).isSelectedFive()
								+listData.get(i).isSelectedSix()
								+listData.get(i).isSelectedSeventh());
					}
					// Closes the loading dialog opened in onStart or by the all-day send.
					removeDialog();
					break;
				case 327732:
					// Waits one second, then requests the schedule again so the screen reloads
					// what the camera now holds.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(cameraItem != null){
								cameraItem.sendIOCtrl(0, 327729, AVIOCtrlDefine.SMsgAVIOCtrlGetReq.parseContent());
							}
						}
					}, 1000);
					break;
			}
		}
	};
	@Override
	protected void init() {
		// Runs before the layout is inflated, so it must only set up data. The search keeps the
		// last camera whose id equals the "uid" extra and leaves cameraItem null if none matches.
		layoutId = R.layout.activity_camera_arming;
		uid = getIntent().getStringExtra("uid");
		for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
			if (AusdomApplication.cameraList.get(i).getDeviceId().equals(uid)) {
				cameraItem = AusdomApplication.cameraList.get(i);
			}
		}
	}

	@Override
	protected void initViews() {
		titleText.setText(getResources().getString(R.string.arming_title));

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		//注册监听
		if(cameraItem != null){
			cameraItem.registerIOTCListener(this);
			cameraItem.sendIOCtrl(0, 327729, AVIOCtrlDefine.SMsgAVIOCtrlGetReq
					.parseContent());
			showLoadDialog(getResources().getString(R.string.get_custom_arming));
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if(cameraItem != null){
			cameraItem.unregisterIOTCListener(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() is called, and the key event still goes on to the superclass, whose result is
		// returned.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({R.id.all_day_rl,R.id.day_rl,R.id.custom_rl,R.id.imageback})
	public void onClickListener(View v){
		switch (v.getId()){
			case R.id.imageback:
				finish();
				break;
			case R.id.all_day_rl:
				allDaySelected.setVisibility(View.VISIBLE);
				daySelected.setVisibility(View.GONE);
				customSelected.setVisibility(View.GONE);
				allDay_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte1));day_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));custom_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
				// All-day mode, yet the current slot times are re-encoded as well, so the camera
				// gets its custom slots back unchanged.
				sendData[0]=0;
				for(int i=0;i<listData.size();i++){
					sendData[1+13*i]=(byte)listData.get(i).getShow();
					sendData[2+13*i]=(byte)listData.get(i).getOpen();
					// Reverses the string conversion made in the 327730 case. A value that is not
					// numeric would throw NumberFormatException here.
					sendData[3+13*i]=(byte)Integer.parseInt(listData.get(i).getStartHour());
					sendData[4+13*i]=(byte)Integer.parseInt(listData.get(i).getStartMin());
					sendData[5+13*i]=(byte)Integer.parseInt(listData.get(i).getEndHour());
					sendData[6+13*i]=(byte)Integer.parseInt(listData.get(i).getEndMin());
					sendData[7+13*i]=(byte)listData.get(i).isSelectedSeventh();
					sendData[8+13*i]=(byte)listData.get(i).isSelectedOne();
					sendData[9+13*i]=(byte)listData.get(i).isSelectedTwo();
					sendData[10+13*i]=(byte)listData.get(i).isSelectedthree();
					sendData[11+13*i]=(byte)listData.get(i).isSelectedFour();
					sendData[12+13*i]=(byte)listData.get(i).isSelectedFive();
					sendData[13+13*i]=(byte)listData.get(i).isSelectedSix();
				}
				// cameraItem is null-checked here, as in onStart.
				if(cameraItem != null){
					cameraItem.sendIOCtrl(0,327731,sendData);
					showLoadDialog(getResources().getString(R.string.setting_allday_model));
				}
				break;
			case R.id.day_rl:
				// This row only changes the highlight and sends nothing to the camera.
				allDaySelected.setVisibility(View.GONE);
				daySelected.setVisibility(View.VISIBLE);
				customSelected.setVisibility(View.GONE);
				allDay_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));day_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte1));custom_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
				break;
			case R.id.custom_rl:
				allDaySelected.setVisibility(View.GONE);
				daySelected.setVisibility(View.GONE);
				customSelected.setVisibility(View.VISIBLE);
				allDay_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));day_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));custom_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte1));
				// Same encoding as the all-day case, but with mode 1. No loading dialog is shown
				// for this send.
				sendData[0]=1;
				for(int i=0;i<listData.size();i++){
					sendData[1+13*i]=(byte)listData.get(i).getShow();
					sendData[2+13*i]=(byte)listData.get(i).getOpen();
					sendData[3+13*i]=(byte)Integer.parseInt(listData.get(i).getStartHour());
					sendData[4+13*i]=(byte)Integer.parseInt(listData.get(i).getStartMin());
					sendData[5+13*i]=(byte)Integer.parseInt(listData.get(i).getEndHour());
					sendData[6+13*i]=(byte)Integer.parseInt(listData.get(i).getEndMin());
					sendData[7+13*i]=(byte)listData.get(i).isSelectedSeventh();
					sendData[8+13*i]=(byte)listData.get(i).isSelectedOne();
					sendData[9+13*i]=(byte)listData.get(i).isSelectedTwo();
					sendData[10+13*i]=(byte)listData.get(i).isSelectedthree();
					sendData[11+13*i]=(byte)listData.get(i).isSelectedFour();
					sendData[12+13*i]=(byte)listData.get(i).isSelectedFive();
					sendData[13+13*i]=(byte)listData.get(i).isSelectedSix();
				}
				cameraItem.sendIOCtrl(0,327731,sendData);
				break;
		}
	}

	@Override
	public void receiveFrameData(Camera camera, int bufferIndex, Bitmap bitmap) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int bufferIndex, long timestamp, int videoFPS, int videoBPS, int onlineNm, int frameCount) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	@Override
	public void receiveChannelInfo(Camera camera, int resultCode, int channelFlag) {

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int channelFlag, int type, byte[] data) {
		// Compares by reference, so only replies from the camera resolved in init are forwarded.
		// The message type is the IOCTRL type, which the handler switches on.
		if (cameraItem == camera) {
			Bundle bundle = new Bundle();
			bundle.putByteArray("data",data);
			Message message = new Message();
			message.what = type;
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}

	@Override
	public void receiveFrameYuvData(Camera camera, int avChannel, byte[] yuv, int width, int height) {

	}

	@Override
	public void errorReback() {

	}
}
