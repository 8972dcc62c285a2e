/*
 * Shows the user's cameras in a grid and keeps their connection status current. getHttpDeviceList
 * fetches the device list on a worker thread and posts the result to threadHandler. On the main
 * thread, threadHandler mirrors the list into the local CameraList table, rebuilds the in-memory
 * CameraBean list, publishes it as the application-wide cameraList and then queues
 * CONNECTED_DEVICE, which starts a connection for each camera. Connection outcomes come back
 * through the IRegisterIOTCListener callbacks and startConnect/reconnectCamera, which post them to
 * handler; handler finds the camera by device id, stores the status code and redraws the grid. Two
 * broadcast receivers are used: one is registered in initView and released in onDestroy, and the
 * other is registered in onResume and released in onPause, so each pair must stay matched.
 */
package cc.mivito.ausdom.tabFragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cc.mivito.ausdom.adapter.FragmentMyGridAdapter;
import cc.mivito.ausdom.addCamera.AddCameraActivity;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseFragment;
import cc.mivito.ausdom.customView.NoScrollerGridView;
import cc.mivito.ausdom.customView.listViewRefresh.AbPullToRefreshView;
import cc.mivito.ausdom.db.CameraList;
import cc.mivito.ausdom.db.DBHelper;
import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.listener.IRegisterIOTCListener;
import cc.mivito.ausdom.deviceManager.utils.AVIOCtrlDefine;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.manager.device.AONIDeviceManager;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.tabFragment.activity.AONICloudVideoAcvitiy;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.EncrypAES;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.ausdom.utils.UIUtil;
import cc.mivito.ausdom.utils.permission.PermissionHelper;
import cc.mivito.ausdom.utils.permission.PermissionInterface;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.LiveApiAdapter;
import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.LiveVoPagination;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.DbException;
import com.tutk.IOTC.IOTCAPIs;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 我的摄像头界面
 */
public class MyDeviceFragment extends BaseFragment implements IRegisterIOTCListener, View.OnClickListener, PermissionInterface {

