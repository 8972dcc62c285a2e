/*
 * Collects a feedback message and a contact value and submits them with FeedbackApiAdapter.save.
 * Two TextWatchers sit on editContent: the one added in initViews strips an emoji just typed, and
 * tw, added in initEvents, updates the count shown against 200. The contact must be a mobile
 * number when the package is cc.mivito.klqlock and an email address otherwise; both the hint and
 * the check follow that rule. submitData validates the contact and then the content before
 * starting RequestsHttp. onPause cancels that task while it runs, and its onPostExecute branches
 * on the result code.
 */
package cc.mivito.ausdom.user;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.utils.AONIStringUtils;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.FeedbackApiAdapter;
import cc.mivito.sdk.commons.BaseResult;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class FeedBackActivity extends BaseActivity {

	@ViewInject(R.id.imageback) ImageView imageBack;	
	@ViewInject(R.id.textviewright) TextView tvRight;
	@ViewInject(R.id.texttviewtitle) TextView tvTitle;
	@ViewInject(R.id.tvcontentNum) TextView tvNum;
	@ViewInject(R.id.tvtucao) TextView tvtucao;
	@ViewInject(R.id.editcontent) EditText editContent;
	@ViewInject(R.id.editcontact) EditText editContact;
	private RequestsHttp mTask;
	/**
	 * Holds the length of editContent's text as of tw's most recent afterTextChanged call.
	 */
	private int currenttextSize = 0;
	@Override
	protected void init() {
		 layoutId = R.layout.activity_feedback;
	}

	@Override
	protected void initViews() {

		tvTitle.setText(getResources().getString(R.string.tv_advice));
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(R.string.submit);
		
		tvtucao.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
		
		String packageName = getApplicationContext().getPackageName();
    	// The package name alone decides between phone and email for the contact field, and
    	// submitData repeats the same test.
    	if(packageName.equals("cc.mivito.klqlock"))
		    editContact.setHint(getResources().getString(R.string.input_phone_hint));
		else
			editContact.setHint(getResources().getString(R.string.dialog_input_email));
    	
		editContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Drop the last two chars when an emoji was just entered
				int index = editContent.getSelectionStart() - 1;
				// index is the position just before the cursor, so with the cursor at 5 it checks
				// s.charAt(4). The > 0 test excludes index 0, so a character typed at the very
				// start is not checked.
				if (index > 0) {
					if (UIUtil.isEmojiCharacter(s.charAt(index))) {
						Editable edit = editContent.getText();
						// Removes the last two chars of the whole text rather than the ones around
						// the cursor. The delete fires this watcher again, which then checks the
						// char before the new cursor.
						edit.delete(s.length() - 2, s.length());
						showShortToast(getResources().getString(R.string.aoni_limit_emoji));
					}
				}
			}
		});
		// Passes 200, the same maximum that the counter shows.
		UIUtil.setEditTextInhibitInputSpeChat(FeedBackActivity.this, editContent, 200);
	}

	@Override
	protected void initEvents() {
		
		editContent.addTextChangedListener(tw);

	}
	
	TextWatcher tw = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			

			
		}

		@Override
		public void afterTextChanged(Editable s) {
			currenttextSize = editContent.getText().toString().length();
		    // Counts the chars of the untrimmed text, so "hi " shows as 3/200.
		    tvNum.setText(currenttextSize+"/"+"200");
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTask.cancel(true);
		}
	}

	@OnClick({ R.id.imageback, R.id.textviewright,R.id.rltucao })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageback:
			hideInputMethod(v);
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.textviewright:
			submitData(v);
			break;
		default:
			break;
		}
	}

	private void submitData(View v) {

		// The contact is checked before the content, and each failure moves focus to the field at
		// fault.
		if (editContact.getText().toString().trim().isEmpty()) {
			showShortToast(getResources().getString(R.string.please_input_contact));
			editContact.requestFocus();
			return;
		} else {
		    String packageName = getApplicationContext().getPackageName();
		    if(packageName.equals("cc.mivito.klqlock"))
			{
				// The trimmed input must match the regex: an optional 0, 86 or 17951 prefix, then
				// one of the listed three-digit heads and eight digits, for example 13812345678 or
				// 8613812345678.
				if (!AONIStringUtils.phoneUseful("^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$", editContact.getText().toString().trim())) {
					showShortToast(getResources().getString(R.string.aoni_my_feelback_input_phone));
					editContact.requestFocus();
					return;
				}
			}
		    else
		    {
		    	if (!AONIStringUtils.emailUseful(editContact.getText().toString().trim())) {
					showShortToast(getResources().getString(R.string.aoni_my_feelback_input_email));
					editContact.requestFocus();
					return;
				}
		    }
		}

		if (editContent.getText().toString().trim().isEmpty()) {
			showShortToast(getResources().getString(R.string.please_input_content));
			editContent.requestFocus();
			return;
		}

		// The checks use trimmed text, but the untrimmed contact and content are what get sent.
		mTask = new RequestsHttp(this, editContact.getText().toString(),
				editContent.getText().toString(), v);
		mTask.execute();

	}

	private static class RequestsHttp extends
			WeakAsyncTask<Object, Object, BaseResult, FeedBackActivity> {

		private String contact;
		private String content;
		/**
		 * Kept so that onPostExecute can hide the keyboard from the same view that triggered the
		 * submit.
		 */
		private View v;

		public RequestsHttp(FeedBackActivity activity, String contact,
				String content, View v) {
			super(activity);

			this.contact = contact;
			this.content = content;
			this.v = v;
		}

		@Override
		protected void onPreExecute(FeedBackActivity activity) {
			
		}

		@Override
		protected BaseResult doInBackground(FeedBackActivity activity, Object... params) {
			FeedbackApiAdapter feedApi = new FeedbackApiAdapter(
					URLConstants.getApiUrl());
			feedApi.setOpenId(AusdomApplication.openid);
			feedApi.setAppId(AusdomApplication.appid);
			// openid and appid are set on the adapter through setters, while the access token is
			// passed as an argument of save.
			return feedApi.save(AusdomApplication.accessToken, contact,
					content);
		}

		@Override
		protected void onPostExecute(final FeedBackActivity activity,
				BaseResult result) {

			if (result != null) {
				// Success hides the keyboard, shows a toast and closes the screen. Code 1003 opens
				// the access-token error dialog, other codes show the server message, and null
				// means the call failed.
				if (result.getCode() == 0) {
					activity.hideInputMethod(v);
					activity.showShortToast(activity.getResources().getString(R.string.submit_success));
					activity.finish();
					activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
				} else if(result.getCode() == 1003){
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
					activity.showShortToast(result.getMsg());
				}
			} else {
				activity.showShortToast(activity.getResources()
						.getString(R.string.network_failed));
				return;
			}
		}
	}
}
