/*
 * Runs the sign-in screen: it pre-fills the saved account, picks or fixes a service index,
 * validates the typed credentials and then sends them to the server on a background task. The
 * static preference helper is shared by the activity and its static nested task, so the task can
 * store the token, account, password and user id without holding fields of its own. When login
 * succeeds, the result handler starts the main screen. A run of rapid taps shows the current API
 * URL and version strings.
 */
package cc.mivito.ausdom.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.mivito.ausdom.MainActivity;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.customView.niceSpinner.NiceSpinner;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.jpush.JpushSetAlias;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.utils.AONIStringUtils;
import cc.mivito.ausdom.utils.HttpUtil;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.UserApiAdapter;
import cc.mivito.sdk.result.UserVoResult;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.edit_email)
	EditText emailEt;
	@ViewInject(R.id.edit_password)
	EditText passwordEt;
	@ViewInject(R.id.add_nice_spinner)
	private NiceSpinner nice_spinner;
	@ViewInject(R.id.service_selected)
	private RelativeLayout service_selected_rl;//选择服务商
	@ViewInject(R.id.imagetoshowpwd)
	ImageView imagetoshowpwd;

	private String[] selectService;
	private RequestsHttp mTask;
	/**
	 * Static so the static RequestsHttp class can write login results to it. It is set in init(),
	 * which must run before initViews() and onResume() read it.
	 */
	private static SharePreferenceUtil user_sp;
	private boolean loginEnabled = true;

	@Override
	protected void init() {
		layoutId = R.layout.activity_login;
		user_sp = new SharePreferenceUtil(this);
	}

	@Override
	protected void initViews() {
		// If a saved email exists, it goes into the email box, focus moves to the password box,
		// and the password box is left empty.
		if (user_sp.getEmail() != null) {
			emailEt.setText(user_sp.getEmail());
			passwordEt.requestFocus();
			passwordEt.setText("");
		}
		// Puts the cursor at the end of the email text, so the user can keep typing after the
		// pre-filled value.
		Selection.setSelection(emailEt.getText(), emailEt.getText().toString().length());
		emailEt.addTextChangedListener(textWatcher1);
		emailEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		// Without a network, this shows a dialog whose right button exits the whole application
		// through the application singleton.
		if (!HttpUtil.isNetworkAvailable(this)) {
			UIUtil.showDialog(LoginActivity.this, getResources().getString(R.string.network_useless), getResources().getString(R.string.aoni_exit_app), "", "", getResources().getString(R.string.aoni_sure), R.drawable.error, true,
					new DialogCallback() {

						@Override
						public void onTextClick() {
						}

						@Override
						public void onRightClick() {
							AusdomApplication.getInstance().exit();
						}

						@Override
						public void onLeftClick() {

						}
					});
		}
		selectService = getResources().getStringArray(R.array.select_service);
		nice_spinner.attachDataSource(selectService);
		// The spinner position is stored directly as the service flag, so the order of the
		// select_service array decides which index each entry saves.
		nice_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				user_sp.setServiceFlag(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// For the listed package names, the service picker is hidden and the flag is forced to a
		// fixed index. Any other package keeps the picker visible and uses the user's choice.
		if (getApplicationContext().getPackageName().equals("cc.mivito.klqlock")) {
			service_selected_rl.setVisibility(View.GONE);
			user_sp.setServiceFlag(2);
		} else if (getApplicationContext().getPackageName().equals("cc.mivito.papalook")) {
			service_selected_rl.setVisibility(View.GONE);
			user_sp.setServiceFlag(1);
		} else if (getApplicationContext().getPackageName().equals("com.homeguardworld.air")) {
			service_selected_rl.setVisibility(View.GONE);
			user_sp.setServiceFlag(1);
		} else if (getApplicationContext().getPackageName().equals("cc.mivito.smaview")) {
			service_selected_rl.setVisibility(View.GONE);
			user_sp.setServiceFlag(1);
		} else if (getApplicationContext().getPackageName().equals("cn.homebee.homebee")) {
			service_selected_rl.setVisibility(View.GONE);
			user_sp.setServiceFlag(1);
		} else if (getApplicationContext().getPackageName().equals("cc.mivito.papaeye")) {
			service_selected_rl.setVisibility(View.GONE);
			user_sp.setServiceFlag(1);
		} else if (getApplicationContext().getPackageName().equals("com.comelitgroup.comelitcam")) {
			service_selected_rl.setVisibility(View.GONE);
			user_sp.setServiceFlag(1);
		}
		emailEt.setTypeface(Typeface.DEFAULT);
		passwordEt.setTypeface(Typeface.DEFAULT);
		passwordEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// When UIUtil.isSlashCharacter reports a match, the last character of the editable
				// is deleted and a toast is shown. This runs after every edit.
				if (UIUtil.isSlashCharacter(passwordEt.getText().toString())) {
					passwordEt.getText().delete(editable.length() - 1, editable.length());
					showShortToast(getResources().getString(R.string.aoni_limit_emoji));
				}
			}
		});
	}

	TextWatcher textWatcher1 = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Clearing the email, or leaving only whitespace in it, also empties the password
			// field.
			if (s.toString().trim().equals("")) {
				passwordEt.setText("");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void initEvents() {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels a login request that is still running when the screen is paused. Without this,
		// the request would finish and post results after the user has left.
		if (mTask != null) {
			if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
				mTask.cancel(true);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The email is reloaded from the "email_info" preference on every resume, which replaces
		// any text shown earlier. A negative service flag leaves the spinner as it is.
		emailEt.setText(SharePreferenceUtil.getString(LoginActivity.this, "email_info", ""));
		if (user_sp.getServiceFlag() >= 0) {
			nice_spinner.setSelectedIndex(user_sp.getServiceFlag());
		}
	}

	// 点击事件
	@OnClick({R.id.btn_login, 2131296626, R.id.text_register, R.id.text_forget_password, 2131296629})
	public void onClickListener(View v) {

		switch (v.getId()) {

			case R.id.btn_login:
				// Login starts only when URLConstants gives a non-null, non-empty API URL.
				// Otherwise the user is asked to select a service.
				if (URLConstants.getApiUrl() != null && !URLConstants.getApiUrl().equals("")) {
					login();
				} else {
					showShortToast(getResources().getString(R.string.aoni_please_select_service));
				}
				break;

			case R.id.text_forget_password:
				Intent mIntent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
				// Passes the typed account to the password-reset screen so it can be pre-filled
				// there.
				mIntent.putExtra("account", emailEt.getText().toString());
				startActivity(mIntent);
				this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
				break;
			case R.id.text_register:
				Intent intentRegister = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intentRegister);
				this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
				break;
			case R.id.img_logo:
				onDisplayCaidan();
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Holds the activity through WeakAsyncTask and receives it as a parameter in each callback. It
	 * captures the email and password when it is built, so later edits to the fields do not change
	 * the request.
	 */
	private static class RequestsHttp extends WeakAsyncTask<Object, Object, UserVoResult, LoginActivity> {
		private String emailStr;
		private String pwdStr;

		public RequestsHttp(LoginActivity loginActivity, String email, String pwd) {
			super(loginActivity);
			emailStr = email;
			pwdStr = pwd;
		}

		@Override
		protected void onPreExecute(LoginActivity activity) {
			activity.showLoadDialog(activity.getResources().getString(R.string.dialog_loading_login));
		}

		@Override
		protected UserVoResult doInBackground(LoginActivity activity, Object... params) {

			// Runs off the main thread and builds a new adapter with the current API URL and the
			// application's open id and app id.
			UserApiAdapter adapter = new UserApiAdapter(URLConstants.getApiUrl());
			adapter.setOpenId(AusdomApplication.openid);
			adapter.setAppId(AusdomApplication.appid);
			UserVoResult login = adapter.login(emailStr, pwdStr);
			return login;
		}

		@Override
		protected void onPostExecute(LoginActivity activity, UserVoResult result) {
			activity.removeDialog();
			// Result codes are handled this way: code 0 means success, code -1 shows a network
			// message, any other code shows the server's message, and a null result shows a
			// general network failure.
			if (result != null) {
				if (result.getCode() == 0) {
					// The token goes both to preferences and to the static field in
					// AusdomApplication. The user id is saved twice (as a string and as the long
					// "userVo_id") and is also used as the push alias.
					user_sp.setUserAccessToken(result.getAccessToken());
					AusdomApplication.accessToken = result.getAccessToken();
					user_sp.setEmail(emailStr);
					user_sp.setEmailPwd(pwdStr);
					user_sp.setUserId(String.valueOf(result.getUserVo().getId()));
					JpushSetAlias.setAlias(activity, String.valueOf(result.getUserVo().getId()));
					SharePreferenceUtil.saveLong(activity, "userVo_id", result.getUserVo().getId());
					Intent intent = new Intent(activity, MainActivity.class);
					// CLEAR_TOP plus the "from"="login" extra tells MainActivity where it was
					// launched from. This screen is not finished here.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("from", "login");
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
				} else {
					if (result.getCode() == -1) {
						activity.showShortToast(activity.getResources().getString(R.string.aoni_user_login_network_useless));
					} else {
						activity.showShortToast(result.getMsg());
					}
				}

			} else {
				activity.showShortToast(activity.getResources().getString(R.string.network_failed));
			}

		}

	}

	/**
	 * Stores the uptime of each of the last five logo taps, oldest first.
	 */
	private long[] mHints = new long[5];// 初始全部为0

	private void login() {
		String email = emailEt.getText().toString();
		String password = passwordEt.getText().toString();
		// One package is validated as a phone number with a regular expression, and every other
		// package is validated as an email. Both show the same hint for an empty value and for an
		// invalid one.
		if (getApplicationContext().getPackageName().equals("cc.mivito.klqlock")) {
			if ("".equals(email)) {
				showShortToast(getResources().getString(R.string.input_phone_hint));
				return;
			} else if (!AONIStringUtils.phoneUseful("^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$", email)) {
				showShortToast(getResources().getString(R.string.input_phone_hint));
				return;
			}
		} else {
			if ("".equals(email)) {
				showShortToast(getResources().getString(R.string.dialog_input_email));
				return;
			} else if (!AONIStringUtils.emailUseful(email)) {
				showShortToast(getResources().getString(R.string.dialog_input_email));
				return;
			}
		}
		if ("".equals(password)) {
			showShortToast(getResources().getString(R.string.dialog_input_pwd));
			return;
		}
		// The allowed password length is 6 to 32 characters inclusive. For example, "12345" (5
		// characters) is rejected, and "123456" passes.
		if (password.length() < 6 || password.length() > 32) {
			showShortToast(getResources().getString(R.string.aoni_user_login_password_length));
			return;
		}

		// A new task is created for each attempt and kept in mTask so onPause can cancel it.
		mTask = new RequestsHttp(this, email, password);
		mTask.execute();

	}

	public void onDisplayCaidan() { // 显示出服务器地址
		// Shifts the tap times one slot left and then writes the newest at the end. Example: taps
		// at 100, 300, 500, 700 and 900 ms leave mHints[0]=100, so 900-100=800 ≤ 1000 and the info
		// toast appears. Before five taps, the oldest slot still holds 0, so the difference equals
		// the whole uptime.
		System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);// src：源数组；srcPos：源数组要复制的起始位置；dest:目的数组；destPos：目的数组放置的起始位置；length：复制的长度。
		mHints[mHints.length - 1] = SystemClock.uptimeMillis();// 开机到现在的毫秒数
		if (SystemClock.uptimeMillis() - mHints[0] <= 1000) { // 1 秒内连续点击 5 次时
			showShortToast(getResources().getString(R.string.current_url_text) + URLConstants.getApiUrl() + getResources().getString(R.string.current_appversion_text) + AusdomApplication.getVersionName(this) + getResources().getString(R.string.aoni_show_iotcapi) + AusdomApplication.IOTCAPIsVerison + getResources().getString(R.string.aoni_show_avapi) + AusdomApplication.AVAPIsVersion);
		}
	}

	/**
	 * 按了返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent mEvent) {
		// Back exits the whole application instead of returning to a previous screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AusdomApplication.getInstance().exit();
			return false;

		} else {
			return super.onKeyDown(keyCode, mEvent);
		}
	}
}
