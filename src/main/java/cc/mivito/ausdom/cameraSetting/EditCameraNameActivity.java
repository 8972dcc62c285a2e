/*
 * Lets the user rename one camera. The "uid" extra picks an entry from the app-wide camera list,
 * and the edit box is filled with that entry's name. Save sends the text on a background task to
 * the live API. On success the new name is written to the in-memory list and to the local
 * database, then returned to the caller as "new_name" with RESULT_OK. On failure a toast shows the
 * server message or a network error. Two text watchers keep a "n/16" counter current and remove
 * emoji input.
 */
package cc.mivito.ausdom.cameraSetting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.db.CameraList;
import cc.mivito.ausdom.db.DBHelper;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.LiveApiAdapter;
import cc.mivito.sdk.result.LiveVoResult;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class EditCameraNameActivity extends BaseActivity {
    @ViewInject(R.id.texttviewtitle)
    TextView tvTitle;
    @ViewInject(R.id.textviewright)
    TextView tvRight;
    @ViewInject(R.id.edit_cameraname)
    EditText editTv;
    String liveNo, deviceName;
    @ViewInject(R.id.tvcontentNum)
    TextView tvNum;
    /**
     * Set in init() by matching the device id. It stays null if no list entry matches, and then no
     * name is prefilled.
     */
    private CameraBean cameraItem;
    private String deviceId;
    private static final String TAG = "EditCameraNameActivity";
    private RequestsHttp mTask;

    @Override
    protected void init() {
        layoutId = R.layout.activity_edit_camera_name;
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("uid");

        // The loop does not break, so with duplicate ids the last matching entry wins. A null
        // deviceId matches nothing.
        for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {

            if (AusdomApplication.cameraList.get(i).getDeviceId().equals(deviceId)) {

                cameraItem = AusdomApplication.cameraList.get(i);
            }

        }
    }

    @Override
    protected void initViews() {
        tvTitle.setText(R.string.camera_info_name);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.save);
        editTv.requestFocus();

    }

    @Override
    protected void initEvents() {
        // The counter watcher is added before setText, so the prefilled name updates the counter
        // at once; for example, an 8-char name shows "8/16".
        editTv.addTextChangedListener(tw);
        if (cameraItem != null) {
            deviceName = cameraItem.getDeviceName();
            editTv.setText(deviceName);
        }

        // Reject emoji input
        editTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This is the index of the char just before the cursor. Because of the start > 0
                // test, only positions from index 1 onward are examined.
                int start = editTv.getSelectionStart() - 1;
                if (start > 0) {
                    char selectedChar = editable.charAt(start);
                    if (UIUtil.isEmojiCharacter(selectedChar)) {
                        Log.d(TAG, "afterTextChanged: " + (int) selectedChar + " : " + selectedChar);
                        // This deletes the final two chars of the whole text, which is one UTF-16
                        // surrogate pair, rather than the chars around the cursor.
                        editTv.getText().delete(editable.length() - 2, editable.length());
                        showShortToast(getResources().getString(R.string.aoni_limit_emoji));
                    }

                }

            }
        });


        // The 16 passed here is the same limit the counter displays as "/16".
        UIUtil.setEditTextInhibitInputSpeChat(this, editTv,16);
    }


    @Override
    public void onPause() {
        super.onPause();
        // A rename still in flight is cancelled when the screen pauses, so its result does not
        // arrive after the user has left.
        if (null != mTask && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity and still hands the key on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK)

        {

            finish();

        }

        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.imageback, R.id.textviewright})
    public void onClickListener(View view) {

        switch (view.getId()) {

            case R.id.imageback:
                hideInputMethod(view);
                finish();
                this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case R.id.textviewright:

                // Blank and whitespace-only names are rejected, but the untrimmed text is sent, so
                // " cam " keeps its spaces.
                if (editTv.getText().toString().trim().length() < 1) {

                    showShortToast(getResources().getString(R.string.device_name_null));

                } else {

                    // Each Save builds a new task and overwrites mTask, so onPause cancels only
                    // the latest one.
                    mTask = new RequestsHttp(this, editTv.getText().toString());
                    mTask.execute();
                }
                break;
            default:
                break;

        }

    }

    /**
     * This is a static nested class. It reaches the activity only through the target it gives its
     * base class, and each callback receives that target as a parameter.
     */
    private static class RequestsHttp extends WeakAsyncTask<Object, Object, LiveVoResult, EditCameraNameActivity> {
        private String name;

        public RequestsHttp(EditCameraNameActivity target, String name) {
            super(target);
            this.name = name;
        }

        @Override
        protected void onPreExecute(EditCameraNameActivity target) {
            target.showLoadDialog(target.getResources().getString(R.string.rename_device));
        }

        @Override
        protected LiveVoResult doInBackground(EditCameraNameActivity target, Object... networks) {
            LiveVoResult result = null;
            try {
                LiveApiAdapter api = new LiveApiAdapter(URLConstants.getApiUrl());
                // Uses the selected camera's live number and the app-wide openid, appid and access
                // token. Any exception leaves result null, which is reported as a network failure.
                result = api.rename(target.cameraItem.getLiveNo(), AusdomApplication.openid, AusdomApplication.appid, AusdomApplication.accessToken, name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(EditCameraNameActivity target, LiveVoResult result) {
            target.removeDialog();
            if (result != null) {
                // Code 0 means the rename succeeded; any other code shows the server's message and
                // keeps the screen open.
                if (result.getCode() == 0) {

                    // Every in-memory entry with this device id is renamed before the database is
                    // updated and the result is returned.
                    for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {

                        if (AusdomApplication.cameraList.get(i).getDeviceId().equals(target.deviceId)) {

                            AusdomApplication.cameraList.get(i).device_name = name;
                        }

                    }
                    target.editDeviceNameForDB(target.deviceId, name);

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("new_name", name);
                    intent.putExtras(bundle);
                    target.setResult(RESULT_OK, intent);
                    target.finish();
                } else {
                    target.showShortToast(result.getMsg());
                }
            } else {
                target.showShortToast(target.getResources().getString(R.string.network_failed));
            }
        }
    }


    /**
     * Loads every CameraList row and saves each row whose device id matches. A failed load returns
     * without changes; a failed save is logged and the loop continues. id must not be null.
     */
    private void editDeviceNameForDB(String id, String newname) {
        List<CameraList> localCameraList = null;
        try {
            localCameraList = DBHelper.getInstance(this).findAll(CameraList.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (localCameraList == null) {
            return;
        }

        for (int i = 0; i < localCameraList.size(); i++) {

            if (id.equals(localCameraList.get(i).getDeviceId())) {

                CameraList t = localCameraList.get(i);
                t.setDeviceName(newname);
                try {
                    DBHelper.getInstance(this).saveOrUpdate(t);
                } catch (DbException e) {
                    e.printStackTrace();
                }

            }

        }


    }

    private int currenttextSize = 0;

    TextWatcher tw = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts UTF-16 chars, so one emoji would count as 2 toward the 16.
            currenttextSize = editTv.getText().toString().length();

            tvNum.setText(currenttextSize + "/16");

        }
    };
}
