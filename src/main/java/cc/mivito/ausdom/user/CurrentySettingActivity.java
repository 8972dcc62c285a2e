/*
 * Shows the general settings screen. It displays and clears the cache size, toggles Wi-Fi use and
 * notifications, and opens the ringtone and do-not-disturb screens. Preferences are read and
 * written through SharePreferenceUtil: Wi-Fi use as the string "1" or "0", notification push as a
 * boolean. initEvents loads the stored values into the checkboxes. Changing a checkbox writes
 * straight back to preferences and, for notifications, shows or hides the two dependent rows.
 */
package cc.mivito.ausdom.user;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.utils.DataCleanManager;
import cc.mivito.ausdom.utils.SharePreferenceUtil;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

public class CurrentySettingActivity extends BaseActivity {
	@ViewInject(R.id.imageback)
	ImageView imageback;
	@ViewInject(R.id.textviewright)
	TextView textviewright;

	@ViewInject(R.id.texttviewtitle)
	TextView titleTv;
	@ViewInject(R.id.clearcacheLayout)
	RelativeLayout relativeClearCache;
	@ViewInject(R.id.checkwifi)
	CheckBox checkwifi;
	@ViewInject(R.id.checknotifymsg)
	CheckBox checknotifymsg;
    @ViewInject(R.id.set_free_rl)
    private RelativeLayout freeSetting;
    @ViewInject(R.id.notice_voice_rl)
    private RelativeLayout voiceSetting;
	@ViewInject(R.id.textviewcount)
	TextView textviewCount;
	private SharePreferenceUtil user_sp;
	@ViewInject(R.id.textviewcount)
	TextView textviewcount;

	
	@Override
	protected void init() {
		layoutId = R.layout.activity_currenty_setting;
		user_sp=new SharePreferenceUtil(this);
	}

	@Override
	protected void initViews() {
		titleTv.setText(R.string.currency_tv);
		try {
			// Size lookup can throw; the exception is only printed, so the screen still opens with
			// the label unchanged.
			textviewcount.setText(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setChecked fires the checked-change handler only when the state actually changes, so a
	 * stored "on" value also rewrites the preference and reveals the dependent rows.
	 */
	public void setremind(){
		// Only the exact string "1" counts as enabled; any other stored value unchecks Wi-Fi use.
		if (user_sp.getWifiUse().equals("1"))
			checkwifi.setChecked(true);
		else {

			checkwifi.setChecked(false);
		}
		if (user_sp.getNewsPush())
			checknotifymsg.setChecked(true);
		else {

			checknotifymsg.setChecked(false);

		}
	}

	@OnClick({ 2131296624, 2131296466, 2131296935, 2131296462, 2131296721, 2131296848 })
	private void click(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.imageback:

			finish();
			break;
		case R.id.textviewright:

			finish();
			break;
		case R.id.notice_voice_rl:
			intent = new Intent(CurrentySettingActivity.this, NotificationRingtoneActivity.class);
			startActivity(intent);
			CurrentySettingActivity.this.overridePendingTransition(R.anim.right_in,
					R.anim.right_out);
			break;
		case R.id.set_free_rl:
            intent = new Intent(CurrentySettingActivity.this, DisturbModeActivity.class);
            startActivity(intent);
            CurrentySettingActivity.this.overridePendingTransition(R.anim.right_in,
                    R.anim.right_out);
            break;
		case R.id.clearcacheLayout:
			clearCache();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here (returning true) and only finishes the activity, skipping the
		// default back handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Application data is cleaned first, and the remaining cache size is then read as a formatted
	 * string. "0.0B" means nothing is left to clear. Otherwise clearAllCache runs; only when it
	 * returns true is the success toast shown and the label refreshed, so a false result shows no
	 * message.
	 */
	private void clearCache() {
		try {
			DataCleanManager.cleanApplicationData(getApplicationContext());
			final String Cache = DataCleanManager.getTotalCacheSize(this);
			if (!Cache.equals("0.0B")) {
				if (DataCleanManager.clearAllCache(this)) {
					showShortToast(getResources().getString(R.string.cache_cleaned));
					try {
						textviewcount.setText(DataCleanManager.getTotalCacheSize(this));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else
				showShortToast(getResources().getString(R.string.no_cache));
		} catch (Exception e) {
			// On any failure the label is forced to "0.0B" and the cleaned toast is still shown.
			e.printStackTrace();
			textviewcount.setText("0.0B");
			showShortToast(getResources().getString(R.string.cache_cleaned));
		}
	}


	@OnCompoundButtonCheckedChange({ R.id.checknotifymsg, R.id.checkwifi })
	public void onRadioCheckedListener(CompoundButton button, boolean checked) {

		switch (button.getId()) {
		case R.id.checkwifi:
			if (checked)
			{
				// Wi-Fi use is stored as a string, "1" for on and "0" for off, matching the check
				// in setremind.
				user_sp.setWifiUse("1");
			}
			else
				user_sp.setWifiUse("0");
			break;
		case R.id.checknotifymsg:
			// Turning push on reveals the do-not-disturb and ringtone rows; turning it off hides
			// them with GONE, so they also take no space.
			if (checked) {
				user_sp.setNewsPush(true);
				freeSetting.setVisibility(View.VISIBLE);
				voiceSetting.setVisibility(View.VISIBLE);

			}else {
				user_sp.setNewsPush(false);
				freeSetting.setVisibility(View.GONE);
				voiceSetting.setVisibility(View.GONE);

			}

			break;
		default:
			break;
		}

	}



	@Override
	protected void initEvents() {
		
		// Checkbox state is loaded here, after the views and the preference helper exist.
		setremind();
	}


}
