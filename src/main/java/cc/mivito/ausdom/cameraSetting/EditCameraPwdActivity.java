/*
 * Shows a screen titled for editing the camera password. Only the back button is wired, and it
 * closes the screen with a left slide animation.
 */
package cc.mivito.ausdom.cameraSetting;

import android.view.View;
import android.widget.TextView;

import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class EditCameraPwdActivity extends BaseActivity {

    @ViewInject(R.id.texttviewtitle)TextView tvTitle;
    @Override
    protected void init() {
        layoutId = R.layout.activity_edit_camera_pwd;
    }

    @Override
    protected void initViews() {
        tvTitle.setText(getResources().getString(R.string.camera_edit_password));
    }

    @Override
    protected void initEvents() {

    }

    @OnClick({R.id.imageback})
    public void onClickListener(View view) {

        switch (view.getId()) {

            case R.id.imageback:

                finish();
                // Applied right after finish() so the closing uses the left-in and left-out slide.
                this.overridePendingTransition(R.anim.left_in, R.anim.left_out);

                break;
            default:
                break;

        }
    }
}
