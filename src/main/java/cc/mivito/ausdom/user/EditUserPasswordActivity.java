/*
 * Lets a signed-in user change the account password. The click handler runs changedUserPwd, which
 * checks the three fields in a fixed order, stops at the first failure with a toast, and otherwise
 * starts a RequestsHttp task with the old and new password. The task shows a load dialog and calls
 * UserApiAdapter.changePassword with the openid, appid and access token held in AusdomApplication.
 * Its onPostExecute then removes the dialog and branches on the result code. mTask is the only
 * state shared between methods: onPause cancels it while it runs, and a show-password checkbox
 * switches masking on all three fields together.
 */
package cc.mivito.ausdom.user;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.utils.AONIStringUtils;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.UserApiAdapter;
import cc.mivito.sdk.result.UserVoResult;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

public class EditUserPasswordActivity extends BaseActivity {

	@ViewInject(R.id.edit_old_pwd)EditText oldPwd;
	@ViewInject(R.id.edit_new_pwd)EditText newPwd;
	@ViewInject(R.id.edit_againnew_pwd)EditText againNewPwd;
	@ViewInject(R.id.texttviewtitle) TextView title;
	private RequestsHttp mTask;

	@Override
	protected void init() {
	     layoutId = R.layout.activity_edit_user_password;
	}
	
	@Override
	protected void initViews() {
		title.setText(getResources().getString(R.string.edituser_name_tv));
	}

