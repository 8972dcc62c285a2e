/*
 * Shows camera log entries in an expandable list backed by ExpandableListViewAdapter and opens the
 * first group on entry. Group clicks fall through to the default expand/collapse, and child clicks
 * show a toast with the group and child positions. The back image closes the screen with a slide
 * animation.
 */
package cc.mivito.ausdom.tabFragment.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.mivito.ausdom.adapter.ExpandableListViewAdapter;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CameraLogActivity1 extends BaseActivity {

	@ViewInject(R.id.texttviewtitle)
	private TextView titleText;
	@ViewInject(R.id.expandableListView)
	private ExpandableListView mExpandableListView;
	private ExpandableListViewAdapter mExpandableListViewAdapter;

	@Override
	protected void init() {
		layoutId = R.layout.activity_camera_log1;
	}

	@Override
	protected void initViews() {
		titleText.setText(getResources().getString(R.string.camera_log_title));

		mExpandableListViewAdapter = new ExpandableListViewAdapter(this);
		mExpandableListView.setAdapter(mExpandableListViewAdapter);
		// Opens the first group as soon as the adapter is attached.
		mExpandableListView.expandGroup(0);
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false leaves the click unconsumed, so the list still expands or
				// collapses the group itself.
				return false;
			}
		});
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Toast.makeText(CameraLogActivity1.this, "groupPositio="+groupPosition+",childPosition="+childPosition, Toast.LENGTH_SHORT).show();
				
				// false lets the list continue its default child-click handling after the toast.
				return false;
			}
		});

	}

	@Override
	protected void initEvents() {

	}

	@OnClick({ R.id.imageback })
	public void onClickListener(View v) {

		switch (v.getId()) {
		case R.id.imageback:
			finish();
			// Called right after finish() so that the left_in/left_out animation plays as the
			// screen closes.
			this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		}

	}

	private void openAll() {

		// Expands each index from 0 to getCount() - 1.
		int count = mExpandableListView.getCount();
		for (int i = 0; i < count; i++) {
			mExpandableListView.expandGroup(i);
		}

	}

}
