/*
 * Hosts the main screen: a FragmentTabHost whose own tab bar is hidden, switched instead by three
 * radio buttons. On start it runs two background tasks through WeakAsyncTask. One validates the
 * stored token and sends the user back to login when that fails. The other checks for a newer app
 * version and shows either an optional or a forced upgrade dialog. A "from"="login" intent extra
 * copies an alarm device id into the public static alarm_device_id. Permission results are
 * forwarded to the attached fragments.
 */
package cc.mivito.ausdom;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.common.widget.Dialog.AONICustomAppUpgradeDialog;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.manager.service.AONIApkDownloadService;
import cc.mivito.ausdom.tabFragment.LocalMediaFragment;
import cc.mivito.ausdom.tabFragment.MyDeviceFragment;
import cc.mivito.ausdom.tabFragment.MyInfoFragment;
import cc.mivito.ausdom.user.LoginActivity;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.AppVersionApiAdapter;
import cc.mivito.sdk.api.adapter.UserApiAdapter;
import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.UpgradeResult;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.util.List;

public class MainActivity extends BaseActivity {

    @ViewInject(android.R.id.tabhost)
    FragmentTabHost mTabHost;

    /**
     * Tab tags, matched by index to cls; the radio handler selects tabs by these tags, so order
     * and spelling must stay in step with both arrays.
     */
    private String[] tabs = {"Tab1", "Tab2", "Tab3"};

    /**
     * Fragment class for each tag in tabs at the same index; the two arrays must have equal
     * length, or the loop in initViews overruns cls.
     */
    private Class<?>[] cls = {MyDeviceFragment.class, LocalMediaFragment.class, MyInfoFragment.class};

    @ViewInject(R.id.RadioButton0)
    RadioButton radibutton0;

    @ViewInject(R.id.RadioButton1)
    RadioButton radibutton1;

    @ViewInject(R.id.RadioButton2)
    RadioButton radibutton2;

    /**
     * Index of the selected tab, kept in step with the checked radio button.
     */
    private int currentindex = 0;

    /**
     * Static so the static task classes can clear the access token from their callbacks; assigned
     * in initViews before either task is started.
     */
    private static SharePreferenceUtil user_sp;

    /**
     * Filled from the "alarm_uid" extra when the screen is opened from login; getStringExtra gives
     * null if that extra is absent, so this can become null.
     */
    public static String alarm_device_id = "";

    private RequestsHttp mTask;
    private CheckAppVersionRequestsHttp mCheckAppVersionTask;

    @Override
    protected void init() {
        // Only records the layout; the views are wired up later in initViews.
        layoutId = R.layout.activity_main;
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initViews() {
        // Fragments are placed in the realtabcontent container, and the built-in tab widget is
        // hidden because the radio buttons drive switching.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setVisibility(View.GONE);
        // Each tag doubles as its indicator label; the indicator is never seen because the widget
        // is hidden.
        for (int i = 0; i < tabs.length; i++) {// 初始化Tab
            mTabHost.addTab(mTabHost.newTabSpec(tabs[i]).setIndicator(tabs[i]), cls[i], null);
        }
        // Marks the first button as the starting selection to match tab 0, which the tab host
        // shows first.
        radibutton0.setChecked(true);
        currentindex = 0;

        // The null check runs first so equals is never called on a missing extra.
        if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("login")) {
            alarm_device_id = getIntent().getStringExtra("alarm_uid");
        }

        // Must run before the tasks start, because their result callbacks use user_sp.
        user_sp = new SharePreferenceUtil(MainActivity.this);

        // Token check runs in the background; its result decides whether the user stays on this
        // screen.
        mTask = new RequestsHttp(this);
        mTask.execute();

        // Version check runs independently of the token check; neither waits for the other here.
        mCheckAppVersionTask = new CheckAppVersionRequestsHttp(this);
        mCheckAppVersionTask.execute();


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same login hand-off as in initViews, for when the activity is already running. It also
        // resets the selection to the first tab and sets the shared refresh_device_list flag.
        if (intent.getStringExtra("from") != null && intent.getStringExtra("from").equals("login")) {
            alarm_device_id = intent.getStringExtra("alarm_uid");
            radibutton0.setChecked(true);
            currentindex = 0;
            AusdomApplication.refresh_device_list = true;
        }
    }

