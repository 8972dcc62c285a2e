/*
 * Binds each device in the adapter's list to a grid row showing its name, snapshot, connection
 * state, ownership role and new-log marker, and wires the row's buttons to playback, settings,
 * media, logs, sharing, wake-up, reconnect and removal of authorization. The adapter owns its
 * list, which addData replaces as a whole. getView reads that list by position both while binding
 * and again inside every click handler, so a handler acts on whatever device sits at that index
 * when it is clicked. Device actions and toasts go to the MyDeviceFragment given at construction.
 * Screen changes start activities with the device id as "uid". The media button may go through
 * showPopUp, whose cloud option is passed on to the IconOnClick set by setmIconOnClick.
 */
package cc.mivito.ausdom.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.cameraSetting.CameraSettingActivity;
import cc.mivito.ausdom.customView.CountDownButtonHelper;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.tabFragment.MyDeviceFragment;
import cc.mivito.ausdom.tabFragment.activity.CameraLogActivity;
import cc.mivito.ausdom.tabFragment.activity.CameraShareActivity;
import cc.mivito.ausdom.tabFragment.activity.RemoteMediaActivity;
import cc.mivito.ausdom.tabFragment.activity.widget.AONIYunPopWindow;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.EncrypAES;
import cc.mivito.ausdom.utils.FileUtils;
import cc.mivito.ausdom.utils.MyPhotoVideoThumbLoader;
import cc.mivito.ausdom.utils.PushSharePreferenceUtil;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.ausdom.utils.imageloader.AONIImageLoader;
import cc.mivito.ausdom.utils.imageloader.ImageLoaderCallback;
import cc.mivito.ausdom.videoActivity.CameraPlayActivity;
import cc.mivito.klqlock.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Main List adapter
 */
public class FragmentMyGridAdapter extends BaseAdapter {

    /**
     * Receives the device actions started from rows (wake-up, connect, cancelling authorization)
     * and shows their toasts.
     */
    MyDeviceFragment myDeviceFragment;
    /**
     * Within this class it is reached only by removeMemoryCache; row thumbnails are loaded through
     * AONIImageLoader instead.
     */
    private MyPhotoVideoThumbLoader myLoader;
    Context context;
    LayoutInflater inflater;
    /**
     * Backing rows, owned by the adapter: it is created empty in the constructor and only its
     * contents change afterwards, so it is never null.
     */
    List<CameraBean> list;
    private SharePreferenceUtil user_sp;
    /**
     * Null until setmIconOnClick is called; while null, choosing the cloud option in the popup
     * does nothing.
     */
    private IconOnClick mIconOnClick;

    private PopupWindow popupWindow;

    /**
     * Replaced by a new window each time showPopUp runs.
     */
    private AONIYunPopWindow mAONIYunPopWindow;

    /**
     * Returns the adapter's own live list, not a copy, so edits made through it appear only after
     * notifyDataSetChanged.
     */
    public List<CameraBean> getData() {
        return list;
    }

    public FragmentMyGridAdapter(MyDeviceFragment myDeviceFragment, Context context) {
        super();
        this.myDeviceFragment = myDeviceFragment;
        this.context = context;
        list = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        myLoader = new MyPhotoVideoThumbLoader();

        user_sp = new SharePreferenceUtil(context);
    }

    /**
     * Replaces all rows with the given ones and redraws, and a null argument is ignored. Pass a
     * list other than the one getData returns, because clear runs before addAll and the same list
     * would end empty.
     */
    public void addData(List<CameraBean> list) {
        if (list == null) {
            return;
        }
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Deletes one row and redraws. An index the list cannot remove leaves the rows unchanged,
     * either through the early return or through the caught exception. The redraw still runs
     * whenever the guard lets the call through.
     */
    public void remove(int postion) {
        if (postion > list.size()) {
            return;
        }
        try {
            list.remove(postion);
        } catch (Exception e) {
        }
        notifyDataSetChanged();
    }


    /**
     * Sets the receiver of the popup's cloud option; the popup only calls it when it is non-null.
     */
    public void setmIconOnClick(IconOnClick mIconOnClick) {
        this.mIconOnClick = mIconOnClick;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int postion) {
        return list.get(postion);
    }

    /**
     * Ids are positions, so they change whenever rows are added or removed.
     */
    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int postion, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.fragment_mygrid_item, null);
            viewHolder.share_camera_ll = (LinearLayout) view.findViewById(R.id.share_camera);
            viewHolder.log_list_ll = (RelativeLayout) view.findViewById(R.id.log_list);

