/*
 * Shows four mutually exclusive do-not-disturb options and stores the chosen one as an int code
 * through SharePreferenceUtil: 0 for the close row, 1 all-day, 2 day, 3 custom. initViews reads
 * the stored code on start and marks the matching row. Each tap marks the tapped row the same way
 * and saves its code at once, with no separate save step. The custom row also opens
 * DisturbSettingActivity. Marking a row makes its check image visible and gives it the
 * selector_bg_wirte1 background, while the other three get GONE images and selector_bg_wirte.
 */
package cc.mivito.ausdom.user;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 免打扰模式
 */

public class DisturbModeActivity extends BaseActivity {
    @ViewInject(R.id.all_day_rl)
    private RelativeLayout allDay_rl;
    @ViewInject(R.id.day_rl)
    private RelativeLayout day_rl;
    @ViewInject(R.id.close_disturb_rl)
    private RelativeLayout close_rl;
    @ViewInject(R.id.custom_rl)
    private RelativeLayout custom_rl;
    @ViewInject(R.id.close_selected)
    private ImageView closeSelected;
    @ViewInject(R.id.day_selected)
    private ImageView daySelected;
    @ViewInject(R.id.all_day_selected)
    private ImageView allDaySelected;
    @ViewInject(R.id.custom_selected)
    private ImageView customSelected;
    @ViewInject(R.id.texttviewtitle)
    TextView titleTv;
    /**
     * Created in initViews and used by the click handler to write the code, so it must exist
     * before any row can be tapped.
     */
    private SharePreferenceUtil sp;
    @Override
    protected void init() {
        layoutId=R.layout.activity_disturb_mode;
    }

    @Override
    protected void initViews() {
        titleTv.setText(R.string.disturb_title);
        sp=new SharePreferenceUtil(this);
        // Stored code 0 marks the close row, 1 the all-day row and 2 the day row; the final else
        // marks the custom row for 3 and for any other value.
        if (sp.getDisturbType()==0){
            closeSelected.setVisibility(View.VISIBLE);
            allDaySelected.setVisibility(View.GONE);
            daySelected.setVisibility(View.GONE);
            customSelected.setVisibility(View.GONE);
            // Exactly one of the four rows gets the selector_bg_wirte1 background in every branch;
            // keep the four image and four background calls in step when adding an option.
            close_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte1));
            allDay_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
            day_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
            custom_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
        }else  if (sp.getDisturbType()==1){
            closeSelected.setVisibility(View.GONE);
            allDaySelected.setVisibility(View.VISIBLE);
            daySelected.setVisibility(View.GONE);
            customSelected.setVisibility(View.GONE);
            close_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
            allDay_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte1));
            day_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
            custom_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
        }else  if (sp.getDisturbType()==2){
            closeSelected.setVisibility(View.GONE);
            allDaySelected.setVisibility(View.GONE);
            daySelected.setVisibility(View.VISIBLE);
            customSelected.setVisibility(View.GONE);
            close_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
            allDay_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
            day_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte1));
            custom_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
        }else {
            closeSelected.setVisibility(View.GONE);
            allDaySelected.setVisibility(View.GONE);
            daySelected.setVisibility(View.GONE);
            customSelected.setVisibility(View.VISIBLE);
            close_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
            allDay_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
            day_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
            custom_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte1));
        }
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Handles the four option rows and back; every option tap writes its code right away, so
     * leaving the screen keeps the last tap.
     */
    @OnClick({ R.id.imageback,R.id.all_day_rl,R.id.day_rl,R.id.close_disturb_rl,R.id.custom_rl})
    public void onClickListner(View view){
        switch (view.getId()){
            case R.id.all_day_rl:
                closeSelected.setVisibility(View.GONE);
                allDaySelected.setVisibility(View.VISIBLE);
                daySelected.setVisibility(View.GONE);
                customSelected.setVisibility(View.GONE);
                close_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
                allDay_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte1));
                day_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
                custom_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
                // The code is written on the tap itself; pressing back afterwards does not restore
                // the previous choice.
                sp.setDisturbType(1);

                break;
            case R.id.day_rl:
                closeSelected.setVisibility(View.GONE);
                allDaySelected.setVisibility(View.GONE);
                daySelected.setVisibility(View.VISIBLE);
                customSelected.setVisibility(View.GONE);
                close_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
                allDay_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
                day_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte1));
                custom_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
                sp.setDisturbType(2);

                break;
            case R.id.close_disturb_rl:
                closeSelected.setVisibility(View.VISIBLE);
                allDaySelected.setVisibility(View.GONE);
                daySelected.setVisibility(View.GONE);
                customSelected.setVisibility(View.GONE);
                close_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte1));
                allDay_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
                day_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
                custom_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
                sp.setDisturbType(0);

                break;
            case R.id.custom_rl:
                closeSelected.setVisibility(View.GONE);
                allDaySelected.setVisibility(View.GONE);
                daySelected.setVisibility(View.GONE);
                customSelected.setVisibility(View.VISIBLE);
                close_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
                allDay_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
                day_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte));
                custom_rl.setBackground(getResources().getDrawable(R.drawable.selector_bg_wirte1));
                // Code 3 is saved before the list screen opens, so the custom row stays marked
                // even if no period is added there.
                sp.setDisturbType(3);
                // This screen is not finished, so returning from the period list lands back here
                // with the custom row still marked.
                startActivity(new Intent(this,DisturbSettingActivity.class));
                break;

            case R.id.imageback:
                finish();
                // Called right after finish so the closing uses the left_in/left_out animations.
                this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
        }
    }
}
