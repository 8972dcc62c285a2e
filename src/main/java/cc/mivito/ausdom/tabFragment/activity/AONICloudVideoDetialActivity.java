/*
 * Lists one camera's cloud recordings for a single day, lets the user delete a recording by
 * swiping its row, and plays a tapped recording from local storage, downloading it first when no
 * local copy exists. init reads the uid, date, deviceId and parent position extras and picks the
 * matching camera from the global camera list. initViews wires the list, the swipe menu and
 * pull-to-refresh, and initEvents registers this activity as the static file and download callback
 * of AONICloudManager before requesting the first page. Manager callbacks report back through
 * uiHandler or runOnUiThread. onDestroy clears the static callbacks again.
 */
package cc.mivito.ausdom.tabFragment.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.mivito.ausdom.adapter.AONIYunVideoDetialAdapter;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.common.callback.AONIDownloadCallback;
import cc.mivito.ausdom.common.widget.AONINoRollSwipeMenuListView;
import cc.mivito.ausdom.customView.listViewRefresh.AbPullToRefreshView;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenu;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenuCreator;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenuItem;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenuListView;
import cc.mivito.ausdom.manager.aliyun.AONICloudCallBack;
import cc.mivito.ausdom.manager.aliyun.AONICloudManager;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.model.device.AONIYunBean;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.AONIStringUtils;
import cc.mivito.ausdom.utils.AONIUIUtils;
import cc.mivito.ausdom.utils.EncrypAES;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.klqlock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener and as the target of the cloud and download callbacks.
 * cameraItem must be set in init before initViews runs, because every manager built here reads its
 * bucket, endpoint and key fields.
 */
public class AONICloudVideoDetialActivity extends BaseActivity implements  View.OnClickListener ,AONICloudCallBack,AONIDownloadCallback{
    private ImageView titleLeftImg; // 标题栏左按钮
    private TextView titleTxt; // 标题栏文字
    private CameraBean cameraItem; // 摄像机实体类
    private String uid; // 设备uid
    /**
     * Passed unchanged to list requests, but converted with AONIStringUtils.dateCnToEn when it
     * forms the local download directory.
     */
    private String dateString; // 年-月-日
    private String deviceId;
    private AONINoRollSwipeMenuListView mListView;
    private List<AONIYunBean> mList=new ArrayList<>(); // 视频列表数据源
    private AONIYunVideoDetialAdapter mAdapter; // 视频列表适配器
    private AbPullToRefreshView mAbPullToRefreshView; // 下拉刷新与上拉分页控件
    /**
     * Intent extra key, read in init and sent back in the result intent once the last recording is
     * deleted.
     */
    public final static String FatherPosition="position";
    /**
     * Stays -1 when the launching intent carries no position extra.
     */
    private int mFatherPosition;
    /**
     * Message codes for uiHandler, one distinct value per outcome; downloadStart and
     * downloadProgress reach the handler but do nothing there.
     */
    private final int mAdapterRef=1;
    private final int downloadStart=2;
    private final int downloadProgress=3;
    private final int downloadFinish=4;
    private final int downloadError=5;
    private final int RequestError=6;
    private final int delFinish=7;
    private final int delError=8;