            viewHolder.remote_media_ll = (LinearLayout) view.findViewById(R.id.remote_media);
            viewHolder.camera_setting_ll = (LinearLayout) view.findViewById(R.id.camera_setting);
            viewHolder.video_img = (RelativeLayout) view.findViewById(R.id.video_img_rl);
            viewHolder.camera_status = (TextView) view.findViewById(R.id.textstatus);
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            viewHolder.snapshot = (ImageView) view.findViewById(R.id.imageviewcamera);
            viewHolder.camera_name = (TextView) view.findViewById(R.id.camera_name);
            viewHolder.authorized_users_ll = view.findViewById(R.id.authorized_users_ll);
            viewHolder.owner_ll = view.findViewById(R.id.owner_ll);
            viewHolder.wakeUpImg = view.findViewById(R.id.wake_up_device);
            viewHolder.video_bg_ll = view.findViewById(R.id.aoni_device_list_video_btn_bg_ll);
            viewHolder.reConntectBtn = view.findViewById(R.id.aoni_device_item_reconnect_btn);
            viewHolder.redPoint = view.findViewById(R.id.red_point);
            viewHolder.log = view.findViewById(R.id.log);
            viewHolder.spaking_fl = view.findViewById(R.id.spaking_fl);
            // Setting a null listener still marks the frame clickable, so while it is shown the
            // frame takes taps without acting on them.
            viewHolder.spaking_fl.setOnClickListener(null);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Master value 1 shows the owner actions; any other value shows the authorized-user
        // control that cancels the authorization.
        int role = list.get(postion).getMaster();
        if (role == 1) {
            viewHolder.authorized_users_ll.setVisibility(View.GONE);
            viewHolder.owner_ll.setVisibility(View.VISIBLE);
        } else {
            viewHolder.authorized_users_ll.setVisibility(View.VISIBLE);
            viewHolder.owner_ll.setVisibility(View.GONE);
        }
        // Hidden first; only the status branches that need it show it again.
        viewHolder.reConntectBtn.setVisibility(View.GONE);
        PushSharePreferenceUtil pushSpUtil = new PushSharePreferenceUtil(context);
        Log.e("llcTestJpush1018", "----------------------UID:" + list.get(postion).getDeviceId());
        // A stored count above zero for this device id selects the log_new icon, and zero or less
        // selects the plain log icon.
        if (pushSpUtil.get(list.get(postion).getDeviceId()) > 0) {
            viewHolder.log.setImageDrawable(context.getResources().getDrawable(R.drawable.log_new));
        } else {
            viewHolder.log.setImageDrawable(context.getResources().getDrawable(R.drawable.log));
        }
        // Maps the device status code to text, badge and controls. With status 0 and remoteWakeup
        // 1 the row shows "sleeping" with the wake-up image. With status 0 and any other
        // remoteWakeup value it shows "offline" with the reconnect button.
        switch (list.get(postion).getDeviceStatus()) {
            case 0:  //0: 离线
                if (list.get(postion).getRemoteWakeup() == 1) {
                    viewHolder.camera_status.setText(context.getResources().getString(R.string.camera_sleeping));
                    viewHolder.camera_status.setBackgroundResource(R.drawable.camera_status_sleeping);
                    viewHolder.wakeUpImg.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setVisibility(View.GONE);

                } else {
                    viewHolder.reConntectBtn.setVisibility(View.VISIBLE);
                    viewHolder.camera_status.setText(context.getResources().getString(R.string.camera_offline));
                    viewHolder.camera_status.setBackgroundResource(R.drawable.camera_status_offline);
                    viewHolder.progressBar.setVisibility(View.GONE);
                }
                break;
            case 1:  //正在连接
                viewHolder.reConntectBtn.setVisibility(View.GONE);
                viewHolder.camera_status.setText(context.getResources().getString(R.string.camera_connecting));
                viewHolder.camera_status.setBackgroundResource(R.drawable.camera_status_offline);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.wakeUpImg.setVisibility(View.GONE);
                break;
            case 2: //已连接(在线)
                AONILogUtils.e("MyDeviceFragment  adapter Camera.CONNECTION_STATE_CONNECTED");
                viewHolder.reConntectBtn.setVisibility(View.GONE);
                viewHolder.camera_status.setText(context.getResources().getString(R.string.camera_online));
                viewHolder.camera_status.setBackgroundResource(R.drawable.camera_status_online);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.wakeUpImg.setVisibility(View.GONE);
                break;
            case 5:  //断开 显示为 offline
                viewHolder.reConntectBtn.setVisibility(View.VISIBLE);
                viewHolder.camera_status.setText(context.getResources().getString(R.string.camera_offline));
                viewHolder.camera_status.setBackgroundResource(R.drawable.camera_status_offline);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.wakeUpImg.setVisibility(View.GONE);
                break;
            // Unlike status 5, this status shows the progress spinner together with the reconnect
            // button.
            case 6: //连接断开
                viewHolder.reConntectBtn.setVisibility(View.VISIBLE);
                viewHolder.camera_status.setText(context.getResources().getString(R.string.camera_offline));
                viewHolder.camera_status.setBackgroundResource(R.drawable.camera_status_offline);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.wakeUpImg.setVisibility(View.GONE);
                break;
            // Shows the session-limit text, again with both the spinner and the reconnect button.
            case 9://上限
                viewHolder.reConntectBtn.setVisibility(View.VISIBLE);
                viewHolder.camera_status.setText(context.getResources().getString(R.string.aoni_device_session_max));
                viewHolder.camera_status.setBackgroundResource(R.drawable.camera_status_offline);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.wakeUpImg.setVisibility(View.GONE);
                break;
            // Any other code, for example 3 or 4, is drawn as offline with the reconnect button.
            default:
                AONILogUtils.e("MyDeviceFragment  adapter  default");
                viewHolder.reConntectBtn.setVisibility(View.VISIBLE);
                viewHolder.camera_status.setText(context.getResources().getString(R.string.camera_offline));
                viewHolder.camera_status.setBackgroundResource(R.drawable.camera_status_offline);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.wakeUpImg.setVisibility(View.GONE);
                break;

        }

