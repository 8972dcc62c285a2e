/*
 * Shows the registration-success screen. It reads the register_from and emailStr extras and hides
 * the email link for phone registrations. That link opens an installed email app, while the other
 * two buttons go to the login screen.
 */
package cc.mivito.ausdom.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SucessfulToastActivity extends BaseActivity {

    @ViewInject(R.id.texttviewtitle)
    TextView titleTv;
    @ViewInject(R.id.dialog_title)
    TextView titleDialog;
    @ViewInject(R.id.dialog_title1)
    TextView dialogTitle;
    @ViewInject(R.id.enter_button)
    TextView enterBtn;

    private  String registerFrom;  // 注册来源

    private  String emailStr;


    @Override
    protected void init() {
        layoutId = R.layout.activity_sucessful_toast;
    }


    @Override
    protected void initViews() {
        titleTv.setText(getText(R.string.sucessful_register));
        titleDialog.setText(getText(R.string.sucessful_register));
        registerFrom = getIntent().getStringExtra("register_from");
        emailStr = getIntent().getStringExtra("emailStr");
        // Only the exact value "register_phone" hides the email prompt; a missing extra leaves it
        // shown.
        if(registerFrom != null && registerFrom.equals("register_phone")) {
            dialogTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvents() {


    }

    @OnClick({R.id.enter_button, R.id.imageback, R.id.dialog_title1})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.dialog_title1:
                // ACTION_MAIN with CATEGORY_APP_EMAIL targets an email app's main screen.
                // resolveActivity checks that one exists, because starting an intent nothing can
                // handle throws ActivityNotFoundException.
                Intent intent =new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_APP_EMAIL);
                if(intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    showShortToast(getResources().getString(R.string.aoni_please_install_email));
                }

                break;
            case R.id.enter_button:
            case R.id.imageback:

                Intent intent1 = new Intent(SucessfulToastActivity.this, LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing LoginActivity
                // in the task, this screen included. This method never calls finish() itself.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // 启动登录界面
                SucessfulToastActivity.this.startActivity(intent1);
                SucessfulToastActivity.this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
