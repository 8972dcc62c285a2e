/*
 * Shows the first step for changing a camera's WiFi, with its title and images. The images depend
 * on whether the camera reports remote wakeup, and the second image is hidden for one package
 * name. One button opens a one-button dialog and another starts the next step for result 110. If
 * that step returns result 119, this screen finishes too, so the whole flow closes together.
 */
package cc.mivito.ausdom.cameraSetting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CameraChangeWiFi1Activity extends BaseActivity {
	@ViewInject(R.id.imageback)
	ImageView back;
	@ViewInject(R.id.texttviewtitle)
	TextView titleTv;
	@ViewInject(R.id.color_text)
	TextView textColor;
	@ViewInject(R.id.imageView1)
	ImageView img1;
	@ViewInject(R.id.imageView2)
	ImageView img2;
	private Context context;
	private String deviceId;

	private CameraBean cameraItem;
	@Override
	protected void init() {
		layoutId = R.layout.activity_change_camera_wifi;
		context = this;
		deviceId = getIntent().getStringExtra("uid");
		// Picks the camera whose id equals the "uid" extra; if several match, the last one wins.
		// initViews reads cameraItem without a null check, so a match is needed before the views
		// are built.
		for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
			if (AusdomApplication.cameraList.get(i).getDeviceId().equals(deviceId)) {
				cameraItem = AusdomApplication.cameraList.get(i);
			}
		}
	}

	@Override
	protected void initViews() {
		titleTv.setText(getResources().getString(R.string.change_wifi_title));
		getResources().getString(R.string.change_wifi_text2);

		//判断是否是待机设备
		if (cameraItem.getRemoteWakeup() == 1) {
			img1.setImageDrawable(getResources().getDrawable(R.drawable.reset_camera_936));
			img2.setImageDrawable(getResources().getDrawable(R.drawable.doorbell_blue));
			if(getApplicationContext().getPackageName().equals("cc.mivito.papalook")){
				img2.setVisibility(View.GONE);
			}
		} else {
			img1.setImageDrawable(getResources().getDrawable(R.drawable.reset_camera));
			img2.setImageDrawable(getResources().getDrawable(R.drawable.resetcamera));
			if(getApplicationContext().getPackageName().equals("cc.mivito.papalook")){
				img2.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the mActivity reference inherited from BaseActivity when this screen is
		// destroyed.
		mActivity = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 110 pairs with the startActivityForResult call in onClick. Result 119 from
		// the second step closes this screen.
		if (requestCode == 110) {
			if (resultCode == 119) {
				finish();
			}
		}
	}

	@OnClick({R.id.imageback, R.id.wifi_blue_bumb, R.id.wifi_no_blue})
	private void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
			case R.id.imageback:
				finish();
				break;
			case R.id.wifi_no_blue:
				materialDialogOneBtn();
				break;
			case R.id.wifi_blue_bumb:
				// Passes the same "uid" on so the next step can find the same camera.
				intent = new Intent(CameraChangeWiFi1Activity.this, CameraChangeWiFi2Activity.class);
				intent.putExtra("uid",deviceId);
				startActivityForResult(intent, 110);
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a dialog from the dialog_add_view layout, whose only wired button just dismisses it.
	 */
	private void materialDialogOneBtn() {
		View contentView = LayoutInflater.from(CameraChangeWiFi1Activity.this).inflate(R.layout.dialog_add_view, null);
		final Dialog dialog = new Dialog(CameraChangeWiFi1Activity.this,R.style.noAnimaDialog);
		dialog.setContentView(contentView);
		TextView sureText = contentView.findViewById(R.id.gray_text_btn);
		sureText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