	@Override
	protected void initEvents() {
		// Sets all three password fields to Typeface.DEFAULT in place of whatever font the layout
		// or input type gives them.
		oldPwd.setTypeface(Typeface.DEFAULT);
		newPwd.setTypeface(Typeface.DEFAULT);
		againNewPwd.setTypeface(Typeface.DEFAULT);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels only a task still in RUNNING, so a finished or never-started task is left alone;
		// cancel(true) also interrupts the worker thread while changePassword is blocked in it.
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

	@OnClick({ R.id.imageback, R.id.btn_changed_pwd })
	public void onClickListener(View v) {
		switch (v.getId()) {
		case R.id.imageback:
			hideInputMethod(v);
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.btn_changed_pwd:
			changedUserPwd();
			break;
		default:
			break;
		}
	}

	@OnCompoundButtonCheckedChange(R.id.show_password)
	public void onCheckedListener(CompoundButton v, boolean isCheck) {
		switch (v.getId()) {
		case R.id.show_password: {
			// Checked shows plain text through HideReturnsTransformationMethod and unchecked masks
			// again with PasswordTransformationMethod. Both branches then place the caret at the
			// trimmed length, so for "abc123  " (8 chars) it lands at 6, before the trailing
			// spaces, and never beyond the text.
			if (isCheck) {
				oldPwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				newPwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				againNewPwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());

				// 光标显示在文字的后面
				oldPwd.setSelection(oldPwd.getText().toString().trim()
						.length());
				newPwd.setSelection(newPwd.getText().toString().trim()
                        .length());
				againNewPwd.setSelection(againNewPwd.getText().toString().trim()
						.length());
			} else {
				oldPwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				newPwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				againNewPwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());

				// 光标显示在文字的后面
				oldPwd.setSelection(oldPwd.getText().toString().trim()
						.length());
				newPwd.setSelection(newPwd.getText().toString().trim()
                        .length());
				againNewPwd.setSelection(againNewPwd.getText().toString().trim()
						.length());
			}
			break;
		}
		}
	}
	
	private void changedUserPwd(){
		// The raw field text is used for the empty, length and match checks and is what gets sent;
		// only the letter/digit checks trim it.
		String oldpwd = oldPwd.getText().toString();
		String newpwd = newPwd.getText().toString();
		String againnewpwd = againNewPwd.getText().toString();
		
		if("".equals(oldpwd)){
			showShortToast(getResources().getString(R.string.input_old_password_hint));
			return;
		}
		if("".equals(newpwd)){
			showShortToast(getResources().getString(R.string.input_new_password_hint));
			return;
		}
		
		// Both passwords must be 6 to 32 characters inclusive: a 5-character entry fails the first
		// test and a 33-character one fails the second.
		if(oldpwd.length() < 6) {
			showShortToast(getResources().getString(R.string.dialog_pwd_length));
			return;
		}
		if(oldpwd.length() > 32) {
			showShortToast(getResources().getString(R.string.dialog_pwd_length_max));
			return;
		}
		
		// newPwd here is the EditText, and its length() is the length of its current text, the
		// same value as newpwd.length().
		if(newPwd.length() < 6) {
			showShortToast(getResources().getString(R.string.dialog_pwd_length));
			return;
		}
		if(newPwd.length() > 32) {
			showShortToast(getResources().getString(R.string.dialog_pwd_length_max));
			return;
		}
		
	    // Each password must pass both AONIStringUtils.hasNumeric and hasLetter on its trimmed
	    // text. The old one is checked first, so only one toast appears even if both fail.
	    if(!(AONIStringUtils.hasNumeric(oldPwd.getText().toString().trim()) && AONIStringUtils.hasLetter(oldPwd.getText().toString().trim()))){
	    	showShortToast(getResources().getString(R.string.aoni_pwd_must_contain_letter_number));
	    	return;
	    }
	    if(!(AONIStringUtils.hasNumeric(newPwd.getText().toString().trim()) && AONIStringUtils.hasLetter(newPwd.getText().toString().trim()))){
	    	showShortToast(getResources().getString(R.string.aoni_pwd_must_contain_letter_number));
	    	return;
	    }

		// The confirmation field is checked only after both passwords pass, so an empty
		// confirmation is reported last among these errors.
		if("".equals(againnewpwd)){
			showShortToast(getResources().getString(R.string.input_again_password_hint));
			return;
		}
		if("".equals(againnewpwd)){
			showShortToast(getResources().getString(R.string.dialog_input_pwd_again));
			return;
		}
		// The comparison is exact and case-sensitive on untrimmed text, so "abc123" and "abc123 "
		// count as different.
		if(!newpwd.equals(againnewpwd)){
			showShortToast(getResources().getString(R.string.dialog_compare_pwd));
			return;
		}
		
		if (!newpwd.equals(againnewpwd)) {
			showShortToast(getResources().getString(R.string.dialog_compare_pwd));
			return;
		}
     	
	    if(newPwd.equals(newpwd)){
	    	showShortToast(getResources().getString(R.string.dialog_compare_pwd));
	 		return;
	    }
		
		// A new task is made for each submit, and mTask keeps only the latest one so that onPause
		// can cancel it.
		mTask = new RequestsHttp(this, oldpwd, newpwd);
		mTask.execute();
		
	}

	/**
	 * Carries the two passwords to the background call. The activity given to the constructor
	 * comes back as the first argument of each callback.
	 */
	private static class RequestsHttp extends
			WeakAsyncTask<Object, Object, UserVoResult, EditUserPasswordActivity> {

		private String oldPwd;
		private String newPwd;

		public RequestsHttp(EditUserPasswordActivity activity, String oldPwd,
				String newPwd) {
			super(activity);
			this.oldPwd = oldPwd;
			this.newPwd = newPwd;
		}

		@Override
		protected void onPreExecute(EditUserPasswordActivity activity) {
			activity.showLoadDialog(activity.getResources().getString(R.string.dialog_loading_changedpwd));
		}

		@Override
		protected UserVoResult doInBackground(EditUserPasswordActivity activity,
				Object... params) {
			UserApiAdapter userApi = new UserApiAdapter(URLConstants.getApiUrl());
			// Runs off the UI thread; onPostExecute treats a null return as a network failure.
			return userApi.changePassword(AusdomApplication.openid, AusdomApplication.appid, AusdomApplication.accessToken, oldPwd, newPwd);
		}

		@Override
		protected void onPostExecute(final EditUserPasswordActivity activity,
				UserVoResult result) {
			// The load dialog from onPreExecute is removed before any branch, so it closes on
			// success, on an error code and on null alike.
			activity.removeDialog();
			if (result != null) {
				if (result.getCode() == 0) {
					// On success, the access token from the result is stored both in preferences
					// and in AusdomApplication.accessToken. After that, toExitAccount is called
					// and the screen finishes.
					SharePreferenceUtil preferenceUtil = new SharePreferenceUtil(activity);
			    	preferenceUtil.setUserAccessToken(result.getAccessToken());
			    	AusdomApplication.accessToken = result.getAccessToken();
			    	activity.showShortToast(activity.getResources().getString(R.string.aoni_my_change_pwd_success));
			    	AusdomApplication.toExitAccount(activity);
					activity.finish();
					activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}else if(result.getCode() == 1003){
					UIUtil.showDialog(activity, activity.getResources().getString(R.string.accesstoken_error),
							activity.getResources().getString(R.string.accesstoken_error_dialog), "", activity.getResources().getString(R.string.aoni_cancel),
							activity.getResources().getString(R.string.aoni_sure), 0,true, new DialogCallback() {
								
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
					// Any other code shows the server's message text unchanged.
					activity.showShortToast(result.getMsg());
				}
			} else {
				activity.showShortToast(activity.getResources().getString(R.string.network_failed));
				return;
			}
		}
	}
}
