/*
 * Shows who has been granted access to one camera and lets the user revoke an entry by swiping its
 * row. init finds the camera in AusdomApplication.cameraList by the "uid" extra. initViews then
 * starts RequestsHttp, which loads the list through LiveApiAdapter into mList and hands it to the
 * adapter. A swipe delete starts DeleteRequestsHttp, which removes the row from mList only after
 * the server reports success. Both tasks use the camera's live number and the application's
 * openid, appid and access token.
 */
package cc.mivito.ausdom.cameraSetting;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cc.mivito.ausdom.adapter.AuthorizationAdatpter;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenu;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenuCreator;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenuItem;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenuListView;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.model.AuthorizationBean;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.LiveApiAdapter;
import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.LiveAuthorizationPagination;
import cc.mivito.sdk.vo.LiveAuthorizationVo;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 摄像机设置  授权列表
 */
public class AuthorizationActivity extends BaseActivity {
    @ViewInject(R.id.texttviewtitle)
    TextView tvTitle; // 标题

    private SwipeMenuListView mListView; // 列表
    private AuthorizationAdatpter mAdapter;
    /**
     * Rows in the order the server returned them; swipe positions are used as indexes into this
     * list.
     */
    private ArrayList<AuthorizationBean> mList = new ArrayList<>();

    private String deviceId; //摄像头的序列号
    private CameraBean cameraItem; // 摄像机实体


    @Override
    protected void init() {
        layoutId = R.layout.activity_authorization;
        deviceId = getIntent().getStringExtra("uid");

        // There is no break, so if two cameras share the id the last one wins. With no match
        // cameraItem stays null, getLiveNo throws inside each task's try, and the user sees the
        // network_failed toast.
        for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
            if (AusdomApplication.cameraList.get(i).getDeviceId().equals(deviceId)) {
                cameraItem = AusdomApplication.cameraList.get(i);
            }
        }
    }

    @Override
    protected void initViews() {
        tvTitle.setText(getResources().getString(R.string.camera_authorized_tv));

        initView();
        // The list is fetched once when the screen opens; only deletes change it afterwards.
        new RequestsHttp().execute();
    }

    private void initView() {
        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        mAdapter = new AuthorizationAdatpter(this);
        mListView.setAdapter(mAdapter);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        AuthorizationActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xEB,
                        0x60, 0x00)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitle(getResources().getString(R.string.media_delete));
                // set item title fontsize
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only index 0 exists, the single delete item that the creator adds to every row.
                switch (index) {
                    case 0:
                        // delete
                        new DeleteRequestsHttp(mList.get(position).getAuthorization_id(), position).execute();
                        break;
                }
            }
        });

    }

    /**
     * 请求授权列表
     *
     */
    class RequestsHttp extends AsyncTask<Object, Object, LiveAuthorizationPagination> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadDialog(getResources().getString(R.string.get_authorized_list));
        }

        @Override
        protected LiveAuthorizationPagination doInBackground(Object... params) {
            // Any exception, whether from the network, parsing or a null camera, is printed and
            // leaves null, which onPostExecute reports as a network failure.
            LiveAuthorizationPagination pagination = null;
            try {
                pagination = new LiveApiAdapter(URLConstants.getApiUrl()).authorizationList(cameraItem.getLiveNo(), AusdomApplication.openid,
                        AusdomApplication.appid, AusdomApplication.accessToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pagination;
        }

        @Override
        protected void onPostExecute(LiveAuthorizationPagination result) {
            super.onPostExecute(result);
            //关闭进度条
          removeDialog();
            //解析数据
            if (result != null) {
                // Code 0 means success; any other code shows the server's message, and the list
                // stays as it was.
                if (result.getCode() == 0) {
                    // Rows are appended to mList, not replaced, and then the whole list is passed
                    // to the adapter.
                    for (int i = 0; i < result.getList().size(); i++) {
                        AuthorizationBean item = new AuthorizationBean();

                        item.setEmail_account(result.getList().get(i).getUsername());
                        Log.e("dd", result.getList().get(i).getTimestamp() + "");
                        item.setCreate_data(result.getList().get(i).getTimestamp());
                        item.setAuthorization_id(result.getList().get(i).getId());
                        mList.add(item);
                    }

                    mAdapter.addData(mList);
                } else {
                    showShortToast(result.getMsg());
                }
            } else {
                showShortToast(getResources().getString(R.string.network_failed));
            }
        }
    }

    /**
     * 请求删除授权列表
     *
     */
    class DeleteRequestsHttp extends AsyncTask<Object, Object, BaseResult> {
        /**
         * The id and position are fixed when the task is created, at the moment of the swipe.
         */
        private long id;
        private int position;

        public DeleteRequestsHttp(long id, int position) {
            this.id = id;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadDialog(getResources().getString(R.string.delete_authorized_list));
        }

        @Override
        protected BaseResult doInBackground(Object... params) {
            BaseResult result = null;
            try {
                result = new LiveApiAdapter(URLConstants.getApiUrl()).removeLiveAuthorization(cameraItem.getLiveNo(), AusdomApplication.openid,
                        AusdomApplication.appid, AusdomApplication.accessToken, id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result);
            //关闭进度条
            removeDialog();
            //解析数据
            if (result != null) {
                if (result.getCode() == 0) {

                    // Removal is by position, so mList must still be in the same order as the list
                    // view when the response arrives.
                    mList.remove(position);
                    mAdapter.addData(mList);
                    showShortToast(getResources().getString(R.string.delete_successful));

                } else {
                    showShortToast(result.getMsg());
                }
            } else {
                showShortToast(getResources().getString(R.string.network_failed));
            }
        }
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key finishes without the slide animation that the on-screen back
        // button uses.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.imageback})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.imageback:
                finish();
                // Plays the left_in and left_out slide when leaving through the title bar button.
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
        }
    }

    // dp转换像素点，根据各个手机的分辨率不一样的转换
    private int dp2px(int dp) {
        // applyDimension multiplies dp by the display density and the cast truncates; for example,
        // 90 dp at density 2.75 gives 247.5, which becomes 247 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
