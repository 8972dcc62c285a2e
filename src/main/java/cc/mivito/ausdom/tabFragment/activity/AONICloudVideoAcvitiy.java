/*
 * Lists cloud-recorded dates for one camera and lets the user open a date, buy cloud service or
 * view the current package. The camera is picked from the application's camera list by the "uid"
 * extra. Its encrypted bucket, endpoint and keys are decrypted to build an AONICloudManager, which
 * reports dates back through the AONICloudCallBack methods. Those callbacks fill mList and post
 * codes to uiHandler, which refreshes the adapter and dismisses the dialog. Package details come
 * from a background GetYunPackageDatailHttp task, whose result goes to the same handler and is
 * cached for later popups.
 */
package cc.mivito.ausdom.tabFragment.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.mivito.ausdom.adapter.AONIYunVideoAdapter;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.common.widget.Dialog.AONiCustomProgress;
import cc.mivito.ausdom.customView.listViewRefresh.AbPullToRefreshView;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.manager.aliyun.AONICloudCallBack;
import cc.mivito.ausdom.manager.aliyun.AONICloudManager;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.ausdom.tabFragment.activity.widget.AONIYunPackagePopWindow;
import cc.mivito.ausdom.utils.AONILogUtils;
import cc.mivito.ausdom.utils.EncrypAES;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.LiveApiAdapter;
import cc.mivito.sdk.result.CloudInfoVoResult;
import cc.mivito.sdk.vo.CloudInfoVo;

import java.util.ArrayList;
import java.util.List;

public class AONICloudVideoAcvitiy extends BaseActivity implements View.OnClickListener, AONICloudCallBack {

	/**
	 * Dates shown in the list; the adapter is given this same list, and list positions index into
	 * it when opening a date or removing an entry.
	 */
	private List<String> mList = new ArrayList<String>();

	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView; //视频详情列表
	private ImageView titleLeftImg, titleRightImg;
	private TextView titleTxt, mNullData;

	private LinearLayout buyButton;
	private AONIYunVideoAdapter mAONIYunVideoAdapter;

