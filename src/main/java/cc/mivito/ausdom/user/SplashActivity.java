/*
 * Shows the launch screen. It loads the saved access token, fades in the launcher view and records
 * whether the screen is narrow. On Android 6.0 and later it first asks for runtime permissions,
 * and whether they are granted or denied it continues the same way. initNextViews() then waits
 * three seconds and routes the user. The login screen opens when no server is chosen, no token or
 * user id is stored, or there is no network; otherwise the push alias is set and the main screen
 * opens directly.
 */
package cc.mivito.ausdom.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.mivito.ausdom.MainActivity;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.jpush.JpushSetAlias;
import cc.mivito.ausdom.utils.AbViewUtil;
import cc.mivito.ausdom.utils.HttpUtil;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.ausdom.utils.permission.PermissionHelper;
import cc.mivito.ausdom.utils.permission.PermissionInterface;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.UserApiAdapter;
import cc.mivito.sdk.commons.BaseResult;

import com.lidroid.xutils.view.annotation.ViewInject;

public class SplashActivity extends BaseActivity implements PermissionInterface {


    @ViewInject(R.id.launcherView)
    LinearLayout launcherView;
    @ViewInject(R.id.textView2)
    TextView textView2;

    private RequestsHttp mTask;
    private Animation mFadeIn;
    private Animation mFadeInScale;
    private SharePreferenceUtil sp;
    /**
     * Static preferences helper, set in init() and set back to null in onDestroy().
     */
    private static SharePreferenceUtil user_sp;

    private PermissionHelper mPermissionHelper;

    @Override
    protected void init() {
        layoutId = R.layout.activity_splash;
        user_sp = new SharePreferenceUtil(this);
        // The stored token goes into the application-wide field that initNextViews() later tests
        // for null.
        AusdomApplication.accessToken = user_sp.getUserAccessToken();
    }

    private void initAnim() {
        mFadeIn = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in);
        // The fade-in is forced to 500 ms, and setFillAfter keeps the view at the animation's end
        // state once it finishes.
        mFadeIn.setDuration(500);
        mFadeIn.setFillAfter(true);
        mFadeInScale = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in_scale);
        mFadeInScale.setDuration(800);
        mFadeInScale.setFillAfter(true);
    }

    @Override
    protected void initViews() {
        initAnim();
        splashView();
    }

    @Override
    protected void initEvents() {

        // A width of 720 px or less stores screen class 0, and anything wider stores 1. For
        // example, a 1080 px wide display stores 1.
        int width = AbViewUtil.getDisplayMetrics(this).widthPixels;
        // sp is assigned here, before either path reaches initNextViews(), which reads it.
        sp = new SharePreferenceUtil(this);
        if(width <= 720)
        {
            sp.setScreen(0);
        }else
        {
            sp.setScreen(1);
        }
        /**判断app是否是6.0以上*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionHelper = new PermissionHelper(this, this);
            mPermissionHelper.requestPermissions();
        } else {
            initNextViews();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
            mTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        user_sp = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper sees the result first. Only a request it does not claim is passed on to
        // super.
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            Log.e("------------","-----------------------onRequestPermissionsResult:");
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public int getPermissionsRequestCode() {
        //设置权限请求requestCode，只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
        Log.e("------------","-----------------10000------getPermissionsRequestCode:");
        // Returned as a fixed value, so every permission request from this screen carries the same
        // code.
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        //设置该界面所需的全部权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }else {
            return new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };

        }
    }

    @Override
    public void requestPermissionsSuccess() {
        initNextViews();
    }


    @Override
    public void requestPermissionsFail(boolean hasPermanentlyDenied) {
        // Denial does not block the app: both success and failure continue to initNextViews().
        initNextViews();
    }

    private void splashView() {
        launcherView.startAnimation(mFadeIn);
        getPackageName();
    }

    private void initNextViews() {
        // Handler() binds to the calling thread's looper, so the routing runs there after a fixed
        // 3000 ms delay, whatever state the animation is in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any one of these sends the user to login: a negative service flag, a null access
                // token, a null user id, or no network. When all are present, the push alias is
                // set to the user id and MainActivity opens with from=nologin.
                if (sp.getServiceFlag() < 0 || AusdomApplication.accessToken == null
                        || sp.getUserId() == null || (!HttpUtil.isNetworkAvailable(SplashActivity.this))) {
                    Context context = getApplicationContext();
                    Intent intent = new Intent(context, LoginActivity.class);
                    SplashActivity.this.startActivity(intent);
                    SplashActivity.this.finish();
                    SplashActivity.this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
                } else {
                    JpushSetAlias.setAlias(SplashActivity.this, sp.getUserId());
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("from", "nologin");
                    // On this branch the splash activity is also finished.
                    SplashActivity.this.startActivity(intent);
                    SplashActivity.this.finish();
                }
            }
        }, 3000);

    }


    private static class RequestsHttp extends
            WeakAsyncTask<Object, Object, BaseResult, SplashActivity> {

        public RequestsHttp(SplashActivity activity) {
            super(activity);
        }

        @Override
        protected void onPreExecute(SplashActivity activity) {
        }

        @Override
        protected BaseResult doInBackground(SplashActivity activity, Object... params) {
            UserApiAdapter client = new UserApiAdapter(URLConstants
                    .getApiUrl());

            BaseResult result = client.validateToken(AusdomApplication.openid, AusdomApplication.appid,
                    AusdomApplication.accessToken);
            return result;
        }

        @Override
        protected void onPostExecute(SplashActivity activity, BaseResult taskResult) {
            Intent intent = null;
            if (taskResult != null) {
                if (taskResult.getCode().longValue() == 0L) {
                    // 跳转主界面
                    intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("from", "nologin");
                } else {
                    // 跳转登录界面
                    intent = new Intent(activity, LoginActivity.class);
                    activity.showShortToast(activity.getResources().getString(R.string.dialog_logininfo_expire));
                    // 清除本地token
                    user_sp.setUserAccessToken(null);
                }
            } else {
                // 跳转登录界面
                intent = new Intent(activity, LoginActivity.class);
                activity.showShortToast(activity.getResources().getString(R.string.network_failed));
            }
            activity.startActivity(intent);
            // 关闭启动界面
            activity.finish();
            activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }

    }


}
