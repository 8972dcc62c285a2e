/*
 * Shows the account screen: the stored email, rows that open help, password, settings, feedback
 * and about screens, and two actions that end the session. Logout and unsubscribe each go through
 * a confirmation dialog. After confirmation, a non-cancelable progress dialog appears and a
 * background task calls UserApiAdapter with the openid, appid and access token held in
 * AusdomApplication. When the result code is 0, the task calls AusdomApplication.toExitAccount and
 * finishes the hosting activity. Otherwise it shows the server message, or a network-failure
 * string when the result is null.
 */
package cc.mivito.ausdom.tabFragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseFragment;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.base.WebViewActivity;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.user.AboutAusdomActivity;
import cc.mivito.ausdom.user.CurrentySettingActivity;
import cc.mivito.ausdom.user.DisturbModeActivity;
import cc.mivito.ausdom.user.EditUserPasswordActivity;
import cc.mivito.ausdom.user.FeedBackActivity;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.UserApiAdapter;
import cc.mivito.sdk.commons.BaseResult;

/**
 * One onClick method handles every row and button, switching on the view id.
 */
public class MyInfoFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private RelativeLayout problem_rl;
    private RelativeLayout user_name_rl;
    private RelativeLayout edit_userName_rl;
    private RelativeLayout currency_rl;
    private RelativeLayout set_free_rl;
    private RelativeLayout advice_rl;
    private RelativeLayout about_rl;
    private Button exitBtn;
    private TextView btnUnsubscribe;
    private TextView user_account;
    private SharePreferenceUtil user_sp;
    private LogoutRequestsHttp logoutRequestsHttp;
    private UnsubscribeRequestsHttp unsubscribeRequestsHttp;
    /**
     * Shared by both tasks: each confirmation assigns a new dialog here, and onPostExecute
     * dismisses whichever dialog is stored.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_myinfo, container, false);
        problem_rl = (RelativeLayout) mView.findViewById(R.id.problem_rl);
        user_name_rl = (RelativeLayout) mView.findViewById(R.id.user_name_rl);
        edit_userName_rl = (RelativeLayout) mView.findViewById(R.id.edit_userName_rl);
        currency_rl = (RelativeLayout) mView.findViewById(R.id.currency_rl);
        set_free_rl = (RelativeLayout) mView.findViewById(R.id.set_free_rl);
        advice_rl = (RelativeLayout) mView.findViewById(R.id.advice_rl);
        about_rl = (RelativeLayout) mView.findViewById(R.id.about_rl);
        exitBtn = (Button) mView.findViewById(R.id.btn_logout);
        btnUnsubscribe = (TextView) mView.findViewById(R.id.btn_unsubscribe);
        user_account = (TextView) mView.findViewById(R.id.username);
        problem_rl.setOnClickListener(this);
        // user_name_rl is looked up but gets no listener, so only the views registered here reach
        // onClick.
        edit_userName_rl.setOnClickListener(this);
        currency_rl.setOnClickListener(this);
        set_free_rl.setOnClickListener(this);
        advice_rl.setOnClickListener(this);
        about_rl.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        btnUnsubscribe.setOnClickListener(this);
        user_sp = new SharePreferenceUtil(getActivity());
        // When no email is stored, the label keeps its text from the layout.
        if (user_sp.getEmail() != null) {
            user_account.setText(user_sp.getEmail());
        }
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        cancleMyToast();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.problem_rl:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/comProblem.html");
                intent.putExtra("title", getResources().getString(R.string.problem_tv));
                startActivity(intent);
                // Each navigation applies the same right_in/right_out transition right after
                // startActivity, which is when overridePendingTransition takes effect.
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
            case R.id.edit_userName_rl:
                startActivity(new Intent(getActivity(), EditUserPasswordActivity.class));
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
            case R.id.currency_rl:
                startActivity(new Intent(getActivity(), CurrentySettingActivity.class));
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
            case R.id.set_free_rl:
                startActivity(new Intent(getActivity(), DisturbModeActivity.class));
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
            case R.id.advice_rl:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
            case R.id.about_rl:
                startActivity(new Intent(getActivity(), AboutAusdomActivity.class));
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
            case R.id.btn_logout:
                // For logout, the confirm action is wired to onRightClick; text and left clicks do
                // nothing and simply close the flow.
                showDialog(getResources().getString(R.string.dialog_logout_title), "",
                        getResources().getString(R.string.dialog_logout_content),
                        getResources().getString(R.string.dialog_logout_right),
                        getResources().getString(R.string.dialog_logout_left),
                        0, false, new DialogCallback() {

                    @Override
                    public void onTextClick() {
                    }

                    @Override
                    public void onRightClick() {
                        progressDialog = new ProgressDialog(getContext());
                        progressDialog.setMessage("Loading...");
                        // Made non-cancelable so it stays up while the request runs; only
                        // onPostExecute dismisses it.
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        logoutRequestsHttp = new LogoutRequestsHttp(MyInfoFragment.this);
                        logoutRequestsHttp.execute();
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
                break;
            case R.id.btn_unsubscribe:
                // The left and right label resources are passed in the opposite order from the
                // logout dialog, and the action is wired to onLeftClick rather than onRightClick.
                showDialog(getResources().getString(R.string.dialog_unsubscribe_title), "",
                        getResources().getString(R.string.dialog_unsubscribe_content),
                        getResources().getString(R.string.dialog_unsubscribe_left),
                        getResources().getString(R.string.dialog_unsubscribe_right),
                        0, false, new DialogCallback() {

                    @Override
                    public void onTextClick() {
                    }

                    @Override
                    public void onRightClick() {
                    }

                    @Override
                    public void onLeftClick() {
                        progressDialog = new ProgressDialog(getContext());
                        progressDialog.setMessage("Loading...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        unsubscribeRequestsHttp = new UnsubscribeRequestsHttp(MyInfoFragment.this);
                        unsubscribeRequestsHttp.execute();
                    }
                });
                break;
        }
    }

    /**
     * Started from the logout confirmation and constructed with this fragment; the network call
     * runs in doInBackground, off the main thread.
     */
    class LogoutRequestsHttp extends WeakAsyncTask<Object, Object, BaseResult, MyInfoFragment> {

        public LogoutRequestsHttp(MyInfoFragment fragment) {
            super(fragment);
        }

        @Override
        protected void onPreExecute(MyInfoFragment fragment) {
        }

        @Override
        protected BaseResult doInBackground(MyInfoFragment fragment, Object... params) {
            // A new adapter is built for each call from URLConstants.getApiUrl(); the credentials
            // come from AusdomApplication's static fields.
            UserApiAdapter userApiAdapter = new UserApiAdapter(URLConstants.getApiUrl());
            BaseResult result = userApiAdapter.logout(AusdomApplication.openid, AusdomApplication.appid,
                    AusdomApplication.accessToken);
            return result;
        }

        @Override
        protected void onPostExecute(MyInfoFragment fragment, BaseResult result) {
            // Dismissed before the result is checked, so the spinner closes on success, on an
            // error code and on a null result alike.
            progressDialog.dismiss();
            if (result != null) {
                // Code 0 counts as success: account state is cleared through toExitAccount, and
                // the activity is finished only if the fragment is still attached. Any other code
                // shows the server's message.
                if (result.getCode() == 0) {
                    AusdomApplication.toExitAccount(AusdomApplication.getInstance());
                    if (getActivity() != null)
                        getActivity().finish();
                } else {
                    showShortToast(result.getMsg());
                }
            } else {
                // A null result is reported as a network failure, and only when getContext() is
                // non-null, because getResources needs an attached fragment.
                if (getContext() != null)
                    showShortToast(getResources().getString(R.string.network_failed));
            }
        }
    }

    /**
     * Mirrors LogoutRequestsHttp step for step, calling unsubscribe instead of logout, and handles
     * success and failure the same way.
     */
    class UnsubscribeRequestsHttp extends WeakAsyncTask<Object, Object, BaseResult, MyInfoFragment> {

        public UnsubscribeRequestsHttp(MyInfoFragment fragment) {
            super(fragment);
        }

        @Override
        protected void onPreExecute(MyInfoFragment fragment) {
        }

        @Override
        protected BaseResult doInBackground(MyInfoFragment fragment, Object... params) {
            UserApiAdapter userApiAdapter = new UserApiAdapter(URLConstants.getApiUrl());
            // Uses the same openid, appid and access token as logout, so both calls act on the
            // currently signed-in account.
            BaseResult result = userApiAdapter.unsubscribe(AusdomApplication.openid, AusdomApplication.appid,
                    AusdomApplication.accessToken);
            return result;
        }

        @Override
        protected void onPostExecute(MyInfoFragment fragment, BaseResult result) {
            progressDialog.dismiss();
            if (result != null) {
                // Success here also ends the local session through toExitAccount; the unsubscribed
                // account is signed out the same way as on logout.
                if (result.getCode() == 0) {
                    AusdomApplication.toExitAccount(AusdomApplication.getInstance());
                    if (getActivity() != null)
                        getActivity().finish();
                } else {
                    showShortToast(result.getMsg());
                }
            } else {
                if (getContext() != null)
                    showShortToast(getResources().getString(R.string.network_failed));
            }
        }
    }
}