	private AONiCustomProgress mAONiCustomProgress;
	/**
	 * Message codes handled by uiHandler: adapter refresh, request failure, and package details
	 * arriving with the CloudInfoVo in msg.obj.
	 */
	private static final int adapterRef = 1;
	private static final int RequestError = 2;
	private static final int RequestYunPackageDatail = 3;
	private String uid;
	private CameraBean cameraItem;
	private GetYunPackageDatailHttp mGetYunPackageDatailHttp;
	private AONIYunPackagePopWindow mAONIYunPackagePopWindow;
	private CloudInfoVo mCloudInfoVo;
	@Override
	protected void init() {
		this.layoutId = R.layout.aoni_cloud_video_activity;
		uid = getIntent().getStringExtra("uid");
		// The loop has no break, so if several cameras share the id the last match is kept.
		for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
			if(AusdomApplication.cameraList.get(i).getDeviceId().equals(uid)){
				cameraItem = AusdomApplication.cameraList.get(i);
			}
		}
	}
	
	@Override
	protected void initViews() {
		mAONiCustomProgress=AONiCustomProgress.show(this,getResources().getText(R.string.aoni_loading),true,null);
		mListView = (ListView) findViewById(R.id.mediaListView);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		//左侧返回按钮
		titleLeftImg = (ImageView) findViewById(R.id.title_left_image);
		//title
		titleTxt = (TextView) findViewById(R.id.title_text);
		titleTxt.setText(R.string.aoni_device_list_yun_video_txt);
		//右侧按钮
		titleRightImg = (ImageView) findViewById(R.id.title_right_image);
		titleRightImg.setImageResource(R.drawable.aoni_device_yun_activity_icon);
		titleRightImg.setVisibility(View.VISIBLE);
		mNullData = (TextView) findViewById(R.id.aoni_device_yun_null_txt);
		mNullData.setVisibility(View.GONE);
		buyButton = (LinearLayout) findViewById(R.id.buy_yun_service);
		buyButton.setOnClickListener(this);

		mAONIYunVideoAdapter = new AONIYunVideoAdapter(this);

		mAbPullToRefreshView.setPullRefreshEnable(false);
		// Paging: a non-null dateNextMarker on AONICloudManager means more dates remain, so a
		// fresh manager is built from the decrypted credentials and asked for the next batch; when
		// it is null, loading more is switched off.
		mAbPullToRefreshView.setOnFooterLoadListener(view -> {
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
			if(AONICloudManager.dateNextMarker!=null){
				showLoadDialog(getResources().getString(R.string.aoni_loading));
				AONICloudManager mAONICloudManager = new AONICloudManager(EncrypAES.getInstance().DecryptorString(cameraItem.getBucket()),
						"http://" + EncrypAES.getInstance().DecryptorString(cameraItem.getEndPoint()), EncrypAES.getInstance().DecryptorString(cameraItem.getAccessKeyId()),
						EncrypAES.getInstance().DecryptorString(cameraItem.getAccessKeySecret()));
				mAONICloudManager.getDeviceDateList(cameraItem.getCvrDay(),cameraItem.getDeviceId());
			}else{
				mAbPullToRefreshView.setLoadMoreEnable(false);
			}
		});

		// Request code 110 ties this launch to onActivityResult, which removes the entry at the
		// position handed back.
		mListView.setOnItemClickListener((parent, view, position, id) -> {
			Intent intent = new Intent(AONICloudVideoAcvitiy.this,AONICloudVideoDetialActivity.class);
			intent.putExtra("date", mList.get(position));
			intent.putExtra("deviceId",cameraItem.getDeviceId());
			intent.putExtra("uid", uid);
			intent.putExtra("position", position);
			startActivityForResult(intent, 110);
		});
		mListView.setAdapter(mAONIYunVideoAdapter);
		mAONIYunVideoAdapter.setDate(mList);
		
		// With cvrType 1 the package details are fetched, or the popup is built, right away
		// without waiting for the title button.
		if(cameraItem.getCvrType() == 1) {
			CloudClickEvent();
		}
	}

	@Override
	protected void initEvents() {
		//左侧返回
		titleLeftImg.setOnClickListener(this);
		titleRightImg.setOnClickListener(this);

		// A positive cvrDay means the camera has cloud storage days, so the buy button is hidden
		// and the date request starts; otherwise the list and title button are hidden and only the
		// buy button stays.
		if(cameraItem.getCvrDay()>0){
			buyButton.setVisibility(View.GONE);
			titleRightImg.setVisibility(View.VISIBLE);
			// The callback is registered statically before the request so its results reach this
			// activity; onDestroy clears it.
			AONICloudManager.setmAONICloudCallBackDate(this);
			showLoadDialog(getResources().getString(R.string.aoni_loading));
			AONICloudManager mAONICloudManager = new AONICloudManager(EncrypAES.getInstance().DecryptorString(cameraItem.getBucket()),
					"http://" + EncrypAES.getInstance().DecryptorString(cameraItem.getEndPoint()), EncrypAES.getInstance().DecryptorString(cameraItem.getAccessKeyId()),
					EncrypAES.getInstance().DecryptorString(cameraItem.getAccessKeySecret()));
			mAONICloudManager.getDeviceDateList(cameraItem.getCvrDay(),cameraItem.getDeviceId());
		}else{
			titleRightImg.setVisibility(View.GONE);
			mAbPullToRefreshView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.title_left_image:
				finish();
				break;
			case R.id.buy_yun_service:
				intent=new Intent(this, BuyYunServiceActivity.class);
				intent.putExtra("newBuy", true);
				intent.putExtra("uid", uid);
				startActivity(intent);
				break;
			case R.id.title_right_image:
				CloudClickEvent();
				break;
			default:
				
				break;
		}
	}
	/**
	 * The first call starts the background request; once the handler has set yunPackageRequest,
	 * later calls build the popup straight from the cached mCloudInfoVo without another request.
	 */
	private void CloudClickEvent() {
		if(yunPackageRequest){
			mAONIYunPackagePopWindow=new AONIYunPackagePopWindow(AONICloudVideoAcvitiy.this, mCloudInfoVo);
			mAONIYunPackagePopWindow.setmYunPackagePopOnClick(() -> {
				Intent intent=new Intent(AONICloudVideoAcvitiy.this, BuyYunServiceActivity.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			});
		}else{
			mAONiCustomProgress.show();
			mGetYunPackageDatailHttp=new GetYunPackageDatailHttp(this);
			mGetYunPackageDatailHttp.execute();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 120 with a valid position means the detail screen removed that date; for
		// example position 2 drops the third entry and shifts later dates up by one.
		if(requestCode==110&&resultCode==120){
			int position = data.getExtras().getInt("position", -1);
			if(position!=-1){
				mList.remove(position);
				mAONIYunVideoAdapter.setDate(mList);
				mAONIYunVideoAdapter.notifyDataSetChanged();
			}
		}
	}


	@Override
	public void onRequestFinish(Object onj) {
		List<String> myList = (List<String>) onj;
		// Walks the received list from its end, so a batch [a, b, c] is appended as c, b, a after
		// the dates already shown.
		for(int i=myList.size();i>0;i--){
			mList.add(myList.get(i-1));
		}
		mAONIYunVideoAdapter.setDate(mList);
		AONILogUtils.e("onRequestFinish  mList.size()="+ mList.size());
		// The adapter refresh and dialog removal are done through uiHandler rather than directly
		// in this callback.
		uiHandler.sendEmptyMessage(adapterRef);
	}

	@Override
	public void onRequestStart() {
		
	}


	@Override
	public void onRequestError(Object onj) {
		uiHandler.sendEmptyMessage(RequestError);
	}


	@Override
	public void onDelFinish(Object myList, int delPosition) {

	}

	@Override
	public void onDelError(Object strO, int delPosition) {

	}

	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int data = msg.what;
			switch (data) {
				case adapterRef:
					removeDialog();
					mAONIYunVideoAdapter.notifyDataSetChanged();
					// Shown only when the list is still empty after a refresh.
					if (mList.size() < 1) {
						mNullData.setVisibility(View.VISIBLE);
						mNullData.setText(R.string.aoni_device_yun_null_txt);
					}
					break;
				case RequestError:
					removeDialog();
					break;
				case RequestYunPackageDatail:
					// Marks details as fetched before the checks below, so CloudClickEvent stops
					// requesting even when no info came back.
					yunPackageRequest=true;

					mCloudInfoVo = (CloudInfoVo) msg.obj;
					// With no package info, or after onDestroy has run, no popup is built and the
					// buy button is offered instead.
					if(mCloudInfoVo == null || activityIsDestroy){
						buyButton.setVisibility(View.VISIBLE);
						return;
					}

					mAONIYunPackagePopWindow=new AONIYunPackagePopWindow(AONICloudVideoAcvitiy.this, mCloudInfoVo);
					mAONIYunPackagePopWindow.setmYunPackagePopOnClick(() -> {
                        Intent intent=new Intent(AONICloudVideoAcvitiy.this, BuyYunServiceActivity.class);
                        intent.putExtra("uid", uid);
                        startActivity(intent);
                    });
					break;
				default:
					break;
			}
		}

	};

	private boolean yunPackageRequest=false;
	private boolean activityIsDestroy=false;
	/**
	 * Static nested class, so it holds no implicit reference to the activity; the activity
	 * instance is handed to each callback instead.
	 */
	private static class GetYunPackageDatailHttp extends WeakAsyncTask<Object, Object, CloudInfoVoResult, AONICloudVideoAcvitiy> {

		public GetYunPackageDatailHttp(AONICloudVideoAcvitiy activity) {
			super(activity);
		}

		@Override
		protected void onPreExecute(AONICloudVideoAcvitiy mActivity) {
			
		}

		@Override
		protected CloudInfoVoResult doInBackground(AONICloudVideoAcvitiy mActivity,
				Object... params) {
			LiveApiAdapter liveApiAdapter=new LiveApiAdapter(URLConstants.getApiUrl());
			// Queries the cloud package for the camera's live number using the application's
			// openid and access token.
			CloudInfoVoResult mCloudInfoVoResult=liveApiAdapter.cloud(mActivity.cameraItem.getLiveNo(),AusdomApplication.openid ,"YOUR_APP_SECRET",AusdomApplication.accessToken);
			return mCloudInfoVoResult;
		}

		@Override
		protected void onPostExecute(AONICloudVideoAcvitiy mActivity,
				CloudInfoVoResult result) {
			// The dialog shown in CloudClickEvent is dismissed on every outcome; a null result
			// shows a network failure, code 0 posts the package info to the handler, and any other
			// code shows the server's message.
			mActivity.mAONiCustomProgress.dismiss();
			if(result==null){
				mActivity.showShortToast(mActivity.getResources().getString(R.string.network_failed));
				return;
			}
			if(result.getCode() == 0){//请求成功
				Message msg=mActivity.uiHandler.obtainMessage();
				msg.what=RequestYunPackageDatail;
				msg.obj=result.getCloudInfo();
				mActivity.uiHandler.sendMessage(msg);
			}else{
				mActivity.showShortToast(result.getMsg());
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the static date callback so late results do not reach this destroyed
		// activity.
		AONICloudManager.setmAONIAliyunCallBackDateNull();
		// Only a running task is cancelled; the flag set after it makes a handler message that
		// still arrives skip building the popup.
		if(mGetYunPackageDatailHttp!=null&&mGetYunPackageDatailHttp.getStatus()==AsyncTask.Status.RUNNING){
			mGetYunPackageDatailHttp.cancel(true);
			mGetYunPackageDatailHttp=null;
		}
		activityIsDestroy=true;
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity explicitly, and the event is still passed on to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
