/*
 * Shows a bottom popup describing one cloud package: its image, name, details, and the pay and
 * expiry dates formatted by system language, plus a renew button. The constructor only stores the
 * context and package data. Setting the click callback is what inflates, fills and shows the
 * window. While the popup is open, the host window is dimmed to half opacity, and the dismiss
 * listener restores it. The context must be an Activity, because the dimming casts it to one.
 */
package cc.mivito.ausdom.tabFragment.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mivito.ausdom.utils.DateUtil;
import cc.mivito.ausdom.utils.SystemUtil;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.vo.CloudInfoVo;

import com.bumptech.glide.Glide;

public class AONIYunPackagePopWindow {

    private Context   mContext;
    private PopupWindow mPopWindow;
    private RelativeLayout buyBtn;

    private YunPackagePopOnClick mYunPackagePopOnClick;

    private TextView typeTV;
    private TextView describeTV;
    private TextView buyDayTV;
    private TextView expireDayTv;
    private ImageView typeImg;

    private CloudInfoVo mCloudInfoVo;


    public AONIYunPackagePopWindow(Context mContext, CloudInfoVo cloudInfo){
        this.mContext = mContext;
        mCloudInfoVo=cloudInfo;
    }

    /**
     * Each call builds and shows a new popup, so calling it twice puts up a second window and
     * keeps only the latest in mPopWindow.
     */
    public void setmYunPackagePopOnClick(YunPackagePopOnClick yuPackagePopOnClick){
        this.mYunPackagePopOnClick = yuPackagePopOnClick;
        showPop();
    }

    private void showPop(){

        View view = LayoutInflater.from(mContext).inflate(R.layout.aoni_cloud_package_pop,null);
        buyBtn = view.findViewById(R.id.aoni_yun_package_buy_btn);
        // The renew callback runs before dismissal; dismissing then fires poponDismissListener,
        // which undims the screen.
        buyBtn.setOnClickListener(v -> {
            mYunPackagePopOnClick.RenewOnClick();
            mPopWindow.dismiss();
        });
        typeTV = view.findViewById(R.id.aoni_yun_package_detail_type);
        describeTV = view.findViewById(R.id.aoni_yun_package_detail_describe);
        buyDayTV = view.findViewById(R.id.aoni_yun_package_detail_buy_day);
        expireDayTv = view.findViewById(R.id.aoni_yun_package_detail_expire_day);
        typeImg = view.findViewById(R.id.aoni_yun_package_detail_img);
        Glide.with(mContext).load(mCloudInfoVo.getImage()).into(typeImg);
        typeTV.setText(mCloudInfoVo.getName());
        describeTV.setText(mCloudInfoVo.getDetails());
        // A language of "zh" picks the Chinese date format; every other language uses the English
        // one.
        if (SystemUtil.getSystemLanguage().equals("zh")){
            // The cast binds before the multiply, so the seconds-to-milliseconds product is
            // computed in long; for example, 1,700,000,000 seconds becomes 1,700,000,000,000 ms
            // without int overflow.
            buyDayTV.setText(DateUtil.utcTimestampToDateString_CN((long) mCloudInfoVo.getPayTime()*1000));
            expireDayTv.setText(DateUtil.utcTimestampToDateString_CN((long) mCloudInfoVo.getExpireTime()*1000));
            Log.e("时间戳", mCloudInfoVo.getExpireTime()+"");
        }else{

            buyDayTV.setText(DateUtil.utcTimestampToDateString_EN((long) mCloudInfoVo.getPayTime()*1000));
            expireDayTv.setText(DateUtil.utcTimestampToDateString_EN((long) mCloudInfoVo.getExpireTime()*1000));
            Log.e("时间戳", mCloudInfoVo.getExpireTime()+"");
        }

        // UNSPECIFIED specs let the content measure at its natural size, and that measured height
        // becomes the popup height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(p);

        view.measure(widthSpec,heightSpec);
        int height = view.getMeasuredHeight();

        mPopWindow = new PopupWindow(view, RelativeLayout.LayoutParams.WRAP_CONTENT, height, true);
        mPopWindow.setContentView(view);
        mPopWindow.setFocusable(true);
        // A non-null background lets the popup react to outside touches and dismiss itself.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());

        // Dimming is applied before showing; it is undone only in onDismiss.
        backgroundAlpha(0.5f);
        mPopWindow.setOnDismissListener(new poponDismissListener());
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.aoni_cloud_video_activity,null);
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);



    }

    public interface YunPackagePopOnClick{
        void RenewOnClick();
    }

    /**
     * Sets the Activity window's alpha (0.0 transparent to 1.0 opaque); 0.5 dims the screen behind
     * the popup, and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        Activity mActivity = (Activity) mContext;
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }
    class poponDismissListener implements PopupWindow.OnDismissListener{
        //在dismiss中恢复透明度
        public void onDismiss(){
            backgroundAlpha(1f);
        }

    }


}
