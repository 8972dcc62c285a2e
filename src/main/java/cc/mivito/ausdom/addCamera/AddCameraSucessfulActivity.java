/*
 * Shows the result screen after a camera is added or its Wi-Fi is changed. The "isfrom" extra
 * picks the mode: "change_wifi" hides the add-another button and offers a return to the device
 * list. The OK button opens MainActivity with CLEAR_TOP, and the other button reopens the scanner.
 * The back arrow is hidden and the back key is swallowed, so the buttons are the only way out.
 */
package cc.mivito.ausdom.addCamera;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.mivito.ausdom.MainActivity;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AddCameraSucessfulActivity extends BaseActivity {
    private MediaPlayer mediaPlayer;
    private String fromWhere;

    @ViewInject(R.id.btn_addok)
    Button okBtn;
    @ViewInject(R.id.btn_addon)
    TextView onBtn;
    @ViewInject(R.id.texttviewtitle)
    TextView tvTitle;

    @ViewInject(R.id.imageback)
    ImageView backImage;

    @Override
    protected void init() {
        layoutId = R.layout.activity_add_camera_sucessful;
    }

    @Override
    protected void initViews() {
        fromWhere = getIntent().getStringExtra("isfrom");
        // A missing extra or any value other than "change_wifi" gives the added-camera title with
        // both buttons.
        if(fromWhere != null &&fromWhere.equals("change_wifi")){
            onBtn.setVisibility(View.GONE);
            okBtn.setText(getResources().getString(R.string.reback_device_list));
            tvTitle.setText(R.string.change_wifi_ok);
        }else {
            tvTitle.setText(R.string.contect_sucessful);
        }
        backImage.setVisibility(View.GONE);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.btn_addok, R.id.btn_addon, R.id.imageback})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_addok:

                Intent mIntent = new Intent(AddCameraSucessfulActivity.this, MainActivity.class);
                // CLEAR_TOP removes activities above an existing MainActivity in the task, so the
                // setup screens are dropped.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
                break;
            case R.id.btn_addon:
                Intent mIntent1 = new Intent(AddCameraSucessfulActivity.this, AddCameraActivity.class);
                // Opens the scanner again for another camera; CLEAR_TOP removes any screens
                // stacked above an existing scanner.
                mIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent1);
                finish();
                break;
            case R.id.imageback:
                finish();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false here without calling super keeps the back key from reaching the default
        // handling, so it does not close this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
