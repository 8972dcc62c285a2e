/*
 * Base screen whose subclasses plug in through init, initViews and initEvents. onCreate runs init
 * first, which must set layoutId; it then sets the layout, registers the activity, makes the
 * status bar translucent, sizes a spacer view, injects views, runs initViews and then initEvents.
 * It also offers shared helpers: a custom-layout toast, a loading dialog fragment tagged "dialog"
 * that removeDialog takes down, an offline dialog leading back to MainActivity, and a two-press
 * exit. baseHandler ties device-state message codes to those dialogs, and onResume and onPause
 * report page time to the analytics SDK.
 */
package cc.mivito.ausdom.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.mivito.ausdom.MainActivity;
import cc.mivito.ausdom.common.AONIConstant;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.manager.AONIAppManager;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.LoadDialogFragment;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Built from the runtime class, so logs name the concrete subclass rather than BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Assigned only after the layout is set and views are injected, so helpers that read it
     * (toasts, load dialogs) work from initViews onward but not from inside init.
     */
    public Context mActivity;
    /**
     * -1 means no layout was chosen; onCreate finishes the activity in that case.
     */
    protected int layoutId = -1;
    public Toast toast;
    /**
     * Created with the no-argument constructor while the activity is built, so it handles messages
     * on the thread that built the activity. Only codes 7889 (offline) and 7886 (sleep) are acted
     * on; both first clear any loading dialog so the tip is not shown under it, and every other
     * code is ignored.
     */
    public Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7889: // 设备离线
                    removeDialog();
                    showOfflineDialog(getResources().getString(R.string.aoni_device_offline));
                    break;
                case 7886: // 设备休眠
                    removeDialog();
                    showOfflineDialog(getResources().getString(R.string.aoni_device_sleep));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "--------------------TAG------:" + TAG);
        init();
        // init has already run, so it is the only place a subclass can set layoutId; without one,
        // the early return skips registration, view setup and analytics setup.
        if (layoutId != -1) {
            setContentView(layoutId);
            AONIAppManager.addActivity(this);
        } else {
            finish();
            return;
        }
        setTransparencyStateBar();
        ViewUtils.inject(this);
        mActivity = this;
        // The aoni_statebar view is stretched to the status bar height so content starts below the
        // translucent bar; on layouts without it, findViewById yields null and the failure is
        // caught and logged.
        try {
            // Greater than 18 means API 19 and up, the levels on which the translucent status flag
            // takes effect.
            if (Build.VERSION.SDK_INT > 18) {
                View statusBarView = findViewById(R.id.aoni_statebar);
                ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
                int statusBarHeight = UIUtil.getStatusBarHeight();
                layoutParams.height = statusBarHeight;
                statusBarView.setLayoutParams(layoutParams);
                statusBarView.setClickable(false);
            }
        } catch (Exception e) {
            AONILogUtils.e("not find statebar");
        }

        // Runs after ViewUtils.inject, so injected view fields are already filled.
        initViews();

        initEvents();

        AusdomApplication.getInstance().addActivity(this);

        // Analytics debug logging is on whenever AONIConstant.online is false.
        MobclickAgent.setDebugMode(!AONIConstant.online);
        // SDK在统计Fragment时，需要关闭Activity自带的页面统计，
        // 然后在每个页面中重新集成页面统计的代码(包括调用了 onResume 和 onPause 的Activity)。
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(mActivity, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.enableEncrypt(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Automatic duration tracking is turned off in onCreate, so these two calls are what
        // report page time; subclasses overriding them must call super.
        MobclickAgent.onResume(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mActivity);
    }

    /**
     * 离线对话框
     */
    public void showOfflineDialog(String tip) {
        // Only the right button, labelled aoni_sure, does anything: it starts MainActivity with
        // CLEAR_TOP and SINGLE_TOP, which closes activities above an existing MainActivity and
        // delivers the intent to that instance instead of creating a new one.
        UIUtil.showDialog(this, "", tip, "",
                "", getResources().getString(R.string.aoni_sure), 1, true,
                new DialogCallback() {
                    @Override
                    public void onTextClick() {
                    }

                    @Override
                    public void onRightClick() {
                        Intent relogin = new Intent(
                                AONIAppManager.currentActivity(),
                                MainActivity.class);
                        relogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        relogin.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(relogin);
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
    }


    /**
     * Must set layoutId; it runs before setContentView, so no views exist yet.
     */
    protected abstract void init();

    protected abstract void initViews();

    /**
     * Called last in onCreate, after initViews, so listeners can be attached to views that are
     * already set up.
     */
    protected abstract void initEvents();

    /**
     * 设置透明状态栏
     */
    public void setTransparencyStateBar() {
        // Lets content draw under the status bar, which is why onCreate pads the layout with the
        // spacer view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name; getIdentifier returns 0 when it is not found,
        // and the method then returns 0 instead of reading a size.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even when onCreate finished early and never added the activity.
        AONIAppManager.removeActivity(this);
    }

    /**
     * 两秒内再次点击退出应用
     */
    protected long exitTime = 0;

    /**
     * The first press, or any press more than 2000 ms after the last hint, shows the hint and
     * records the time; a press within 2000 ms exits. Example: hint at t=10000 sets
     * exitTime=10000; a press at 11500 gives 1500, which is not over 2000, so the app exits and
     * the hint is cancelled.
     */
    protected void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showShortToast(getResources().getString(R.string.app_exitdialog));
            exitTime = System.currentTimeMillis();
        } else {
            AusdomApplication.getInstance().exit();
            cancleMyToast();
        }
    }

    /**
     * Keeps one Toast instance in the field so cancleMyToast can reach it; the layout is
     * re-inflated on each call and placed 180 px above the bottom.
     */
    public void showShortToast(String message) {
        View layout = LayoutInflater.from(mActivity).inflate(
                R.layout.common_toast, null);
        TextView tt = (TextView) layout.findViewById(R.id.toast_text);
        tt.setText(message);
        if (toast == null)
            toast = new Toast(mActivity);

        toast.setGravity(Gravity.BOTTOM, 0, 180);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public void cancleMyToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Uses a new local Toast each time, so cancleMyToast cannot cancel it.
     */
    public void showLongToast(int infoId) {
        View layout = LayoutInflater.from(this).inflate(R.layout.common_toast,
                null);
        TextView tt = (TextView) layout.findViewById(R.id.toast_text);
        tt.setText(getString(infoId));
        Toast t = new Toast(this);

        t.setGravity(Gravity.BOTTOM, 0, 180);
        t.setDuration(Toast.LENGTH_LONG);
        t.setView(layout);
        t.show();
    }

    /**
     * 显示加载对话框
     */
    protected LoadDialogFragment showLoadDialog(String msg) {
        // The dialog is added under the tag "dialog", which is the tag removeDialog searches for;
        // the cast holds because mActivity is this FragmentActivity.
        FragmentActivity context = (FragmentActivity) mActivity;
        LoadDialogFragment dialog = LoadDialogFragment.newInstance(
                1, android.R.style.Theme_Holo_Light_Dialog);
        dialog.setIndeterminateDrawable(R.drawable.progress_loading);
        dialog.setMessage(msg);
        FragmentManager fm = context.getSupportFragmentManager();
        fm.beginTransaction().setTransition(
                FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        dialog.show(fm, "dialog");
        return dialog;
    }

    /**
     * 显示加载对话框
     */
    protected LoadDialogFragment showLoadDialog(String msg, boolean isCancel) {
        FragmentActivity context = (FragmentActivity) mActivity;
        LoadDialogFragment dialog = LoadDialogFragment.newInstance(
                1, android.R.style.Theme_Holo_Light_Dialog);
        // isCancel decides whether back or an outside touch may dismiss the dialog; the
        // single-argument overload leaves the default.
        dialog.setCancelable(isCancel);
        dialog.setIndeterminateDrawable(R.drawable.progress_loading);
        dialog.setMessage(msg);
        FragmentManager fm = context.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        dialog.show(ft, "dialog");
        return dialog;
    }

    /**
     * 移除加载对话框
     */
    public void removeDialog() {
        // Removes the fragment tagged "dialog" if one exists and commits even when none does.
        // Exceptions, such as committing after the state is saved, are caught and printed so a
        // late call does not crash.
        try {
            FragmentActivity mContext = (FragmentActivity) mActivity;
            FragmentTransaction ft = mContext.getSupportFragmentManager()
                    .beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            Fragment prev = mContext.getSupportFragmentManager()
                    .findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏软键盘
     */
    protected void hideInputMethod(View view) {
        // Hiding needs the window token of the given view, so the view should be attached to a
        // window.
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
