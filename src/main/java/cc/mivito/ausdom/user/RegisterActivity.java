/*
 * Runs the account sign-up screen. The user picks a server from a spinner, enters an email and a
 * password twice, accepts the terms and taps register. Text watchers on both password fields
 * remove rejected characters as they are typed. register() then runs every check in a fixed order
 * and stops at the first failure with a toast. Only when all checks pass does it start
 * RequestsHttp, which calls the user API in the background and then either stores the email and
 * opens the success screen or shows the server's message.
 */
package cc.mivito.ausdom.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.base.WebViewActivity;
import cc.mivito.ausdom.customView.niceSpinner.NiceSpinner;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.utils.AONIStringUtils;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.UserApiAdapter;
import cc.mivito.sdk.commons.BaseResult;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterActivity extends BaseActivity {


    @ViewInject(R.id.check_rules)
    CheckBox check_rules;
    @ViewInject(R.id.edit_email)
    EditText email;
    @ViewInject(R.id.edit_password)
    EditText pwd;
    @ViewInject(R.id.edit_surepassword)
    EditText pwdSure;
    @ViewInject(R.id.add_nice_spinner)
    private NiceSpinner nice_spinner;

    /**
     * The registration request started by register(), kept so onPause can cancel it while it runs.
     */
    private RequestsHttp mTask;
    /**
     * Server names from R.array.select_service in spinner order. The stored service flag is used
     * as an index into this list.
     */
    private String[] selectService;
    private SharePreferenceUtil user_sp;


    @Override
    protected void init() {
        // init() only chooses the layout and opens preferences; all view setup waits for
        // initViews().
        layoutId = R.layout.activity_register;
        user_sp = new SharePreferenceUtil(this);
    }

    @Override
    protected void initViews() {


        selectService = getResources().getStringArray(R.array.select_service);
        nice_spinner.attachDataSource(selectService);

        /**不是首次*/
        if (user_sp.getServiceFlag() >= 0) {
            nice_spinner.setSelectedIndex(user_sp.getServiceFlag());
        }
        // Both callbacks are empty, so picking an entry has no effect inside this class.
        nice_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. If UIUtil.isSlashCharacter flags the whole text, the last
                // character is dropped and the limit toast is shown. Deleting from the Editable
                // here fires afterTextChanged again with the shorter text.
                if(UIUtil.isSlashCharacter(pwd.getText().toString()))
                {
                    pwd.getText().delete(s.length() - 1,
                            s.length());
                    showShortToast(getResources().getString(R.string.aoni_limit_emoji));
                }
                // This is the index of the character just before the caret. Because the test needs
                // selectionStart > 0, a character at index 0 is never checked. For example, typing
                // an emoji after "ab" gives length 4 and caret 4, so index 3 is tested. If
                // UIUtil.isEmojiCharacter flags it, the final two chars are deleted, leaving "ab".
                int selectionStart = pwd.getSelectionStart() - 1;
                if (selectionStart > 0 && UIUtil.isEmojiCharacter(s.charAt(selectionStart))) {

                    // 表情占两个字符，一并删除
                    pwd.getText().delete(s.length() - 2,
                            s.length());
                    showShortToast(getResources().getString(R.string.aoni_limit_emoji));


                }
            }
        });


        pwdSure.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same filtering as the first password field, applied to the confirmation
                // field so both hold comparable text when register() compares them.
                if(UIUtil.isSlashCharacter(pwdSure.getText().toString()))
                {
                    pwdSure.getText().delete(s.length() - 1,
                            s.length());
                    showShortToast(getResources().getString(R.string.aoni_limit_emoji));
                }
                // The same caret-based emoji check as the first field, including that index 0 is
                // never tested.
                int selectionStart = pwdSure.getSelectionStart() - 1;
                if (selectionStart > 0 && UIUtil.isEmojiCharacter(s.charAt(selectionStart))) {

                    // 表情占两个字符，一并删除
                    pwdSure.getText().delete(s.length() - 2,
                            s.length());
                    showShortToast(getResources().getString(R.string.aoni_limit_emoji));

                }
            }
        });

        // Both fields get the same UIUtil input restriction. The 32 matches the maximum password
        // length register() accepts.
        UIUtil.setEditTextInhibitInputSpeChat(this, pwd, 32);
        UIUtil.setEditTextInhibitInputSpeChat(this, pwdSure, 32);
        // The terms box starts checked, so the agreement check in register() only fails if the
        // user unchecks it.
        check_rules.setChecked(true);

        // Password input types can give an EditText a monospace face. Setting Typeface.DEFAULT
        // keeps all three fields in the same font.
        pwdSure.setTypeface(Typeface.DEFAULT);
        pwd.setTypeface(Typeface.DEFAULT);
        email.setTypeface(Typeface.DEFAULT);
    }


    @Override
    protected void initEvents() {


    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a task still in RUNNING state is cancelled, and cancel(true) may also interrupt its
        // background thread. mTask itself stays set.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly, and the event is still passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.back, R.id.btn_register, R.id.text_rules, R.id.text_jpush_rules})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.back:

                // The keyboard is hidden first, then the screen closes with the left_in/left_out
                // transition.
                RegisterActivity.this.hideInputMethod(view);
                RegisterActivity.this.finish();
                RegisterActivity.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case R.id.btn_register:
                // A null or empty API URL means no server has been selected, so registration is
                // blocked with a prompt to choose a service.
                if (URLConstants.getApiUrl() == null || URLConstants.getApiUrl().equals("")) {
                    RegisterActivity.this.showShortToast(getResources().getString(R.string.aoni_please_select_service));
                } else {
                    register();
                }
                break;
            case R.id.text_rules:

                // For one hard-coded package name, the agreement URL opens in an external viewer
                // through ACTION_VIEW. Every other package shows it inside WebViewActivity with a
                // title.
                if(getApplicationContext().getPackageName().equals("com.comelitgroup.comelitcam"))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getResources().getString(R.string.url_user_agreement)));
                    startActivity(intent);
                }else {
                    Intent intent1 = new Intent(RegisterActivity.this, WebViewActivity.class);
                    intent1.putExtra("url", getResources().getString(R.string.url_user_agreement));
                    intent1.putExtra("title", getResources().getString(R.string.tv_termsuse));
                    RegisterActivity.this.startActivity(intent1);
                }
                break;
            case R.id.text_jpush_rules:
                // The push-service terms come from a page bundled in the app's assets, not from a
                // URL resource.
                Intent intent2 = new Intent(RegisterActivity.this, WebViewActivity.class);
                intent2.putExtra("url", "file:///android_asset/jpush_en.html");
                intent2.putExtra("title", getResources().getString(R.string.aoni_agree_jpush_rules));
                RegisterActivity.this.startActivity(intent2);
                break;
        }
    }

    @OnCompoundButtonCheckedChange({R.id.show_password})
    public void onCheckedListener(CompoundButton button, boolean ischeck) {
        switch (button.getId()) {
            case R.id.show_password:
                // Checked shows both passwords in plain text, unchecked masks them again. In both
                // cases the caret moves to the length of the trimmed text, so with trailing spaces
                // it lands before them.
                if (ischeck) {
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwdSure.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwd.setSelection(pwd.getText().toString().trim().length());
                    pwdSure.setSelection(pwdSure.getText().toString().trim().length());
                } else {
                    pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    pwdSure.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    pwd.setSelection(pwd.getText().toString().trim().length());
                    pwdSure.setSelection(pwdSure.getText().toString().trim().length());
                }
                break;

        }
    }

    /**
     * Checks run in this order, each with its own toast: email empty, email format, password
     * empty, length below 6 or above 32, UIUtil.validPassword level, missing digit or letter,
     * empty confirmation, mismatch, terms unchecked. For example, "abc12" fails on length and
     * "abc123" passes it. Lengths are measured on the raw text, before encoding.
     */
    private void register() {
        String emailStr = RegisterActivity.this.email.getText().toString();
        String pwdStr = RegisterActivity.this.pwd.getText().toString();
        String pwdSureStr = RegisterActivity.this.pwdSure.getText().toString();

        if ("".equals(emailStr)) {
            RegisterActivity.this.showShortToast(getResources().getString(R.string.dialog_input_email));
            return;
        }

        if (!AONIStringUtils.emailUseful(emailStr)) {
            RegisterActivity.this.showShortToast(getResources().getString(R.string.dialog_input_email));
            return;
        }
        if ("".equals(pwdStr)) {
            RegisterActivity.this.showShortToast(getResources().getString(R.string.dialog_input_pwd));
            return;
        }

        if (pwdStr.length() < 6) {
            RegisterActivity.this.showShortToast(getResources().getString(R.string.dialog_pwd_length));
            return;
        }
        if (pwdStr.length() > 32) {
            RegisterActivity.this.showShortToast(getResources().getString(R.string.dialog_pwd_length_max));
            return;
        }
        // Only level 3 from UIUtil.validPassword is rejected here; any other level goes on to the
        // next check.
        int level = UIUtil.validPassword(pwdStr);
        if (level == 3) {
            showShortToast(getResources().getString(R.string.aoni_enter_pecials_characters));
            return;
        }


        if (!AONIStringUtils.hasNumeric(pwdStr) || !AONIStringUtils.hasLetter(pwdStr)) {
            showShortToast(getResources().getString(R.string.aoni_pwd_must_contain_letter_number));
            return;
        }

        if ("".equals(pwdSureStr)) {
            RegisterActivity.this.showShortToast(getResources().getString(R.string.dialog_input_pwd_again));
            return;
        }

        if (!pwdStr.equals(pwdSureStr)) {
            RegisterActivity.this.showShortToast(getResources().getString(R.string.dialog_compare_pwd));
            return;
        }

        if (!check_rules.isChecked()) {
            showShortToast(getResources().getString(R.string.aoni_agree_rule_title));
            return;
        }

        // The password is sent URL-encoded as UTF-8 and then trimmed, so a '%' in it becomes
        // "%25". The email is passed exactly as typed.
        try
        {
            RegisterActivity.this.
                    mTask = new RequestsHttp(RegisterActivity.this,
                    emailStr, URLEncoder.encode(pwdStr,"utf-8").trim());
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        RegisterActivity.this.mTask.execute();
    }


    /**
     * Runs the register call off the main thread. Each WeakAsyncTask callback receives the
     * activity as its first argument. The task keeps only the email and the already-encoded
     * password.
     */
    private static class RequestsHttp extends
            WeakAsyncTask<Object, Object, BaseResult, RegisterActivity> {

        private String emailStr;
        private String pwdStr;

        public RequestsHttp(RegisterActivity activity, String emailStr,
                            String pwdStr) {
            super(activity);
            this.emailStr = emailStr;
            this.pwdStr = pwdStr;
        }

        @Override
        protected void onPreExecute(RegisterActivity activity) {
            // 开启等待框
            activity.showLoadDialog(activity.getResources().getString(R.string.dialog_loading_register));
        }

        @Override
        protected BaseResult doInBackground(RegisterActivity activity, Object... params) {
            // A new client is built for the API URL selected at this moment and tagged with the
            // application's openid and appid before registering. The third register argument is an
            // empty string.
            UserApiAdapter client = new UserApiAdapter(URLConstants
                    .getApiUrl());
            client.setOpenId(AusdomApplication.openid);
            client.setAppId(AusdomApplication.appid);
            BaseResult result = client.register(this.emailStr, this.pwdStr, "");

            return result;
        }

        @Override
        protected void onPostExecute(RegisterActivity activity, BaseResult taskResult) {
            // The loading dialog opened in onPreExecute is removed first on every outcome. A null
            // result shows the network-failure toast, code 0 counts as success, and any other code
            // shows the server's message.
            activity.removeDialog();
            if (taskResult != null) {
                if (taskResult.getCode().longValue() == 0L) {
                    // 保存用户信息
                    new SharePreferenceUtil(activity).setEmail(emailStr);

                    // On success the email is saved to preferences first. Then the success screen
                    // opens and this screen finishes with the right-slide transition.
                    Intent intent = new Intent(activity, SucessfulToastActivity.class);
                    intent.putExtra("emailStr", "emailStr");
                    activity.startActivity(intent);
                    // 关闭注册页面
                    activity.finish();
                    activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);

                } else {
                    activity.showShortToast(taskResult.getMsg());
                }
            } else {
                activity.showShortToast(activity.getResources().getString(R.string.network_failed));
            }
        }
    }

}