    /**
     * Log tag for the Log.d and Log.i calls in this fragment.
     */
    private final String TAG = "MyDeviceFragmet";
    private AbPullToRefreshView mPullRefreshView;
    private ImageButton addCamera;
    private NoScrollerGridView cameraListView;
    private FragmentMyGridAdapter gridAdapter;
    private Button add_btn;
    private RelativeLayout nocameraView;
    /**
     * These fields are static, so they are shared by every instance of this fragment. onDestroy
     * interrupts the list thread and the cancel-authorization thread; onPause interrupts and
     * clears mThread.
     */
    private static Thread mThread, mThreadGetList, mThreadCancelAuthorized;
    /**
     * Working list that is rebuilt from the server or the database. Once it is assigned to the
     * application-wide cameraList, both names point to the same object, so clearing this list also
     * empties the shared one.
     */
    private List<CameraBean> cameralist = new ArrayList<CameraBean>();
    /**
     * What codes for threadHandler messages. They are separate from the status codes used by
     * handler, where 0 means offline, because each Handler reads only its own messages.
     */
    private final static int GETDEVICE_SUCCESS = 1;
    private final static int GETDEVICE_FAILED = 2;
    private final static int CONNECTED_DEVICE = 3;
    private final static int CANCEL_DEVICE_AUTHORIZED = 4;
    private final static int CONNECTED_DEVICE_SERVICE = 5;
    private final static int ACCESSTOKEN_EXPIRED = 0;
    /**
     * Set to true in the GETDEVICE_SUCCESS case once a server reply has been handled.
     */
    private boolean isRebackData = false;
    private boolean isRefresh = false;
    /**
     * Set to true at the end of onResume and to false in onPause.
     */
    private boolean activityShow = false;
    /**
     * Volatile because it can be read from threads other than the one running handler. handler
     * resets it to false on every status except connecting and the two remote-close codes.
     */
    private volatile boolean isSleeping = false;
    /**
     * Row count of the CameraList table, read in initView and again after a deletion. onResume
     * uses a value above 0 to choose the cached-database path and as the loop bound over
     * db_cameraList. The empty-server-list branch resets it to 0.
     */
    private int sqlDataLength = 0;
    /**
     * Snapshot of the CameraList rows taken together with sqlDataLength. The two must be refreshed
     * together so that the index loops stay in range.
     */
    private List<CameraList> db_cameraList;
    private int recLen = 5;
    Timer timer = new Timer();
    // 从服务器获取摄像头信息
    private Handler threadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GETDEVICE_SUCCESS:// 从服务器获取摄像头信息成功
                    isRebackData = true;
                    LiveVoPagination result = (LiveVoPagination) msg.obj;
                    // getHttpDeviceList posts GETDEVICE_SUCCESS only with code 0. The else branch
                    // below restores the list from the database and shows the server's message.
                    if (result.getCode() == 0) {
                        if (result.getLives() != null) {
                            // Clears the list first so the server list replaces the old entries
                            // instead of being appended. Because this may be the shared
                            // application list, that list is emptied too.
                            if (cameralist.size() > 0) {
                                cameralist.clear();
                            }
                            // Mirrors the server list into the database on its own thread: it
                            // drops the CameraList table, then saves one row per server entry. A
                            // failed save shows a toast and moves on to the next entry; a failed
                            // drop skips the whole loop through the outer catch. This runs at the
                            // same time as the in-memory rebuild below, so the two are filled
                            // independently.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        DBHelper.getInstance(getActivity()).dropTable(CameraList.class);
                                        for (int n = 0; n < result.getLives().size(); n++) {
                                            CameraList mCamera = new CameraList();
                                            mCamera.setDeviceId(result.getLives().get(n).getUid());
                                            mCamera.setDeviceMac(result.getLives().get(n).getMac());
                                            mCamera.setDeviceName(result.getLives().get(n).getName());
                                            mCamera.setCreateDate(result.getLives().get(n).getBindTimeStamp());
                                            mCamera.setLiveNo(result.getLives().get(n).getLiveNum());
                                            mCamera.setMaster(result.getLives().get(n).getMaster());
                                            mCamera.setMode(result.getLives().get(n).getModel());
                                            mCamera.setDevice_sn(result.getLives().get(n).getSn());
                                            mCamera.setCameraPassword(result.getLives().get(n).getPassword());
                                            mCamera.setRemoteWakeup(result.getLives().get(n).getRemoteWakeup());
                                            mCamera.setRemoteUnlock(result.getLives().get(n).getRemoteUnlock());
                                            mCamera.setTalkEnable(result.getLives().get(n).getTalkBack());
                                            mCamera.setLogEnable(result.getLives().get(n).getDeviceLogger());
                                            mCamera.setWifiMode(result.getLives().get(n).getWifiMode());
                                            mCamera.setCvrDay(result.getLives().get(n).getCvr_day());
                                            mCamera.setSensitivityFlag(result.getLives().get(n).getSensitivityShift());
                                            mCamera.setCloudStore(result.getLives().get(n).getCloudStore());
                                            mCamera.setCvrType(result.getLives().get(n).getCvr_type());
                                            mCamera.setAccessKeyId(result.getLives().get(n).getAccessKeyId());
                                            mCamera.setAccessKeySecret(result.getLives().get(n).getAccessKeySecret());
                                            mCamera.setEndPoint(result.getLives().get(n).getEndPoint());
                                            mCamera.setBucket(result.getLives().get(n).getBucket().toString());
                                            mCamera.setWifiConfig(result.getLives().get(n).getWifiConfig());
                                            Log.d(TAG, "run: " + mCamera.getDevice_sn() + " : " + mCamera.isDst());
                                            mCamera.setDst(result.getLives().get(n).isDst());
                                            try {
                                                DBHelper.getInstance(getActivity()).save(mCamera);
                                            } catch (DbException e) {
                                                showShortToast("EEROR!");
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).start();
                            // Builds one CameraBean per server entry, in server order, with the
                            // same field mapping as the database row. For example, three entries
                            // give three beans and three grid cells.
                            for (int n = 0; n < result.getLives().size(); n++) {
                                CameraBean mCamera = new CameraBean();
                                mCamera.setDeviceId(result.getLives().get(n).getUid());
                                mCamera.setDeviceMac(result.getLives().get(n).getMac());
                                mCamera.setDeviceName(result.getLives().get(n).getName());
                                mCamera.setCreateDate(result.getLives().get(n).getBindTimeStamp());
                                mCamera.setLiveNo(result.getLives().get(n).getLiveNum());
                                mCamera.setMaster(result.getLives().get(n).getMaster());
                                mCamera.setMode(result.getLives().get(n).getModel());
                                mCamera.setDevice_sn(result.getLives().get(n).getSn());
                                mCamera.setCameraPassword(result.getLives().get(n).getPassword());
                                mCamera.setRemoteWakeup(result.getLives().get(n).getRemoteWakeup());
                                mCamera.setRemoteUnlock(result.getLives().get(n).getRemoteUnlock());
                                mCamera.setTalkEnable(result.getLives().get(n).getTalkBack());
                                mCamera.setLogEnable(result.getLives().get(n).getDeviceLogger());
                                mCamera.setWifiMode(result.getLives().get(n).getWifiMode());
                                mCamera.setCvrDay(result.getLives().get(n).getCvr_day());
                                mCamera.setSensitivityFlag(result.getLives().get(n).getSensitivityShift());
                                mCamera.setCloudStore(result.getLives().get(n).getCloudStore());
                                mCamera.setCvrType(result.getLives().get(n).getCvr_type());
                                mCamera.setAccessKeyId(result.getLives().get(n).getAccessKeyId());
                                mCamera.setAccessKeySecret(result.getLives().get(n).getAccessKeySecret());
                                mCamera.setEndPoint(result.getLives().get(n).getEndPoint());
                                mCamera.setBucket(result.getLives().get(n).getBucket());
                                mCamera.setWifiConfig(result.getLives().get(n).getWifiConfig());
                                mCamera.setDst(result.getLives().get(n).isDst());
                                Log.d(TAG, "handleMessage: " + mCamera.isDst());
                                cameralist.add(mCamera);
                            }
                            // Publishes the list to the adapter and the application, hides the
                            // empty view, then queues CONNECTED_DEVICE. Connections therefore
                            // start on a later pass of this handler, after the shared list is
                            // already set.
                            gridAdapter.addData(cameralist);
                            nocameraView.setVisibility(View.GONE);
                            AusdomApplication.cameraList = cameralist;
                            Message msg1 = threadHandler.obtainMessage();
                            msg1.what = CONNECTED_DEVICE;
                            threadHandler.sendMessage(msg1);
                        }else{
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        DBHelper.getInstance(getActivity()).dropTable(CameraList.class);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            cameralist.clear();
                            AusdomApplication.cameraList = cameralist;
                            nocameraView.setVisibility(View.VISIBLE);
                            sqlDataLength = 0;
                        }
                    } else {
                        // When the server reports an error, shows its message and rebuilds the
                        // list from the stored rows instead.
                        showShortToast(result.getMsg());
                        try {
                            // Queries findAll both for the loop bound and again inside each pass,
                            // so N stored rows cost about 2N queries. The rows are appended to
                            // cameralist without clearing it first.
                            for (int i = 0; i < DBHelper.getInstance(getActivity()).findAll(CameraList.class).size(); i++) {
                                CameraBean mCamera = new CameraBean();
                                List<CameraList> list = DBHelper.getInstance(getActivity()).findAll(CameraList.class);
                                {
                                    mCamera.setDeviceId(list.get(i).getDeviceId());
                                    mCamera.setDeviceMac(list.get(i).getDeviceMac());
                                    mCamera.setDeviceName(list.get(i).getDeviceName());
                                    mCamera.setCreateDate(list.get(i).getCreateDate());
                                    mCamera.setLiveNo(list.get(i).getLiveNo());
                                    mCamera.setMaster(list.get(i).getMaster());
                                    mCamera.setMode(list.get(i).getMode());
                                    mCamera.setDevice_sn(list.get(i).getDevice_sn());
                                    mCamera.setCameraPassword(list.get(i).getCameraPassword());
                                    mCamera.setRemoteWakeup(list.get(i).getRemoteWakeup());
                                    mCamera.setRemoteUnlock(list.get(i).getRemoteUnlock());
                                    mCamera.setTalkEnable(list.get(i).getTalkEnable());
                                    mCamera.setLogEnable(list.get(i).getLogEnable());
                                    mCamera.setWifiMode(list.get(i).getWifiMode());
                                    mCamera.setCvrDay(list.get(i).getCvrDay());
                                    mCamera.setSensitivityFlag(list.get(i).getSensitivityFlag());
                                    mCamera.setCloudStore(list.get(i).getCloudStore());
                                    mCamera.setCvrType(list.get(i).getCvrType());
                                    mCamera.setAccessKeyId(list.get(i).getAccessKeyId());
                                    mCamera.setAccessKeySecret(list.get(i).getAccessKeySecret());
                                    mCamera.setEndPoint(list.get(i).getEndPoint());
                                    mCamera.setBucket(list.get(i).getBucket());
                                    mCamera.setWifiConfig(list.get(i).getWifiConfig());
                                    mCamera.setDst(list.get(i).isDst());
                                    cameralist.add(mCamera);
                                }
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // Publishes the list and starts connections in the same way as the success
                        // path, but hides the empty view even if no rows were found.
                        gridAdapter.addData(cameralist);
                        AusdomApplication.cameraList = cameralist;
                        nocameraView.setVisibility(View.GONE);
                        Message msg1 = threadHandler.obtainMessage();
                        msg1.what = CONNECTED_DEVICE;
                        threadHandler.sendMessage(msg1);
                    }
                    break;
                case GETDEVICE_FAILED:// 从服务器获取摄像头信息失败
                    // The check on getContext guards getResources, which throws when the fragment
                    // is not attached.
                    if (getContext() != null) {
                        showShortToast(getResources().getString(R.string.network_failed));
                    }
                    break;
                case ACCESSTOKEN_EXPIRED:// 登录信息过期
                    if (getContext() != null) {
                        // Dialog for an expired access token. The left button exits the
                        // application and the right button signs the account out through
                        // toExitAccount. The text callback does nothing.
                        UIUtil.showDialog(getActivity(), getResources().getString(R.string.accesstoken_error),
                                getResources().getString(R.string.accesstoken_error_dialog), "", getResources().getString(R.string.aoni_cancel),
                                getResources().getString(R.string.aoni_sure), 0, true, new DialogCallback() {
                                    @Override
                                    public void onLeftClick() {
                                        AusdomApplication.getInstance().exit();
                                    }

                                    @Override
                                    public void onRightClick() {
                                        AusdomApplication.toExitAccount(AusdomApplication.getInstance());
                                    }

                                    @Override
                                    public void onTextClick() {
                                    }
                                });
                    }
                    break;
                case CONNECTED_DEVICE:// 连接设备
                    // Starts a connection attempt for each camera in the shared list. A null list
                    // is skipped.
                    if (AusdomApplication.cameraList != null) {
                        for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
                            startConnect(AusdomApplication.cameraList.get(i));
                        }
                    }
                    break;
                case CANCEL_DEVICE_AUTHORIZED:// 取消授权用户
                    // The server removed the authorization: the loading dialog opened by
                    // getHttpCancelAuthorized is closed, and the list is reloaded so the removed
                    // camera disappears.
                    removeDialog();
                    getHttpDeviceList();
                    break;
                default:
                    break;
            }
        }
    };

    private final int connectRemote = 0x1;
    /**
     * Created in onClick on API 23 and above, and consulted first in onRequestPermissionsResult.
     */
    private PermissionHelper mPermissionHelper;
    /**
     * Per-device status handler. Each message carries the device id under "requestDevice" and a
     * status code in what. Messages come from startConnect, reconnectCamera and the three listener
     * callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String requestDevice = bundle.getString("requestDevice");
            byte[] dataBuffer = bundle.getByteArray("data");
            // Skips the whole update when the shared list is null or empty, so a status that
            // arrives before the list is published is dropped without a redraw.
            if (AusdomApplication.cameraList != null && AusdomApplication.cameraList.size() != 0) {
                CameraBean mCamera = null;
                // Linear search by device id; the first match wins. If no camera matches, mCamera
                // stays null and the cases below only reset isSleeping and close the dialog.
                for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
                    if (AusdomApplication.cameraList.get(i).getDeviceId().equals(requestDevice)) {
                        mCamera = AusdomApplication.cameraList.get(i);
                        break;
                    }
                }

                switch (msg.what) {
                    case 0:// 离线
                        removeDialog();
                        isSleeping = false;
                        if (mCamera != null) {
                            // The status code is stored on the bean as it arrives. The grid is
                            // redrawn after the switch and shows whatever the adapter makes of
                            // these values.
                            mCamera.setDeviceStatus(0);
                        }
                        break;
                    case 1:// 连接中
                        if (mCamera != null) {
                            mCamera.setDeviceStatus(1);
                        }
                        break;
                    case 2:// 在线
                        // Online: records the status and asks the device for its audio output
                        // format through sendIOCtrl, using the request body built by
                        // AVIOCtrlDefine. Then it closes any pending wake-up dialog.
                        isSleeping = false;
                        if (mCamera != null) {
                            mCamera.setDeviceStatus(2);
                            // 请求音频输出格式
                            mCamera.sendIOCtrl(0, 810, AVIOCtrlDefine.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
                        }
                        removeDialog();
                        break;
                    case 3:// 断开连接
                        isSleeping = false;
                        if (mCamera != null) {
                            // Cases 3 to 9 record the code and call disconnectCamera. The session
                            // is torn down, and a later pull-down refresh or broadcast can start
                            // it again through reconnectCamera.
                            mCamera.setDeviceStatus(3);
                            mCamera.disconnectCamera();
                        }
                        removeDialog();
                        break;
                    case 4:// 设备登录密码错误
                        isSleeping = false;
                        removeDialog();
                        if (mCamera != null) {
                            mCamera.setDeviceStatus(4);
                            mCamera.disconnectCamera();
                        }
                        break;
                    case 5:// 没有通道资源
                        isSleeping = false;
                        if (mCamera != null) {
                            mCamera.setDeviceStatus(5);
                            mCamera.disconnectCamera();
                        }
                        removeDialog();
                        break;
                    case 6:// 无效ID
                        isSleeping = false;
                        removeDialog();
                        if (mCamera != null) {
                            mCamera.setDeviceStatus(6);
                            mCamera.disconnectCamera();
                        }
                        break;
                    case 8://AV_ER_EXCEED_MAX_SESSION
                        isSleeping = false;
                        removeDialog();
                        if (mCamera != null) {
                            mCamera.setDeviceStatus(8);
                            mCamera.disconnectCamera();
                        }
                        break;
                    case 9: //AV_ER_FAIL_CREATE_CHANNEL 创建通道失败，去重连，设备无响应，设备在睡眠
                        isSleeping = false;
                        removeDialog();
                        if (mCamera != null) {
                            mCamera.setDeviceStatus(9);
                            mCamera.disconnectCamera();
                        }
                        break;
                    case -20015:// AV_ER_SESSION_CLOSE_BY_REMOTE
                        AONILogUtils.e("MyDeviceFragment " + "设备掉线，去重连" + " AV_ER_SESSION_CLOSE_BY_REMOTE");
                        // Both remote-close codes are stored as status 3, the same value as a
                        // plain disconnect, so the pull-down refresh treats them alike. They do
                        // not touch isSleeping or the dialog.
                        if (mCamera != null) {
                            mCamera.setDeviceStatus(3);
                            mCamera.disconnectCamera();
                        }
                        break;
                    case -20016:// 设备掉线，去重连
                        AONILogUtils.e("MyDeviceFragment 设备掉线，去重连 " + " AV_ER_SESSION_CLOSE_BY_REMOTE");
                        if (mCamera != null) {
                            mCamera.setDeviceStatus(3);
                            mCamera.disconnectCamera();
                        }
                        break;
                    default:
                        break;
                }

                // Runs for every code, including ones the switch does not recognise, as long as
                // the shared list is non-empty.
                gridAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Both fields start at -1 and are volatile, so a write on one thread is seen by reads on other
     * threads.
     */
    private volatile int nGet_SID = -1;
    public volatile int mSID = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AONILogUtils.e("MyDeviceFragment123111111 onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AONILogUtils.e("MyDeviceFragment123111111 onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mydevice, container, false);
        initView(view);
        return view;
    }


    /**
     * Wires the views and adapter, installs the tap and refresh listeners, registers the
     * device-manager receiver and reads the database snapshot that onResume relies on. It runs
     * from onCreateView, so it runs again whenever the view is recreated.
     */
    private void initView(View parent) {
        addCamera = parent.findViewById(R.id.add_deviceBtn);
        add_btn = parent.findViewById(R.id.main_add_btn);
        nocameraView = parent.findViewById(R.id.nocamera_view);
        cameraListView = parent.findViewById(R.id.cameraGridView);
        gridAdapter = new FragmentMyGridAdapter(this, getActivity());
        cameraListView.setAdapter(gridAdapter);

        addCamera.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        // A tap on a cell icon opens the cloud video screen for that camera and stores its uid
        // under "play_device_info_uid". The position indexes the shared application list, so the
        // adapter's order must match that list.
        gridAdapter.setmIconOnClick(position -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AONICloudVideoAcvitiy.class);
            intent.putExtra("uid", AusdomApplication.cameraList.get(position).getDeviceId());
            startActivity(intent);
            SharePreferenceUtil.saveString(getActivity(), "play_device_info_uid", AusdomApplication.cameraList.get(position).getDeviceId());
        });

        mPullRefreshView = parent.findViewById(R.id.mPullRefreshView);
        // Pull-down refresh. Cameras with status 1 or 2 just end the indicator; any other camera
        // is reconnected. For example, statuses [2, 0, 4] end the indicator for the first camera
        // and reconnect the second and third.
        mPullRefreshView.setOnHeaderRefreshListener(view -> {
            if (AusdomApplication.cameraList != null) {
                for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
                    if (AusdomApplication.cameraList.get(i).getDeviceStatus() == 1 || AusdomApplication.cameraList.get(i).getDeviceStatus() == 2) {
                        mPullRefreshView.onHeaderRefreshFinish();
                    } else {
                        reconnectCamera(AusdomApplication.cameraList.get(i));
                    }
                }
            } else {
                mPullRefreshView.onHeaderRefreshFinish();
            }
        });
        // Pull-up reloads from the server. The footer is closed at once rather than when the
        // worker thread finishes.
        mPullRefreshView.setOnFooterLoadListener(view -> {
            getHttpDeviceList();
            mPullRefreshView.onFooterLoadFinish();
        });
        /**
         * 注册广播
         */
        DeviceRegisterReceiver();
        try {
            // The null check guards the size and list reads. A DbException leaves sqlDataLength at
            // its last value and db_cameraList unchanged.
            if (DBHelper.getInstance(getActivity()).findAll(CameraList.class) != null) {
                sqlDataLength = DBHelper.getInstance(getActivity()).findAll(CameraList.class).size();
                db_cameraList = DBHelper.getInstance(getActivity()).findAll(CameraList.class);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Both add buttons behave the same way. On API 23 and above, the camera permission is
        // requested first and requestPermissionsSuccess opens AddCameraActivity. Older versions
        // open it directly.
        switch (view.getId()) {
            case R.id.add_deviceBtn:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mPermissionHelper = new PermissionHelper(getActivity(), this);
                    mPermissionHelper.requestPermissions();
                } else {
                    startActivity(new Intent(getActivity(), AddCameraActivity.class));
                }
                break;
            case R.id.main_add_btn:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mPermissionHelper = new PermissionHelper(getActivity(), this);
                    mPermissionHelper.requestPermissions();
                } else {
                    startActivity(new Intent(getActivity(), AddCameraActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // First case: the shared list already has cameras and no refresh was requested, so the
        // grid is filled from memory without a network call.
        if (AusdomApplication.cameraList != null && AusdomApplication.cameraList.size() > 0 && !AusdomApplication.refresh_device_list) {
            super.onResume();
            gridAdapter.addData(AusdomApplication.cameraList);
            nocameraView.setVisibility(View.GONE);
        } else if (sqlDataLength > 0 && !AusdomApplication.refresh_device_list) {
            if (cameralist.size() > 0) {
                cameralist.clear();
            }
            for (int i = 0; i < sqlDataLength; i++) {
                CameraBean mCamera = new CameraBean();
                {
                    // Copies every stored column back into a CameraBean. The field mapping matches
                    // the one used when rows are saved from the server.
                    mCamera.setDeviceId(db_cameraList.get(i).getDeviceId());
                    mCamera.setDeviceMac(db_cameraList.get(i).getDeviceMac());
                    mCamera.setDeviceName(db_cameraList.get(i).getDeviceName());
                    mCamera.setCreateDate(db_cameraList.get(i).getCreateDate());
                    mCamera.setLiveNo(db_cameraList.get(i).getLiveNo());
                    mCamera.setMaster(db_cameraList.get(i).getMaster());
                    mCamera.setMode(db_cameraList.get(i).getMode());
                    mCamera.setDevice_sn(db_cameraList.get(i).getDevice_sn());
                    mCamera.setCameraPassword(db_cameraList.get(i).getCameraPassword());
                    mCamera.setRemoteWakeup(db_cameraList.get(i).getRemoteWakeup());
                    mCamera.setRemoteUnlock(db_cameraList.get(i).getRemoteUnlock());
                    mCamera.setTalkEnable(db_cameraList.get(i).getTalkEnable());
                    mCamera.setLogEnable(db_cameraList.get(i).getLogEnable());
                    mCamera.setWifiMode(db_cameraList.get(i).getWifiMode());
                    mCamera.setCvrDay(db_cameraList.get(i).getCvrDay());
                    mCamera.setSensitivityFlag(db_cameraList.get(i).getSensitivityFlag());
                    mCamera.setCloudStore(db_cameraList.get(i).getCloudStore());
                    mCamera.setCvrType(db_cameraList.get(i).getCvrType());
                    mCamera.setAccessKeyId(db_cameraList.get(i).getAccessKeyId());
                    mCamera.setAccessKeySecret(db_cameraList.get(i).getAccessKeySecret());
                    mCamera.setEndPoint(db_cameraList.get(i).getEndPoint());
                    mCamera.setBucket(db_cameraList.get(i).getBucket());
                    mCamera.setWifiConfig(db_cameraList.get(i).getWifiConfig());
                    mCamera.setDst(db_cameraList.get(i).isDst());
                    cameralist.add(mCamera);
                }
            }
            gridAdapter.addData(cameralist);
            AusdomApplication.cameraList = cameralist;
            nocameraView.setVisibility(View.GONE);
            getHttpDeviceList();
        } else {
            Log.e("llcTest", "-----------onResume-333");
            getHttpDeviceList();
            AusdomApplication.refresh_device_list = false;

        }
        // After a device deletion, rereads the table and rebuilds the list from it. This runs
        // after the three-way choice above, so a fetch already started there may replace this list
        // again when it returns.
        if (AusdomApplication.DELETE_DEVICE_FLAG) {
            AusdomApplication.DELETE_DEVICE_FLAG = false;
            try {
                if (DBHelper.getInstance(getActivity()).findAll(CameraList.class) != null) {
                    sqlDataLength = DBHelper.getInstance(getActivity()).findAll(CameraList.class).size();
                    db_cameraList = DBHelper.getInstance(getActivity()).findAll(CameraList.class);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (cameralist.size() > 0) {
                cameralist.clear();
            }
            for (int i = 0; i < sqlDataLength; i++) {
                CameraBean mCamera = new CameraBean();
                {
                    mCamera.setDeviceId(db_cameraList.get(i).getDeviceId());
                    mCamera.setDeviceMac(db_cameraList.get(i).getDeviceMac());
                    mCamera.setDeviceName(db_cameraList.get(i).getDeviceName());
                    mCamera.setCreateDate(db_cameraList.get(i).getCreateDate());
                    mCamera.setLiveNo(db_cameraList.get(i).getLiveNo());
                    mCamera.setMaster(db_cameraList.get(i).getMaster());
                    mCamera.setMode(db_cameraList.get(i).getMode());
                    mCamera.setDevice_sn(db_cameraList.get(i).getDevice_sn());
                    mCamera.setCameraPassword(db_cameraList.get(i).getCameraPassword());
                    mCamera.setRemoteWakeup(db_cameraList.get(i).getRemoteWakeup());
                    mCamera.setRemoteUnlock(db_cameraList.get(i).getRemoteUnlock());
                    mCamera.setTalkEnable(db_cameraList.get(i).getTalkEnable());
                    mCamera.setLogEnable(db_cameraList.get(i).getLogEnable());
                    mCamera.setWifiMode(db_cameraList.get(i).getWifiMode());
                    mCamera.setCvrDay(db_cameraList.get(i).getCvrDay());
                    mCamera.setSensitivityFlag(db_cameraList.get(i).getSensitivityFlag());
                    mCamera.setCloudStore(db_cameraList.get(i).getCloudStore());
                    mCamera.setCvrType(db_cameraList.get(i).getCvrType());
                    mCamera.setAccessKeyId(db_cameraList.get(i).getAccessKeyId());
                    mCamera.setAccessKeySecret(db_cameraList.get(i).getAccessKeySecret());
                    mCamera.setEndPoint(db_cameraList.get(i).getEndPoint());
                    mCamera.setBucket(db_cameraList.get(i).getBucket());
                    mCamera.setWifiConfig(db_cameraList.get(i).getWifiConfig());
                    mCamera.setDst(db_cameraList.get(i).isDst());
                    cameralist.add(mCamera);
                }
            }
            gridAdapter.addData(cameralist);
            AusdomApplication.cameraList = cameralist;
            // The empty view is shown here only when the table is empty; otherwise its visibility
            // is left as it was.
            if (sqlDataLength == 0) {
                nocameraView.setVisibility(View.VISIBLE);
            }
        }
        // Cleared again on every resume, so a deletion flag set while the fragment is visible is
        // dropped at the next resume.
        AusdomApplication.DELETE_DEVICE_FLAG = false;
        activityShow = true;
        // Registered on each resume and unregistered in onPause. Calling unregisterReceiver for a
        // receiver that is not registered throws IllegalArgumentException, so the two calls must
        // stay paired.
        registerBoradcastReceiver();

    }

    @Override
    public void onPause() {
        super.onPause();
        activityShow = false;
        // mThread is static, so clearing it also affects other instances of this fragment.
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UnDeviceRegisterReceiver();
        cancleMyToast();
        if (mThreadGetList != null) {
            mThreadGetList.interrupt();
        }
        if (mThreadCancelAuthorized != null) {
            mThreadCancelAuthorized.interrupt();
        }
        if (gridAdapter != null) {
            gridAdapter.removeMemoryCache();
        }
        Runtime.getRuntime().gc();
    }

    /**
     * 从服务器获取摄像头信息
     */
    protected void getHttpDeviceList() {
        Log.e("llcTest", "-----------getHttpDeviceList-");
        mThreadGetList = new Thread() {

            @Override
            public void run() {
                try {
                    if (AusdomApplication.cameraList != null) {
                        for (int i = 0; i < cameralist.size(); i++) {
                            CameraBean camera = cameralist.get(i);
                            camera.disconnectCamera();
                        }
                    }
                    Glide.get(AusdomApplication.getInstance()).clearDiskCache();
                    LiveApiAdapter adapter = new LiveApiAdapter(URLConstants.getApiUrl());
                    // The openid, appid and access token are read from the application's static
                    // fields, so they must be set before the first fetch.
                    LiveVoPagination result = adapter.list(AusdomApplication.openid, AusdomApplication.appid, AusdomApplication.accessToken, 1, 20);
                    Log.e("llcTest", "------------result-------:" + result);
                    if (result != null && result.getCode() == 0) {
                        Message resultMsg = threadHandler.obtainMessage();
                        resultMsg.what = GETDEVICE_SUCCESS;
                        resultMsg.obj = result;
                        threadHandler.sendMessage(resultMsg);
                        return;
                    } else if (result != null && result.getCode() == 1003) {
                        Message resultMsg = threadHandler.obtainMessage();
                        resultMsg.what = ACCESSTOKEN_EXPIRED;
                        resultMsg.obj = result;
                        threadHandler.sendMessage(resultMsg);
                        return;
                    } else {
                        Message msg = threadHandler.obtainMessage();
                        msg.what = GETDEVICE_FAILED;
                        threadHandler.sendMessage(msg);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThreadGetList.start();
    }

    /**
     * Skips a camera whose id or password is an empty string. Otherwise it registers this fragment
     * as listener, posts status 1, then checks whether the device is online. A non-negative result
     * connects with the decrypted password, -64 posts status 0, and any other negative result
     * posts status 8.
     */
    public void startConnect(CameraBean camera) {
        if (!camera.getDeviceId().equals("") && !camera.getCameraPassword().equals("")) {
            // 添加监听
            camera.registerIOTCListener(this);
            Bundle bundle = new Bundle();
            bundle.putString("requestDevice", camera.getDeviceId());
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.setData(bundle);
            handler.sendMessage(msg);
            // The online check reports through a callback, and its result is routed through
            // handler so the bean and grid are updated on handler's thread.
            IOTCAPIs.IOTC_Check_Device_On_Line(camera.getDeviceId(), 8000, new byte[10], new IOTCAPIs.CheckOnlineInterface() {
                @Override
                public void onLineResultCB(int nResult, byte[] Data) {
                    if (nResult >= 0) {
                        camera.connectCamera(0, camera.getDeviceId(), EncrypAES.getInstance().DecryptorString(camera.getCameraPassword()), 1);
                    } else if (nResult == -64) {//-64 Offline状态
                        Bundle bundle = new Bundle();
                        bundle.putString("requestDevice", camera.getDeviceId());
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("requestDevice", camera.getDeviceId());
                        Message msg = handler.obtainMessage();
                        msg.what = 8;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }


    /**
     * Ends the pull-down indicator first, then repeats the startConnect sequence on a new thread,
     * except that it calls camera.reconnectCamera and does not check for an empty id or password.
     */
    private void reconnectCamera(CameraBean camera) {
        mPullRefreshView.onHeaderRefreshFinish();
        new Thread(new Runnable() {
            @Override
            public void run() {
                camera.registerIOTCListener(MyDeviceFragment.this);

                Bundle bundle = new Bundle();
                bundle.putString("requestDevice", camera.getDeviceId());
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.setData(bundle);
                handler.sendMessage(msg);
                IOTCAPIs.IOTC_Check_Device_On_Line(camera.getDeviceId(), 8000, new byte[10], new IOTCAPIs.CheckOnlineInterface() {
                    @Override
                    public void onLineResultCB(int nResult, byte[] Data) {
                        if (nResult >= 0) {
                            camera.reconnectCamera(0, camera.getDeviceId(), EncrypAES.getInstance().DecryptorString(camera.getCameraPassword()), 1);
                        } else if (nResult == -64) {//-64 Offline状态
                            Bundle bundle = new Bundle();
                            bundle.putString("requestDevice", camera.getDeviceId());
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("requestDevice", camera.getDeviceId());
                            Message msg = handler.obtainMessage();
                            msg.what = 8;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
        Log.e("缩略图：", "值：" + bmp);
    }

    @Override
    public void receiveFrameYuvData(Camera camera, int avChannel, byte[] bmp, int width, int height) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
                                 int frameRate, int onlineNm, int frameCount,
                                 int incompleteFrameCount) {

    }

    /**
     * Casts to CameraBean, which holds because the listener is registered only from startConnect
     * and reconnectCamera, both of which receive CameraBean. The result code is forwarded
     * unchanged as the handler status.
     */
    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        CameraBean mCamera = (CameraBean) camera;
        Log.i(TAG, "临时状态:" + mCamera.getDeviceId() + ",状态：" + resultCode);
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", mCamera.getDeviceId());

        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        CameraBean mCamera = (CameraBean) camera;
        Log.i(TAG, "TUTK实时状态:" + mCamera.getDeviceId() + "状态：" + resultCode);
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", mCamera.getDeviceId());

        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        CameraBean mCamera = (CameraBean) camera;
        Log.i(TAG, "指令返回:" + mCamera.getDeviceId() + "状态：" + avIOCtrlMsgType);
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", mCamera.getDeviceId());

        Message msg = handler.obtainMessage();
        msg.what = avIOCtrlMsgType;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * 取消设备授权
     *
     * @param mCamera
     */
    public void getHttpCancelAuthorized(final CameraBean mCamera) {
        showLoadDialog(getResources().getString(R.string.cancel_authorized));
        mThreadCancelAuthorized = new Thread() {

            @Override
            public void run() {
                LiveApiAdapter adapter = new LiveApiAdapter(URLConstants.getApiUrl());
                BaseResult result = adapter.removeLive(mCamera.getLiveNo(), AusdomApplication.openid, AusdomApplication.appid, AusdomApplication.accessToken);
                if (result != null && result.getCode() == 0) {
                    Message resultMsg = threadHandler.obtainMessage();
                    resultMsg.what = CANCEL_DEVICE_AUTHORIZED;
                    resultMsg.obj = result;
                    threadHandler.sendMessage(resultMsg);
                    return;
                } else if (result != null && result.getCode() == 1003) {
                    Message resultMsg = threadHandler.obtainMessage();
                    resultMsg.what = ACCESSTOKEN_EXPIRED;
                    resultMsg.obj = result;
                    threadHandler.sendMessage(resultMsg);
                    return;
                } else {
                    Message msg = threadHandler.obtainMessage();
                    msg.what = GETDEVICE_FAILED;
                    threadHandler.sendMessage(msg);
                    return;
                }
            }
        };
        mThreadCancelAuthorized.start();
    }

    /**
     * 唤醒设备
     *
     * @param mCamera
     */
    public void wakeUpDevice(final CameraBean mCamera) {
        showLoadDialog(getResources().getString(R.string.aoni_device_awakening_pls_wait));
        AONILogUtils.e("MyDeviceFragment " + " wakeUpDevice");
        mCamera.reconnectCamera(0, mCamera.getDeviceId(), EncrypAES.getInstance().DecryptorString(mCamera.getCameraPassword()), 1);
    }

    /**
     * Receives device-manager broadcasts and uses the type enum stored in the intent extras to
     * decide the action.
     */
    public class AONIDeviceFragmentReceiver extends BroadcastReceiver {
        public AONIDeviceFragmentReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AONIDeviceManager.AONIDeviceManagerBroadcastType type = (AONIDeviceManager.AONIDeviceManagerBroadcastType) intent.getExtras().get(AONIDeviceManager.AONI_DEVICE_BROADCAST_TYPE);
            switch (type) {
                case AONIDeviceManagerBroadcastTypeDeviceRefresh:
                    // Refresh: rebinds the grid to the shared application list and hides the empty
                    // view.
                    gridAdapter.addData(AusdomApplication.cameraList);
                    nocameraView.setVisibility(View.GONE);
                    break;
                case AONIDeviceManagerBroadcastTypeDevicCeoncat:
                    // Reconnect request: every camera in the shared list whose id equals the
                    // broadcast uid is reconnected, so duplicate ids would each be reconnected.
                    String uid = (String) intent.getExtras().get(AONIDeviceManager.AONI_DEVICE_BROADCAST_TYPE_STRING);
                    for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
                        if (AusdomApplication.cameraList.get(i).getDeviceId().equals(uid)) {
                            reconnectCamera(AusdomApplication.cameraList.get(i));
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private AONIDeviceFragmentReceiver mAONIDeviceFragmentReceiver;

    /**
     * Registers on the host activity with a filter for the device-manager action. It is called
     * from initView and released by UnDeviceRegisterReceiver in onDestroy.
     */
    public void DeviceRegisterReceiver() {
        mAONIDeviceFragmentReceiver = new AONIDeviceFragmentReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AONIDeviceManager.AONI_DEVICE_BROADCAST);
        getActivity().registerReceiver(mAONIDeviceFragmentReceiver, intentFilter);
    }

    public void UnDeviceRegisterReceiver() {
        // The null check skips unregistering when the view was never built, so the receiver was
        // never created.
        if (mAONIDeviceFragmentReceiver != null) {
            getActivity().unregisterReceiver(mAONIDeviceFragmentReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Gives the helper the first chance to consume the result. If there is no helper, or the
        // helper returns false, the result goes to the superclass.
        if(mPermissionHelper != null && mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        // The add-camera flow asks only for the camera permission.
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code that PermissionHelper uses to match the permission result to this request.
        return 10001;
    }

    @Override
    public void requestPermissionsSuccess() {
        startActivity(new Intent(getActivity(), AddCameraActivity.class));
    }

    @Override
    public void requestPermissionsFail(boolean isCheck) {
        Log.e("llcTest20190306", "------isCheck------111---:" + isCheck);
        // When isCheck is true, shows a dialog whose left button opens this app's system settings
        // page; the right and text buttons do nothing. When it is false, nothing is shown.
        if (isCheck) {
            String title = getResources().getString(R.string.aoni_camera_permission_title);
            String content = getResources().getString(R.string.aoni_camera_permission_content);
            UIUtil.showPremissionDialog(getActivity(), title, content, new DialogCallback() {
                @Override
                public void onLeftClick() {
                    getAppDetailSettingIntent(getActivity());
                }

                @Override
                public void onRightClick() {

                }

                @Override
                public void onTextClick() {

                }
            });
        }
    }

    // 进入设置界面
    private void getAppDetailSettingIntent(Context context) {

        Intent localIntent = new Intent();

        // NEW_TASK lets the settings screen start as its own task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The two version checks cover every SDK level. API 9 and above use the
        // application-details settings action with a package URI; older versions name the settings
        // component directly and pass the package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {

            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));

        } else if (Build.VERSION.SDK_INT <= 8) {

            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());

        }
        startActivity(localIntent);
    }

    /**
     * Action string that mBroadcastReceiver listens for.
     */
    public final static String ACTION_NAME = "发送广播";
    /**
     * For ACTION_NAME broadcasts, event_type 8 clears the stored update flag for the given uid.
     * The grid is then redrawn for every event type, and a missing event_type reads as 0.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharePreferenceUtil util = new SharePreferenceUtil(context);
            if (intent.getAction().equals(ACTION_NAME)) {
                String uid = intent.getStringExtra("uid");
                int event_type = intent.getIntExtra("event_type", 0);

                if (event_type == 8) {
                    util.setUpdateFlag(uid, false);
                }

                if (gridAdapter != null)
                    gridAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Called from onResume and paired with the unregister call in onPause.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        // 注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void errorReback() {

    }
}