    /**
     * 子线程消息处理
     */
    Handler uiHandler = new Handler() {

        // The no-argument Handler binds to the looper of the thread that creates the activity, so
        // every case here can touch views, the adapter and the dialog.
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case mAdapterRef:
                    removeDialog(); // 关闭加载进度条
                    // Both are ended because the same message closes either a pull-down refresh or
                    // a footer page load.
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    mAdapter.notifyDataSetChanged();
                    break;
                case downloadStart:
                    break;
                case downloadProgress:
                    break;
                case downloadFinish:
                    removeDialog();
                    String urlFile;
                    // msg.obj is turned into a string and parsed as an index into mList. A "bin"
                    // entry is stored as its file name plus ".mp4", and any other type under its
                    // data string. For example, a "bin" entry named clip01 maps to the download
                    // directory followed by clip01.mp4.
                    if(mList.get(Integer.parseInt(msg.obj.toString())).getTypeString().equals("bin"))
                    {
                        urlFile=FileUtils.getDownloadVideoFileDir(deviceId,
                                AONIStringUtils.dateCnToEn(dateString))+mList.get(Integer.parseInt(msg.obj.toString())).getFileNameString()+".mp4";
                    }
                    else {
                        urlFile=FileUtils.getDownloadVideoFileDir(deviceId,
                                AONIStringUtils.dateCnToEn(dateString))+mList.get(Integer.parseInt(msg.obj.toString())).getDataString();
                    }
                    Uri file = Uri.parse("file://"+urlFile);
                    String id=""+FileUtils.getVideoUriByPath(file,AONICloudVideoDetialActivity.this,urlFile); // 视频ID
                    AONILogUtils.e("播放视频ID="+id);
                    if(Integer.parseInt(id)==-1)
                    {
                        Intent intent=new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(file, "video/*");
                        startActivity(intent);
                    }
                    else
                    {
                        Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                    break;
                case downloadError:
                    // Both download failure and request failure close the dialog, but only
                    // download failure shows a toast.
                    removeDialog();
                    AONIUIUtils.showToast(AONICloudVideoDetialActivity.this, R.string.aoni_cloud_download_fail);
                    break;
                case RequestError:
                    removeDialog();
                    break;
                // Sent after the row has already been removed from mList in onDelFinish. An empty
                // list then returns the parent position to the caller and closes this screen.
                case delFinish:
                    AONIUIUtils.showToast(AONICloudVideoDetialActivity.this, AONICloudVideoDetialActivity.this.getString(R.string.delete_successful));
                    mAdapter.notifyDataSetChanged();
                    removeDialog();
                    if(mList.size()==0)
                    {
                        Intent i=new Intent(AONICloudVideoDetialActivity.this,AONICloudVideoAcvitiy.class);
                        i.putExtra(FatherPosition,mFatherPosition);
                        setResult(Activity.RESULT_OK,i);
                        // This second call replaces the first, so the caller receives result code
                        // 120 together with the intent.
                        setResult(120,i);
                        finish();
                    }
                    break;
                case delError:
                    AONIUIUtils.showToast(AONICloudVideoDetialActivity.this, "del fial!");
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void init() {
        layoutId=R.layout.aoni_cloud_video_detail_activity;
        uid=getIntent().getStringExtra("uid");
        dateString=getIntent().getStringExtra("date");
        deviceId=getIntent().getStringExtra("deviceId");
        mFatherPosition=getIntent().getIntExtra(FatherPosition,-1);
        // 获取该UID所对应的设备实体类
        for(int i=0;i<AusdomApplication.cameraList.size();i++)
        {
            // Compares each camera's device id with the uid extra. The loop has no break, so when
            // several cameras match, the last one is kept.
            if(AusdomApplication.cameraList.get(i).getDeviceId().equals(uid))
            {
                cameraItem=AusdomApplication.cameraList.get(i);
            }
        }
    }

    @Override
    protected void initViews() {
        // 标题栏
        titleLeftImg=findViewById(R.id.title_left_image);
        titleTxt=findViewById(R.id.title_text);
        // A null name falls back to the device id; an empty name is still shown as is.
        if(cameraItem.getDeviceName()!=null) { // 显示昵称优先
            titleTxt.setText(cameraItem.getDeviceName());
        }
        else { // 其次显示ID
            titleTxt.setText(cameraItem.getDeviceId());
        }
        // 视频列表
        mListView=findViewById(R.id.vedio_listview);
        mAdapter=new AONIYunVideoDetialAdapter(this); // 实例化适配器
        mListView.setAdapter(mAdapter);
        // 创建一个侧滑删除按钮
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 创建一个侧滑删除按钮
                SwipeMenuItem item1 = new SwipeMenuItem(AONICloudVideoDetialActivity.this);
                // A single red delete item whose 80 dp width is converted to pixels.
                item1.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item1.setWidth(AONIUIUtils.dip2px(80));
                item1.setTitle(getResources().getString(R.string.media_delete));
                item1.setTitleColor(Color.WHITE);
                item1.setTitleSize(18);
                menu.addMenuItem(item1);
            }
        };
        // 设置侧滑删除按钮
        mListView.setMenuCreator(creator);
        // 侧滑删除按钮点击事件
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the creator adds, so any other index is ignored.
                switch (index) {
                    case 0:
                        showLoadDialog(getResources().getString(R.string.aoni_yun_delling));
                        AONICloudManager aonicloudManager= new AONICloudManager(EncrypAES.getInstance().DecryptorString(cameraItem.getBucket()),
                                "https://" +
                                        EncrypAES.getInstance().DecryptorString(cameraItem.getEndPoint()), EncrypAES.getInstance()
                                .DecryptorString(cameraItem.getAccessKeyId())
                                ,EncrypAES.getInstance().DecryptorString(cameraItem.getAccessKeySecret()));
                        // The row position travels with the request, so onDelFinish removes the
                        // same row.
                        aonicloudManager.delCloudFile(mList.get(position).getPathString(),position);
                        break;
                }
            }
        });
        // 指定视频列表点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String urlFile;
                // Uses the same naming rule as the downloadFinish case, so a file downloaded there
                // is found here on the next tap.
                if(mList.get(position).getTypeString().equals("bin"))
                {
                    urlFile=FileUtils.getDownloadVideoFileDir(deviceId,
                            AONIStringUtils.dateCnToEn(dateString))+mList.get(position).getFileNameString()+".mp4";
                }
                else {
                    urlFile=FileUtils.getDownloadVideoFileDir(deviceId,
                            AONIStringUtils.dateCnToEn(dateString))+mList.get(position).getDataString();
                }
                // A local copy is played at once, with no network request.
                if(FileUtils.fileExist(urlFile))
                {
                    Uri file = Uri.parse("file://"+urlFile);
                    String videoId=""+FileUtils.getVideoUriByPath(file,AONICloudVideoDetialActivity.this,urlFile); // 视频ID
                    AONILogUtils.e("播放视频ID="+videoId);
                    if(Integer.parseInt(videoId)==-1)
                    {
                        Intent intent=new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(file, "video/*");
                        startActivity(intent);
                    }
                    else
                    {
                        Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                }
                else {
                    // download to local and play it
                    showLoadDialog(getResources().getString(R.string.aoni_downloading),true);
                    AONICloudManager aonicloudManager=new AONICloudManager(EncrypAES.getInstance().DecryptorString(cameraItem.getBucket()),
                            "https://" +
                                    EncrypAES.getInstance().DecryptorString(cameraItem.getEndPoint()), EncrypAES.getInstance()
                            .DecryptorString(cameraItem.getAccessKeyId())
                            ,EncrypAES.getInstance().DecryptorString(cameraItem.getAccessKeySecret())); // 云操作类实例化
                    // The position passed here is what the downloadFinish case later reads back to
                    // rebuild the local path.
                    aonicloudManager.getVideoFormCloud(deviceId,AONIStringUtils.dateCnToEn(dateString),mList.get(position).getFileNameString(),
                            mList.get(position).getTypeString(),position,mList.get(position).getPathString(),
                            mList.get(position).getFrameRate(),false); // 触发下载
                }
            }
        });
        // 下拉刷新与上拉加载
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        // A refresh turns paging back on and requests the day's list again. onRequestFinish
        // replaces the rows instead of appending them only while the static dateDatailNextMarker
        // is null.
        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                AONICloudManager aonicloudManager= new AONICloudManager(EncrypAES.getInstance().DecryptorString(cameraItem.getBucket()),
                        "https://" +
                                EncrypAES.getInstance().DecryptorString(cameraItem.getEndPoint()), EncrypAES.getInstance()
                        .DecryptorString(cameraItem.getAccessKeyId())
                        ,EncrypAES.getInstance().DecryptorString(cameraItem.getAccessKeySecret()));
                aonicloudManager.setDateDatailNextMarkerNull();
                mAbPullToRefreshView.setLoadMoreEnable(true);
                AONICloudManager aonicloudManager2= new AONICloudManager(EncrypAES.getInstance().DecryptorString(cameraItem.getBucket()),
                        "https://" +
                                EncrypAES.getInstance().DecryptorString(cameraItem.getEndPoint()), EncrypAES.getInstance()
                        .DecryptorString(cameraItem.getAccessKeyId())
                        ,EncrypAES.getInstance().DecryptorString(cameraItem.getAccessKeySecret()));
                aonicloudManager2.getDeviceSomeDayVideoList(cameraItem.getCvrDay(),deviceId,dateString);
            }
        });
        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // A null static marker means no further page, so the footer is closed and
                // load-more is disabled instead of sending a request.
                if(AONICloudManager.dateDatailNextMarker!=null) {
                    AONICloudManager aonicloudManager= new AONICloudManager(EncrypAES.getInstance().DecryptorString(cameraItem.getBucket()),
                            "https://" +
                                    EncrypAES.getInstance().DecryptorString(cameraItem.getEndPoint()), EncrypAES.getInstance()
                            .DecryptorString(cameraItem.getAccessKeyId()),
                            EncrypAES.getInstance().DecryptorString(cameraItem.getAccessKeySecret()));
                    aonicloudManager.getDeviceSomeDayVideoList(cameraItem.getCvrDay(),deviceId,dateString);
                }else {
                    mAbPullToRefreshView.onFooterLoadFinish();
                    mAbPullToRefreshView.setLoadMoreEnable(false);
                }
            }

        });
    }

    @Override
    protected void initEvents() {
        // 标题栏
        titleLeftImg.setOnClickListener(this);
        // The callbacks are static, so results from any manager instance reach this activity until
        // onDestroy clears them.
        AONICloudManager.setmAONICloudCallBackFile(this);
        AONICloudManager.setmAONIDownloadCallback(this);
        // Closed again by the mAdapterRef or RequestError message.
        showLoadDialog(getResources().getString(R.string.aoni_loading));
        AONICloudManager aonicloudManager= new AONICloudManager(EncrypAES.getInstance().DecryptorString(cameraItem.getBucket()),
                "https://" +
                        EncrypAES.getInstance().DecryptorString(cameraItem.getEndPoint()), EncrypAES.getInstance()
                .DecryptorString(cameraItem.getAccessKeyId())
                ,EncrypAES.getInstance().DecryptorString(cameraItem.getAccessKeySecret()));
        aonicloudManager.getDeviceSomeDayVideoList(cameraItem.getCvrDay(),deviceId,dateString);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.title_left_image){ // 返回键事件
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        AONICloudManager.setmAONIAliyunCallBackFileNull();
        AONICloudManager.setAONIDownloadCallbackNull();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is the back key. The activity finishes, and the event is still passed on to the
        // superclass.
        if(keyCode== 4){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestFinish(Object result) {
        // This callback runs off the main thread, so the rows the list view shows are changed on
        // the main thread.
        runOnUiThread(() -> {
            // With a null marker, the result is treated as a first page and replaces the old rows.
            if (AONICloudManager.dateDatailNextMarker == null) {
                mList.clear();
            }
            List<AONIYunBean> mRemList=(List<AONIYunBean>) result;
            // Appends the page in reverse order, so a result of a, b, c is added as c, b, a after
            // any existing rows.
            for(int i=mRemList.size();i>0;i--)
            {
                mList.add(mRemList.get(i-1)); // 加入到数据源
            }
            mAdapter.setData(mList);
            // The handler ends the refresh and footer states, closes the dialog and notifies the
            // adapter.
            uiHandler.sendEmptyMessage(mAdapterRef);
        });
    }

    @Override
    public void onRequestError(Object result) {
        // Only closes the dialog; the list and the refresh view are left as they were.
        uiHandler.sendEmptyMessage(RequestError);
    }

    @Override
    public void onDelFinish(Object result, int position) {
        // Like onRequestFinish, this runs off the main thread, so the rows are changed there.
        runOnUiThread(() -> {
            // When the last row is deleted, its folder is also deleted before the row is removed,
            // so get(position) is still valid. The folder deletion calls back here again, and the
            // size check below then skips it because the list is already empty.
            if(mList.size()==1)
            {
                AONILogUtils.e("删除文件夹="+mList.get(position).getFolderString());
                AONICloudManager aonicloudManager= new AONICloudManager(EncrypAES.getInstance().DecryptorString(cameraItem.getBucket()),
                        "https://" +
                                EncrypAES.getInstance().DecryptorString(cameraItem.getEndPoint()), EncrypAES.getInstance()
                        .DecryptorString(cameraItem.getAccessKeyId())
                        ,EncrypAES.getInstance().DecryptorString(cameraItem.getAccessKeySecret()));
                aonicloudManager.delCloudFile(mList.get(position).getFolderString(),position);
            }
            if(mList.size()!=0) {
                // Removes the row and hands the shortened list to the adapter; the delFinish case
                // then refreshes the view or closes the screen.
                mList.remove(position);
                mAdapter.setData(mList);
                uiHandler.sendEmptyMessage(delFinish);
            }
        });
    }

    @Override
    public void onDelError(Object result, int position) {

    }

    @Override
    public void onDownloadStart(Object result) {
        uiHandler.sendEmptyMessage(downloadStart);
    }

    @Override
    public void onDownloadProgress(int progress) {

    }

    @Override
    public void onDownloadFinish(Object result) {
        // obtainMessage takes a pooled message whose obj carries the download result, which the
        // downloadFinish case parses as a row index.
        Message msg = uiHandler.obtainMessage();
        msg.what = downloadFinish;
        msg.obj=result;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onDownloadError(Object result) {
        // The result is logged with toString, so a null result would throw here before the error
        // message is sent.
        AONILogUtils.e("下载失败="+result.toString());
        uiHandler.sendEmptyMessage(downloadError);
    }
}
