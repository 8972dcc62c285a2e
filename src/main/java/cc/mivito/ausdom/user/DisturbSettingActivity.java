/*
 * Lists the saved DisturbPeriod rows in a SwipeMenuListView, where swiping a row reveals a delete
 * item and the top-right add icon opens DisturbCustomSettingActivity. onResume reloads every row
 * from DBHelper into db_disturbPeriod and hands that list to the adapter. This makes a period
 * saved on the add screen show up on return. Deleting removes the row from the database and from
 * the same list, then passes the list to the adapter again.
 */
package cc.mivito.ausdom.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.mivito.ausdom.adapter.DisturbContentAdapter;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenu;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenuCreator;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenuItem;
import cc.mivito.ausdom.customView.swipemenulistview.SwipeMenuListView;
import cc.mivito.ausdom.db.DBHelper;
import cc.mivito.ausdom.db.DisturbPeriod;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 设置免打扰模式
 */

public class DisturbSettingActivity extends BaseActivity {

    @ViewInject(R.id.texttviewtitle)
    private  TextView titleText;
    @ViewInject(R.id.imageRight)
    private ImageView imgRight;
    private   SwipeMenuListView mListView;
    private DisturbContentAdapter mAdapter;
    /**
     * Rows as last loaded; swipe positions index into this list, and it stays null until a findAll
     * call succeeds.
     */
    private List<DisturbPeriod> db_disturbPeriod;
    @Override
    protected void init() {
      layoutId=R.layout.activity_disturb_setting;
    }

    @Override
    protected void initViews() {
        titleText.setText(getResources().getString(R.string.set_free_tv));
        imgRight.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.add));
        imgRight.setVisibility(View.VISIBLE);
        initView();

    }

    @Override
    protected void initEvents() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading is skipped until initView has built the adapter.
        if (mAdapter!=null){
            try {
                db_disturbPeriod = DBHelper.getInstance(this).findAll(DisturbPeriod.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
            // If findAll throws, the field keeps its earlier value, or null, and the adapter is
            // not updated.
            if (db_disturbPeriod!=null){
                mAdapter.addData(db_disturbPeriod);
            }
        }
    }

    private void initView() {

        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        mAdapter=new DisturbContentAdapter(this,this);
        mListView.setAdapter(mAdapter);

        // Each row's swipe menu gets a single delete item, which is why the click handler only
        // acts on index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        DisturbSettingActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitle(getResources().getString(R.string.media_delete));
                // set item title color
                deleteItem.setTitleColor(Color.WHITE);

                deleteItem.setTitleSize(18);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item added by the creator above.
                switch (index) {
                    case 0:
                        try {
                            // The swipe position is used as an index into db_disturbPeriod, so the
                            // adapter must show the rows in the same order as this list.
                            DBHelper.getInstance(DisturbSettingActivity.this).deleteById(DisturbPeriod.class,(db_disturbPeriod.get(position).getId()));
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // The row leaves the list even when the database delete failed; in that
                        // case it reappears on the next onResume reload.
                        db_disturbPeriod.remove(position);
                        mAdapter.addData(db_disturbPeriod);
                        break;

                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }
    /**
     * Converts dp to whole pixels for the current screen density: with density 2.0, dp2px(90)
     * gives 180, and the fractional part is dropped by the int cast.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @OnClick({R.id.imageback,R.id.imageRight})
    public void onClickListener(View view){
        switch (view.getId()){
            case R.id.imageback:
                finish();
                break;
            case R.id.imageRight:
                // The new period appears here only when onResume reloads on return.
                startActivity(new Intent(this,DisturbCustomSettingActivity.class));
                break;
        }
    }
}