    /**
     * Keeps exactly one button checked by hand: it clears all three, then rechecks the one that
     * fired, and shows the matching tab.
     */
    @OnCompoundButtonCheckedChange({R.id.RadioButton0, R.id.RadioButton1, R.id.RadioButton2})
    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The setChecked(false) calls below fire this handler again with isChecked false;
        // returning here stops those calls from switching tabs.
        if (!isChecked) {
            return;
        }
        radibutton0.setChecked(false);
        radibutton1.setChecked(false);
        radibutton2.setChecked(false);
        buttonView.setChecked(true);

        // Maps the button id to its tab: for example RadioButton1 gives index 1 and tag "Tab2".
        switch (buttonView.getId()) {
            case R.id.RadioButton0:
                currentindex = 0;
                mTabHost.setCurrentTabByTag(tabs[0]);
                break;
            case R.id.RadioButton1:
                currentindex = 1;
                mTabHost.setCurrentTabByTag(tabs[1]);

                break;
            case R.id.RadioButton2:
                currentindex = 2;
                mTabHost.setCurrentTabByTag(tabs[2]);

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls exit() and skips super, so the framework's own back handling does not run
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Validates the saved session on a background thread; each callback receives the activity as a
     * parameter instead of holding a field.
     */
    private static class RequestsHttp extends WeakAsyncTask<Object, Object, BaseResult, MainActivity> {


        public RequestsHttp(MainActivity mainActivity) {
            super(mainActivity);
        }

        @Override
        protected void onPreExecute(MainActivity mainActivity) {
        }

        @Override
        protected BaseResult doInBackground(MainActivity ref, Object... arg0) {
            UserApiAdapter api = new UserApiAdapter(URLConstants.getApiUrl());
            // Sends the openid, appid and access token held in AusdomApplication; a null result is
            // treated below as a network failure.
            BaseResult baseResult = api.validateToken(AusdomApplication.openid, AusdomApplication.appid, AusdomApplication.accessToken);
            return baseResult;
        }

        @Override
        protected void onPostExecute(final MainActivity mainActivity, BaseResult baseResult) {
            if (baseResult != null) {
                if ((baseResult.getCode() == 0L)) {
                    // Skips the dialog when the activity is already finishing, so no dialog is
                    // attached to a window that is going away.
                    if (mainActivity.isFinishing()) {
                        return;
                    }

                    // getLong defaults to 0, so a missing userVo_id also counts as a lost login
                    // even though the server accepted the token.
                    if (SharePreferenceUtil.getLong(mainActivity, "userVo_id", 0) <= 0) {
                        //token过期
                        UIUtil.showDialog(mainActivity, "", mainActivity.getResources().getString(R.string.dialog_logininfo_expire), "", "", mainActivity.getResources().getString(R.string.aoni_sure), 0, true, new DialogCallback() {

                            @Override
                            public void onTextClick() {

                            }

                            // Confirming clears the stored access token, opens login, finishes
                            // this screen, then sets the slide animation for that switch.
                            @Override
                            public void onRightClick() {
                                Intent intent1 = new Intent(mainActivity, LoginActivity.class);
                                user_sp.setUserAccessToken(null);
                                mainActivity.startActivity(intent1);
                                mainActivity.finish();
                                mainActivity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
                            }

                            @Override
                            public void onLeftClick() {

                            }
                        });

                    }
                } else {
                    // The same isFinishing guard as the success branch, applied before the expiry
                    // dialog.
                    if (mainActivity.isFinishing()) {
                        return;
                    }
                    //token过期
                    UIUtil.showDialog(mainActivity, "", mainActivity.getResources().getString(R.string.dialog_logininfo_expire), "", "", mainActivity.getResources().getString(R.string.aoni_sure), 0, true, new DialogCallback() {

                        @Override
                        public void onTextClick() {

                        }

                        @Override
                        public void onRightClick() {
                            Intent intent1 = new Intent(mainActivity, LoginActivity.class);
                            user_sp.setUserAccessToken(null);
                            mainActivity.startActivity(intent1);
                            mainActivity.finish();
                            mainActivity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    });

                }
            } else {
                // Network failure: no dialog and no isFinishing check; the user is sent to login
                // at once with the token cleared.
                Intent intent1 = new Intent(mainActivity, LoginActivity.class);
                mainActivity.showShortToast(mainActivity.getResources().getString(R.string.network_failed));
                user_sp.setUserAccessToken(null);
                mainActivity.startActivity(intent1);
                mainActivity.finish();
                mainActivity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        }
    }

    /**
     * Asks the server whether this build needs upgrading, then chooses which dialog to show.
     */
    private static class CheckAppVersionRequestsHttp extends WeakAsyncTask<Object, Object, BaseResult, MainActivity> {


        public CheckAppVersionRequestsHttp(MainActivity mainActivity) {
            super(mainActivity);
        }

        @Override
        protected void onPreExecute(MainActivity mainActivity) {
        }

        @Override
        protected BaseResult doInBackground(MainActivity ref, Object... arg0) {
            AppVersionApiAdapter api = new AppVersionApiAdapter(URLConstants.getApiUrl());
            int versionCode = AusdomApplication.getVersionCode(ref);
            // Reports the platform as "Android" together with the installed version code.
            BaseResult baseResult = api.upgrade(AusdomApplication.openid, AusdomApplication.appid, "Android", versionCode);
            return baseResult;
        }

        @Override
        protected void onPostExecute(final MainActivity mainActivity, BaseResult baseResult) {
            // Only successful results are handled, and the cast assumes the upgrade call returns
            // an UpgradeResult; any failure is silently ignored.
            if (baseResult != null && (0l == baseResult.getCode())) {
                UpgradeResult upgradeResult = (UpgradeResult) baseResult;
                final String downloadUrl = upgradeResult.getDownloadURL();

                // The forced dialog needs both a non-empty URL and mustUpgrade. For example,
                // mustUpgrade true with an empty URL still shows the optional dialog. A successful
                // result always shows one of the two dialogs.
                if (downloadUrl != null && !"".equals(downloadUrl) && upgradeResult.isMustUpgrade()) {
                    mainActivity.showUpgradeDialogMust(upgradeResult);
                } else {
                    mainActivity.showUpgradeDialog(upgradeResult);
                }
            }
        }
    }

    /**
     * Optional upgrade: cancel only dismisses. Confirm starts AONIApkDownloadService and passes
     * the server's URL as the "downloadUrl" extra.
     */
    public void showUpgradeDialog(final UpgradeResult upgradeResult) {
        AONICustomAppUpgradeDialog.Builder builder = new AONICustomAppUpgradeDialog.Builder(MainActivity.this);
        builder.setTitle(getResources().getString(R.string.aoni_app_upgrade_prompt));
        builder.setMessage(upgradeResult.getReleaseNote());
        builder.setNegativeButton(getResources().getString(R.string.dialog_delete_right),
                (dialog, which) -> {
                    dialog.dismiss();
                });

        builder.setPositiveButton(getResources().getString(R.string.aoni_app_upgrade_right_btn),
                (dialog, which) -> {

                    Intent intent = new Intent(MainActivity.this, AONIApkDownloadService.class);
                    intent.putExtra("downloadUrl", upgradeResult.getDownloadURL());
                    startService(intent);
                    dialog.dismiss();
                });
        builder.create().show();
    }

    /**
     * Forced upgrade: the same download on confirm, but the negative button quits the whole app
     * through AusdomApplication instead of dismissing.
     */
    public void showUpgradeDialogMust(final UpgradeResult upgradeResult) {
        //强制升级
        AONICustomAppUpgradeDialog.Builder builder = new AONICustomAppUpgradeDialog.Builder(MainActivity.this);
        builder.setTitle(getResources().getString(R.string.aoni_app_upgrade_prompt));
        builder.setMessage(upgradeResult.getReleaseNote());
        builder.setNegativeButton(getResources().getString(R.string.aoni_app_upgrade_left_btn),
                (dialog, which) -> {
                    AusdomApplication.getInstance().exit();
                    dialog.dismiss();
                });

        builder.setPositiveButton(getResources().getString(R.string.aoni_app_upgrade_right_btn),
                (dialog, which) -> {
                    Intent intent = new Intent(MainActivity.this, AONIApkDownloadService.class);
                    intent.putExtra("downloadUrl", upgradeResult.getDownloadURL());
                    startService(intent);
                    dialog.dismiss();
                });
        builder.create().show();
    }

    /**
     * Passes the result to each non-null fragment known to the support FragmentManager. Every
     * fragment sees every request code, so each must filter by its own.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null){
            for(Fragment f : fragments){
                if (f != null)
                    f.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

}