        // A final copy, so the anonymous callbacks below can reach this row's views.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.wakeUpImg.setOnClickListener(v -> {
            myDeviceFragment.wakeUpDevice(list.get(postion));
        });
        // A device that supports remote wake-up is handed to the fragment's startConnect. Any
        // other device reconnects directly, using its stored password after AES decryption.
        viewHolder.reConntectBtn.setOnClickListener(v -> {
            CameraBean bean = list.get(postion);
            if (bean.getRemoteWakeup() == 1) {
                myDeviceFragment.startConnect(bean);
            } else {
                bean.reconnectCamera(0, bean.getDeviceId(), EncrypAES.getInstance().DecryptorString(bean.getCameraPassword()), 2);
            }
        });

        // A null name leaves whatever text the row already had.
        if (list.get(postion).getDeviceName() != null) {
            viewHolder.camera_name.setText(list.get(postion).getDeviceName());
        }
        // Looks up the cached thumbnail by device serial number. onSuccess does nothing more, and
        // on failure the videologo placeholder is shown.
        AONIImageLoader.getInstance().load(viewHolder.snapshot, FileUtils.getThumbnailFilePath(list.get(postion).getDevice_sn()), new ImageLoaderCallback() {

            @Override
            public void onSuccess(Bitmap bitmap) {

            }

            @Override
            public void onError() {
                finalViewHolder.snapshot.setImageResource(R.drawable.videologo);
            }
        });

        viewHolder.video_img.setOnClickListener(v -> {
            // Playback only opens at status 2; at any other status the tap is ignored.
            if (list.get(postion).getDeviceStatus() == 2) {
                Intent intent = new Intent(context, CameraPlayActivity.class);
                intent.putExtra("uid", list.get(postion).getDeviceId());
                context.startActivity(intent);
            }
        });

        viewHolder.camera_setting_ll.setOnClickListener(v -> {
            // The uid saved to preferences is read from AusdomApplication.cameraList at the same
            // index, while the extras come from this adapter's list.
            SharePreferenceUtil.saveString(context, "play_device_info_uid", AusdomApplication.cameraList.get(postion).getDeviceId());

            Intent intent = new Intent(context, CameraSettingActivity.class);
            intent.putExtra("uid", list.get(postion).getDeviceId());
            intent.putExtra("liveNum", list.get(postion).getLiveNo());
            intent.putExtra("dst", list.get(postion).isDst());

            context.startActivity(intent);
        });

        viewHolder.remote_media_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The popup is offered only when cloud storage is 1 and the decrypted access key
                // is not blank. Otherwise the tap goes straight to device media, which needs
                // status 2; at status 0 it shows the sleeping toast and at any other status the
                // offline prompt.
                String accessKey = EncrypAES.getInstance().DecryptorString(list.get(postion).getAccessKeyId());
                if (list.get(postion).getCloudStore() == 1 && StringUtils.isNotBlank(accessKey)) {//显示PopUp
                    Log.e("llcTest0705", "-----------无云存储");
                    showPopUp(view, finalViewHolder, postion);
                } else {//不显示popUp直接进入本地相册
                    Log.e("llcTest0705", "-----------无云存储");
                    if (list.get(postion).getDeviceStatus() == 2) {
                        SharePreferenceUtil.saveString(context, "play_device_info_uid", AusdomApplication.cameraList.get(postion).getDeviceId());

                        Intent intent = new Intent(context, RemoteMediaActivity.class);
                        intent.putExtra("uid", list.get(postion).getDeviceId());
                        context.startActivity(intent);
                    } else {
                        //判断是休眠状态还是离线
                        if (list.get(postion).getDeviceStatus() == 0) {//休眠
                            myDeviceFragment.showShortToast(context.getResources().getString(R.string.aoni_device_item_sleeping_toast));
                        } else {//离线
                            myDeviceFragment.showShortToast(context.getResources().getString(R.string.aoni_device_offline_prompt));
                        }
                    }
                }
            }
        });

        viewHolder.log_list_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CameraLogActivity.class);
                intent.putExtra("uid", list.get(postion).getDeviceId());
                context.startActivity(intent);
            }
        });

        viewHolder.share_camera_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CameraShareActivity.class);
                intent.putExtra("uid", list.get(postion).getDeviceId());
                context.startActivity(intent);
            }
        });

        viewHolder.authorized_users_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This control is visible only for rows whose master value is not 1.
                myDeviceFragment.getHttpCancelAuthorized(list.get(postion));
            }
        });
        SharePreferenceUtil spUtil = new SharePreferenceUtil(context);
        // A stored update flag for the device shows the update frame. Each bind that finds the
        // flag set creates and starts a new countdown helper.
        if (spUtil.getUpdateFlag(list.get(postion).getDeviceId())) {
            viewHolder.spaking_fl.setVisibility(View.VISIBLE);
            CountDownButtonHelper countDownButtonHelper = new CountDownButtonHelper(null, 300, 1);
            // When the countdown finishes, the flag is cleared and the list redraws, so the next
            // bind hides the frame.
            countDownButtonHelper.setOnFinishListener(() -> {
                Log.e("五分钟", "超时！！------------------------！！");
                spUtil.setUpdateFlag(list.get(postion).getDeviceId(), false);
                notifyDataSetChanged();
            });
            countDownButtonHelper.start();
        } else {
            viewHolder.spaking_fl.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Highlights the row's video button in blue while the cloud or local popup is open.
     * viewDismiss restores the white background.
     */
    private void showPopUp(View view, ViewHolder finalViewHolder, int postion) {
        finalViewHolder.video_bg_ll.setBackground(ContextCompat.getDrawable(context, R.drawable.aoni_device_list_video_btn_blue_corner_bg));
        mAONIYunPopWindow = new AONIYunPopWindow(context, view);
        mAONIYunPopWindow.setYunPopOnClick(new AONIYunPopWindow.YunPopOnClick() {
            @Override
            public void yunOnClick() {
                if (mIconOnClick != null) {
                    mIconOnClick.yunOnclick(postion);
                }
            }

            @Override
            public void localOnClick() {
                // Same rule as the direct media path: status 2 opens device media, status 0 shows
                // the sleeping toast, and any other status shows the item offline toast.
                if (list.get(postion).getDeviceStatus() == 2) {
                    SharePreferenceUtil.saveString(context, "play_device_info_uid", AusdomApplication.cameraList.get(postion).getDeviceId());

                    Intent intent = new Intent(context, RemoteMediaActivity.class);
                    intent.putExtra("uid", list.get(postion).getDeviceId());
                    context.startActivity(intent);
                } else {
                    //判断是休眠状态还是离线
                    if (list.get(postion).getDeviceStatus() == 0) {//休眠
                        myDeviceFragment.showShortToast(context.getResources().getString(R.string.aoni_device_item_sleeping_toast));
                    } else {//离线
                        myDeviceFragment.showShortToast(context.getResources().getString(R.string.aoni_device_item_offline_toast));
                    }
                }
            }

            @Override
            public void viewDismiss() {
                finalViewHolder.video_bg_ll.setBackground(ContextCompat.getDrawable(context, R.drawable.aoni_device_list_video_btn_white_corner_bg));
            }
        });
    }

    // 外部调用方法，清空缓存
    public void removeMemoryCache() {
        // Delegates to myLoader, which is a separate cache from the AONIImageLoader used for row
        // thumbnails.
        myLoader.removeMemoryCache();
    }

    /**
     * Views looked up once for each inflated row and stored in its tag, so that binds do not
     * repeat findViewById.
     */
    class ViewHolder {
        TextView camera_status, camera_name, wakeUpImg, reConntectBtn, redPoint;
        ImageView snapshot, log;
        RelativeLayout video_img, authorized_users_ll, log_list_ll;
        LinearLayout share_camera_ll, remote_media_ll, camera_setting_ll, owner_ll, video_bg_ll;
        ProgressBar progressBar;
        FrameLayout spaking_fl;
    }

    /**
     * Receives the position of the row whose popup cloud option was chosen.
     */
    public interface IconOnClick {
        void yunOnclick(int position);

    }
}
