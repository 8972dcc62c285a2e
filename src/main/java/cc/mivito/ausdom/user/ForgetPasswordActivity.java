/*
 * Requests a password-reset e-mail. The user enters an address and copies the code drawn by
 * IdentifyingCodeView, and RequestsHttp then calls UserApiAdapter.forgetPassword with that
 * address. The submit button acts only once URLConstants.getApiUrl() is non-empty. The spinner
 * lists the select_service entries and starts on the index saved in preferences. findPassword
 * checks the address and then the code, drawing a new code after each comparison. On success
 * onPostExecute shows a dialog that either opens a mail app or stores the address and returns, and
 * it maps other result codes to toasts or the access-token dialog.
 */
package cc.mivito.ausdom.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.customView.IdentifyingCodeView;
import cc.mivito.ausdom.customView.niceSpinner.NiceSpinner;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.utils.AONIStringUtils;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.UserApiAdapter;
import cc.mivito.sdk.commons.BaseResult;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ForgetPasswordActivity extends BaseActivity {

	@ViewInject(R.id.edit_email) EditText email;
	@ViewInject(R.id.edit_idcode) EditText idCodeEdit;
	@ViewInject(R.id.identifying_code)  IdentifyingCodeView idCode;
	@ViewInject(R.id.add_nice_spinner)
    private NiceSpinner nice_spinner;
	private RequestsHttp mTask;
	private SharePreferenceUtil user_sp;
	private String[] selectService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		 layoutId = R.layout.activity_forget_password;
		 // user_sp supplies the saved service index that initViews reads.
		 user_sp = new SharePreferenceUtil(this);
	}

	@Override
	protected void initViews() {

		// Draws the first code; findPassword draws a new one after every comparison.
		idCode.createIdCode();
		
		// An account passed in the intent prefills the address and moves focus to the code field;
		// without one, focus starts on the address.
		if(getIntent().getStringExtra("account") != null){
			email.setText(getIntent().getStringExtra("account"));
			idCodeEdit.requestFocus();
		}else
			email.requestFocus();
		
		selectService = getResources().getStringArray(R.array.select_service);
		nice_spinner.attachDataSource(selectService);
		// A negative saved flag leaves the spinner at its default selection.
		if(user_sp.getServiceFlag() >= 0)
			nice_spinner.setSelectedIndex(user_sp.getServiceFlag());
		nice_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	        
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    	
		    }
		});
	}
	
	@Override
	protected void initEvents() {
		
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTask.cancel(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({R.id.btn_findPwd})
	public void onClickListener(View v) {
		switch (v.getId()) {
		case R.id.btn_findPwd:
			// A null or empty API URL blocks the request with a toast asking the user to pick a
			// service.
			if(URLConstants.getApiUrl() == null || URLConstants.getApiUrl().equals(""))
				showShortToast(getResources().getString(R.string.aoni_please_select_service));
			else
				findPassword();
			break;
		default:
			break;
		}
	}
	
	private void findPassword() {

		// An empty address and an invalid address show the same toast.
		if (email.getText().toString().equals("")) {
			showShortToast(getResources().getString(R.string.dialog_input_email));
			return;
		} else {
			if(!AONIStringUtils.emailUseful(email.getText().toString()))
			{
				showShortToast(getResources().getString(R.string.dialog_input_email));
			    return;
			}
		}

		if (idCodeEdit.getText().toString().equals("")) {
			showShortToast(getResources().getString(R.string.sure_identifycode));
			return;
		}

		// The match ignores case, so typing "AB3D" for a displayed "aB3d" is accepted.
		if (!idCodeEdit.getText().toString().equalsIgnoreCase(idCode.getText())) {
			showShortToast(getResources().getString(R.string.error_identifycode));
			// A wrong entry gets a new code at once, so each code allows only one try.
			idCode.createIdCode();
			return;
		}
		// The code is replaced on success too, before the request starts.
		idCode.createIdCode();

		mTask = new RequestsHttp(this, email.getText().toString());
		mTask.execute();
	}

	private static class RequestsHttp extends
			WeakAsyncTask<Object, Object, BaseResult, ForgetPasswordActivity> {

		private String emailStr;

		public RequestsHttp(ForgetPasswordActivity activity, String emailStr) {
			super(activity);

			this.emailStr = emailStr;
		}

		@Override
		protected void onPreExecute(ForgetPasswordActivity activity) {
			
		}

		@Override
		protected BaseResult doInBackground(ForgetPasswordActivity activity,
				Object... params) {
			UserApiAdapter userApi = new UserApiAdapter(
					URLConstants.getApiUrl());
			return userApi.forgetPassword(AusdomApplication.openid,AusdomApplication.appid,emailStr);
		}

		@Override
		protected void onPostExecute(final ForgetPasswordActivity activity,
				BaseResult result) {
			if (result != null) {
				if (result.getCode() == 0) {
					// The message joins send_email_tv1, the address and send_email_tv2 with single
					// spaces.
					UIUtil.showDialog(activity, "",
							activity.getResources().getString(R.string.send_email_tv1)+
							" " + emailStr + " "+
							activity.getResources().getString(R.string.send_email_tv2), "", activity.getResources().getString(R.string.goto_login_email),
							activity.getResources().getString(R.string.reback_login), 0,true, new DialogCallback() {
								
								@Override
								public void onTextClick() {
								}
								
								@Override
								public void onRightClick() {
									// Stores the address under "email_info" before leaving the
									// screen.
									SharePreferenceUtil.saveString(activity, "email_info", emailStr);
									activity.finish();
									activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
								}
								
								@Override
								public void onLeftClick() {
									// ACTION_MAIN with CATEGORY_APP_EMAIL starts the default mail
									// app. resolveActivity is checked first, so startActivity is
									// not called when no mail app is installed.
									Intent intent = new Intent(Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_APP_EMAIL);
									if (intent.resolveActivity(activity.getPackageManager()) != null) {
										activity.startActivity(intent);
									} else {
										activity.showShortToast(activity.getResources().getString(R.string.aoni_please_install_email));
									}
								}
							});
				} else if (result.getCode() == 1205|| result.getCode() == 1202) {
					activity.showShortToast(activity.getResources().getString(R.string.dialog_email_nonexistent));
				} else if(result.getCode() == 1003){
					UIUtil.showDialog(activity, activity.getResources().getString(R.string.accesstoken_error),
							activity.getResources().getString(R.string.accesstoken_error_dialog), "", activity.getResources().getString(R.string.aoni_cancel),
							activity.getResources().getString(R.string.aoni_sure), 0,false, new DialogCallback() {
								
								@Override
								public void onTextClick() {
									
								}
								
								@Override
								public void onRightClick() {
									AusdomApplication.toExitAccount(activity);
								}
								
								@Override
								public void onLeftClick() {
									AusdomApplication.getInstance().exit();
								}
							});
				} else {
					// Any other code is shown as its bare number.
					activity.showShortToast(result.getCode()+"");
				}
			} else {
				activity.showShortToast(activity.getResources().getString(R.string.network_failed));
				return;
			}
		}
	}
}
