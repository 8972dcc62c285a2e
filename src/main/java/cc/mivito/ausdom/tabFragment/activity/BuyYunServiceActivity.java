/*
 * Lists the service packages on sale for one device, lets the user pick one, and sends a
 * settlement (order) request for the chosen package. init reads the device uid and the newBuy flag
 * from the intent. initViews shows the loading dialog and attaches the list adapter, and
 * initEvents starts GetGoodsListHttp, which relies on mListView and the adapter already existing.
 * When the goods list arrives, the first package is preselected by filling goodsId, buyType,
 * mGoodsVo and the price label. Item clicks overwrite those same fields, and the pay button starts
 * GetOrderIdHttp, which reads uid, goodsId and buyType from the activity. Both tasks share
 * mAONiCustomProgress and dismiss it when they finish.
 */
package cc.mivito.ausdom.tabFragment.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mivito.ausdom.adapter.BuyYunServiceListAdapter;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WeakAsyncTask;
import cc.mivito.ausdom.common.widget.Dialog.AONiCustomProgress;
import cc.mivito.ausdom.http.URLConstants;
import cc.mivito.ausdom.model.CameraBean;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.GoodsApiAdapter;
import cc.mivito.sdk.result.goods.GoodsOrderVoResult;
import cc.mivito.sdk.result.goods.GoodsVoPagination;
import cc.mivito.sdk.vo.goods.GoodsVo;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class BuyYunServiceActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.texttviewtitle)
	private TextView titleText;
	@ViewInject(R.id.week_yunservice)
	private RelativeLayout week;
	private ListView mListView;
	private BuyYunServiceListAdapter mBuyYunServiceListAdapter;
	private List<GoodsVo> mList = new ArrayList<GoodsVo>();
	private Button goPlayBtn;
	private ImageView backImg;
	private TextView totalPrice;
	/**
	 * Index into mList of the chosen package; it starts at 0 to match the first item preselected
	 * after loading.
	 */
	private int selectPosition = 0;
	/**
	 * Set from the first loaded package and then from item clicks; stays 0 until the list loads,
	 * but the pay button does nothing before then.
	 */
	private long goodsId;
	private GetOrderIdHttp mGetOrderIdHttp;
	private String uid;
	private CameraBean cameraItem;
	private int yun_type;
	private GoodsVo mGoodsVo;
	private GetGoodsListHttp mGetGoodsListHttp;
	private String buyType;
	/**
	 * When true, the goods list is requested with a null device id instead of uid.
	 */
	private boolean newBuy = false;

	/**
	 * Sends the settlement request for the current goodsId and buyType; a result code of 0 only
	 * closes the dialog, and any other code shows the server message followed by the code.
	 */
	private static class GetOrderIdHttp extends WeakAsyncTask<Object, Object, GoodsOrderVoResult, BuyYunServiceActivity> {

		public GetOrderIdHttp(BuyYunServiceActivity fragment) {
			super(fragment);
		}

		@Override
		protected GoodsOrderVoResult doInBackground(BuyYunServiceActivity fragment, Object... params) {
			GoodsApiAdapter api = new GoodsApiAdapter(URLConstants.getApiUrl());

			String deviceId = fragment.uid;

			String buytype = fragment.buyType;

			return api.settlement(AusdomApplication.openid, "YOUR_APP_SECRET",
					AusdomApplication.accessToken, deviceId, fragment.goodsId, null, buytype);
		}

		@Override
		protected void onPreExecute(BuyYunServiceActivity fragment) {

		}

		@Override
		protected void onPostExecute(BuyYunServiceActivity fragment, GoodsOrderVoResult result) {
			// The dialog is closed before the result is checked, so it goes away on success, error
			// and network failure alike.
			fragment.mAONiCustomProgress.dismiss();
			if (result != null) {
				if (result.getCode() != 0) {
					fragment.showShortToast(result.getMsg() + "," + result.getCode());
				}
			} else {
				fragment.showShortToast(fragment.getResources().getString(R.string.network_failed));
			}
		}
	}

	private AONiCustomProgress mAONiCustomProgress;

	private static class GetGoodsListHttp extends WeakAsyncTask<Object, Object, GoodsVoPagination, BuyYunServiceActivity> {

		public GetGoodsListHttp(BuyYunServiceActivity fragment) {
			super(fragment);
		}

		@Override
		protected GoodsVoPagination doInBackground(BuyYunServiceActivity fragment, Object... params) {
			GoodsApiAdapter api = new GoodsApiAdapter(URLConstants.getApiUrl());

			String deviceId;
			if (!fragment.newBuy)
				deviceId = fragment.uid;
			else
				deviceId = null;

			// Page arguments are fixed at 1 and 10, so only what the server returns for those
			// values is ever listed.
			return api.saleslist(AusdomApplication.openid, "YOUR_APP_SECRET",
					AusdomApplication.accessToken, deviceId, 1, 10);
		}

		@Override
		protected void onPreExecute(BuyYunServiceActivity fragment) {

		}

		@Override
		protected void onPostExecute(BuyYunServiceActivity fragment, GoodsVoPagination result) {
			fragment.mAONiCustomProgress.dismiss();
			if (result != null) {
				if (result.getCode() == 0) {
					// An empty result changes nothing: mList stays the empty list from
					// construction, so the pay button stays inert and the price label stays blank.
					if (result.getGoods().size() > 0) {
						fragment.mGoodsVo = result.getGoods().get(0);
						// mList is replaced by the server's list, and the adapter is handed that
						// same reference, so later clicks index the list that is on screen.
						fragment.mList = result.getGoods();
						fragment.mBuyYunServiceListAdapter.setDate(fragment.mList);
						fragment.mBuyYunServiceListAdapter.notifyDataSetChanged();
						fragment.goodsId = fragment.mList.get(0).getId();
						// Preselects item 0 so that pressing pay without tapping an item orders
						// the first package.
						fragment.totalPrice.setText(fragment.getResources().getString(R.string.total_perice)
								+ fragment.mList.get(0).getCurrencySymbol() + fragment.mList.get(0).getPrice());
						fragment.buyType = fragment.mList.get(0).getType();

					}
				} else {
					fragment.showShortToast(result.getMsg());
				}
			} else {
				fragment.showShortToast(fragment.getResources().getString(R.string.network_failed));
			}
		}
	}

	@Override
	protected void init() {
		layoutId = R.layout.activity_buy_yun_service;
		uid = getIntent().getStringExtra("uid");
		newBuy = getIntent().getBooleanExtra("newBuy", false);

		// No break, so the last camera whose device id equals uid wins; cameraItem stays null when
		// none match.
		for (int i = 0; i < AusdomApplication.cameraList.size(); i++) {
			if (AusdomApplication.cameraList.get(i).getDeviceId().equals(uid)) {
				cameraItem = AusdomApplication.cameraList.get(i);
			}
		}

	}

	@Override
	protected void initViews() {
		// The dialog stays up until GetGoodsListHttp's onPostExecute dismisses it.
		mAONiCustomProgress = AONiCustomProgress.show(this, getResources().getText(R.string.aoni_loading), true, null);
		mAONiCustomProgress.show();
		titleText.setText(getResources().getString(R.string.buy_yunservice_title));
		mListView = (ListView) findViewById(R.id.aoni_device_yun_service_listview);

		mBuyYunServiceListAdapter = new BuyYunServiceListAdapter(this, newBuy);
		mBuyYunServiceListAdapter.setDate(mList);
		mListView.setAdapter(mBuyYunServiceListAdapter);

		goPlayBtn = (Button) findViewById(R.id.aoni_device_yun_service_goto_play_btn);
		goPlayBtn.setOnClickListener(this);
		totalPrice = (TextView) findViewById(R.id.aoni_device_yun_service_total_perice);

		backImg = (ImageView) findViewById(R.id.imageback);
	}

	@Override
	protected void onDestroy() {
		// Only tasks in RUNNING state are cancelled; pending or finished tasks are left as they
		// are.
		if (mGetOrderIdHttp != null && mGetOrderIdHttp.getStatus() == AsyncTask.Status.RUNNING) {
			mGetOrderIdHttp.cancel(true);
			mGetOrderIdHttp = null;
		}

		if (mGetGoodsListHttp != null && mGetGoodsListHttp.getStatus() == AsyncTask.Status.RUNNING) {
			mGetGoodsListHttp.cancel(true);
			mGetGoodsListHttp = null;
		}

		super.onDestroy();
	}

	@Override
	protected void initEvents() {
		// Keeps the selection fields in step with the tapped row, e.g. tapping position 2 sets
		// goodsId, mGoodsVo and buyType from mList.get(2).
		mListView.setOnItemClickListener((parent, view, position, id) -> {
			selectPosition = position;
			mBuyYunServiceListAdapter.setShowSelectPosition(selectPosition);
			mBuyYunServiceListAdapter.notifyDataSetChanged();
			totalPrice.setText(getResources().getString(R.string.aoni_yun_package_total_price)
					+ mList.get(position).getCurrencySymbol() + mList.get(position).getPrice());

			goodsId = mList.get(position).getId();
			mGoodsVo = mList.get(position);
			buyType = mList.get(position).getType();
		});
		// The list request starts only after the click listener is set, and it is stored so that
		// onDestroy can cancel it.
		mGetGoodsListHttp = new GetGoodsListHttp(this);
		mGetGoodsListHttp.execute();

		backImg.setOnClickListener(this);

	}

	@Override
	public void onClick(View key) {
		switch (key.getId()) {
		case R.id.aoni_device_yun_service_goto_play_btn:
			// No order is sent until at least one package has loaded; the dialog is shown again
			// and GetOrderIdHttp closes it.
			if (mList != null && mList.size() > 0) {
				mGetOrderIdHttp = new GetOrderIdHttp(this);
				mGetOrderIdHttp.execute();
				mAONiCustomProgress.show();
			}
			break;
		case R.id.imageback:
			finish();
			break;
		}

	}

}
