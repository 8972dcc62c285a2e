/*
 * Shows a QR code that shares one device and lets the user share it directly to a typed account.
 * init reads uid from the intent and finds the matching CameraBean in the app-wide camera list.
 * initViews shows a loading dialog and posts task, which reschedules itself every 60 seconds and
 * starts RequestsHttp each time, so the QR code is regenerated every minute until onDestroy
 * removes the callback. RequestsHttp asks the server for an authorization code for cameraItem's
 * live number and draws it as a QR image with the app logo. The share button sends the account
 * text, with spaces removed, through RequestsHttpToShareAccount.
 */
package cc.mivito.ausdom.tabFragment.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.mivito.ausdom.addCamera.scanner.encode.AONICodeCreator;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.db.CameraList;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.LiveApiAdapter;
import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.AuthorizationCodeResult;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class CameraShareActivity extends BaseActivity {
	@ViewInject(R.id.ecoder_image)
	ImageView qrCodeImage;
	private String deviceId;
	@ViewInject(R.id.dialog)
	TextView reslut;
	@ViewInject(R.id.texttviewtitle)
	private TextView titleText;
	@ViewInject(R.id.input_share_account)
	EditText inputAccount;
	private List<CameraList> db_cameraList;
	private CameraBean cameraItem;

	private Handler handler = new Handler();
	/**
	 * The next run is scheduled before the request starts, so the one-minute cadence does not
	 * depend on how long the request takes.
	 */
	private Runnable task = new Runnable() {
		public void run() {
			handler.postDelayed(this, 60000);// 设置延迟时间，此处是1分钟
			new RequestsHttp(CameraShareActivity.this).execute();

		}
	};

	@Override
	protected void init() {
		layoutId = R.layout.activity_camera_share;
		Intent intent = getIntent();
		deviceId = intent.getStringExtra("uid");

		for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
			if (AusdomApplication.cameraList.get(i).getDeviceId().equals(deviceId)) {
				// Last match wins; if nothing matches, cameraItem stays null, the getLiveNo() call
				// in each task throws inside its try block, and the user sees the network-failure
				// message.
				cameraItem = AusdomApplication.cameraList.get(i);
			}
		}

	}

	@Override
	protected void initViews() {

		titleText.setText(getResources().getString(R.string.camera_share_title));

		// 生成二维码的相关请求
		showLoadDialog(getResources().getString(R.string.creating_qrcode));
		// post runs the first generation right away instead of waiting a minute.
		handler.post(task);

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further reposts; a request already started still runs to completion.
		handler.removeCallbacks(task);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({ R.id.imageback, R.id.btn_share })
	public void onClickListener(View v) {

		switch (v.getId()) {
		case R.id.imageback:
			finish();
			this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.btn_share:
			// Only an exactly empty field is rejected; input made only of spaces passes and is
			// sent as an empty string once the spaces are removed.
			if (inputAccount.getText().toString().equals("")) {
				showShortToast(getResources().getString(R.string.aoni_share_to_account_hint));
			} else {
				new RequestsHttpToShareAccount(this, removeAllSpace(inputAccount.getText().toString())).execute();
			}
			break;
		}

	}

	/**
	 * An inner (non-static) class, so it reads cameraItem and calls getResources() on the
	 * enclosing activity directly.
	 */
	class RequestsHttp extends WeakAsyncTask<Object, Object, AuthorizationCodeResult, CameraShareActivity> {
		public RequestsHttp(CameraShareActivity fragment) {
			super(fragment);
		}

		@Override
		protected AuthorizationCodeResult doInBackground(CameraShareActivity fragment, Object... params) {
			AuthorizationCodeResult result = null;
			LiveApiAdapter api;
			try {
				api = new LiveApiAdapter(URLConstants.getApiUrl());
				result = api.generateQRForMaster(cameraItem.getLiveNo(), AusdomApplication.openid,
						AusdomApplication.appid, AusdomApplication.accessToken);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute(CameraShareActivity fragment) {

		}

		@Override
		protected void onPostExecute(CameraShareActivity fragment, AuthorizationCodeResult result) {
			// Runs on every refresh, closing the dialog opened by showLoadDialog.
			removeDialog();
			if (result != null) {
				if (result.getCode() == 0) {
					Log.i("返回码", "" + result.getAuthorizationCode());
					String code = result.getAuthorizationCode();
					// The returned authorization code is the QR payload, and the decoded app_logo
					// bitmap is passed along with it.
					Bitmap bt = AONICodeCreator.createQRImage(CameraShareActivity.this, code,
							BitmapFactory.decodeResource(getResources(), R.drawable.app_logo));
					fragment.qrCodeImage.setImageBitmap(bt);
					// The success text is set only when the camera's remote-unlock value is 1;
					// otherwise the label is left as it was.
					if (cameraItem.getRemoteUnlock() == 1) {
						fragment.reslut.setText(getResources().getString(R.string.create_qrcpde_success));
					}
				} else {
					fragment.showShortToast(result.getMsg());
				}
			} else {
				fragment.showShortToast(getResources().getString(R.string.network_failed));
				// On a null result the QR image is replaced with the failure picture, so a stale
				// code is not left on screen.
				fragment.qrCodeImage.setImageDrawable(getResources().getDrawable(R.drawable.failed));
				fragment.reslut.setText(getResources().getString(R.string.create_qrcpde_fail));

			}
		}
	}

	class RequestsHttpToShareAccount extends WeakAsyncTask<Object, Object, BaseResult, CameraShareActivity> {
		String input;

		public RequestsHttpToShareAccount(CameraShareActivity fragment, String input) {
			super(fragment);
			this.input = input;
		}

		@Override
		protected BaseResult doInBackground(CameraShareActivity fragment, Object... params) {
			BaseResult result = null;
			LiveApiAdapter api;
			try {
				api = new LiveApiAdapter(URLConstants.getApiUrl());
				result = api.shareToAccount(cameraItem.getLiveNo(), AusdomApplication.openid, AusdomApplication.appid,
						AusdomApplication.accessToken, input);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute(CameraShareActivity fragment) {

		}

		@Override
		protected void onPostExecute(CameraShareActivity fragment, BaseResult result) {
			if (result != null) {
				if (result.getCode() == 0) {
					// The field is cleared on both success and server error; on a null result it
					// is kept so the same account can be retried.
					fragment.inputAccount.setText("");
					fragment.showShortToast(getResources().getString(R.string.aoni_share_successful));
				} else {
					fragment.inputAccount.setText("");
					fragment.showShortToast(result.getMsg());
				}
			} else {
				fragment.showShortToast(getResources().getString(R.string.network_failed));
			}
		}
	}

	/**
	 * Removes only the ' ' character, e.g. "ab c d" becomes "abcd"; tabs and other whitespace are
	 * kept.
	 */
	public String removeAllSpace(String str) {
		String tmp = "";
		tmp = str.replace(" ", "");
		return tmp;
	}
}
