/*
 * Shows a small popup with two choices, cloud video and local video, placed directly above an
 * anchor view. Setting the callback builds and shows the popup. Each button reports its choice and
 * then dismisses. Because any dismissal, including an outside touch, calls viewDismiss, a button
 * tap produces two callbacks in order: the choice, then viewDismiss.
 */
package cc.mivito.ausdom.tabFragment.activity.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mivito.klqlock.R;

public class AONIYunPopWindow {

    private Context   mContext;
    private PopupWindow mPopWindow;
    private TextView yunBtn;
    private TextView localBtn;
    private YunPopOnClick mYunPopOnClick;
    private View positionView; 

    public AONIYunPopWindow (Context mContext, View view){
        this.mContext = mContext;



        // The anchor's on-screen position decides where the popup is drawn.
        positionView = view;
    }

    public void setYunPopOnClick(YunPopOnClick yuPopOnClick){
        this.mYunPopOnClick = yuPopOnClick;
        showPop();
    }

    private void showPop(){

        View view = LayoutInflater.from(mContext).inflate(R.layout.aoni_device_list_yun_pop,null);
        yunBtn = view.findViewById(R.id.aoni_device_list_yun_video_btn);
        localBtn = view.findViewById(R.id.aoni_device_list_local_video_btn);

        yunBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mYunPopOnClick.yunOnClick();
                mPopWindow.dismiss();
            }
        });
        localBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mYunPopOnClick.localOnClick();
                mPopWindow.dismiss();
            }
        });

        // The content is measured before the window is created, because its height is needed both
        // for the window size and for the offset above the anchor.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);

        view.measure(widthSpec,heightSpec);
        int height = view.getMeasuredHeight();

        mPopWindow = new PopupWindow(view, RelativeLayout.LayoutParams.WRAP_CONTENT, height, true);
        mPopWindow.setContentView(view);
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, so the caller is told even when no option was chosen.
                mYunPopOnClick.viewDismiss();
            }
        });

        // Subtracting the popup height from the anchor's top puts the popup's bottom edge on that
        // top; for an anchor at y=1200 and a popup 300 px tall, the popup is drawn at y=900.
        int[] location = new int[2];
        positionView.getLocationOnScreen(location);
        mPopWindow.showAtLocation(positionView, Gravity.NO_GRAVITY,
                location[0], location[1] - mPopWindow.getHeight());
    }

    public interface YunPopOnClick {
        void yunOnClick();
        void localOnClick();
        void viewDismiss();
    }


}
