/*
 * Base fragment with helpers like the activity's: a custom-layout toast, a two-button dialog built
 * from dialog_view, and a loading dialog fragment added under the tag "dialog" to the host
 * activity's fragment manager. The dialog's buttons pass clicks to a DialogCallback and then
 * dismiss it; the dialog blocks outside touches and a plain back press, so only its buttons can
 * close it. Only showShortToast checks that the fragment is attached; the other helpers use
 * getActivity() directly. The lifecycle overrides only log.
 */
package cc.mivito.ausdom.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.mivito.ausdom.listener.DialogCallback;
import cc.mivito.ausdom.utils.LoadDialogFragment;
import cc.mivito.klqlock.R;

public class BaseFragment extends Fragment {

	/**
	 * Valid only while the fragment has a view, between onCreateView and onDestroyView; otherwise
	 * getView() is null.
	 */
	public View findViewById(int id) {

		return getView().findViewById(id);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("前台", "");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("后台", "");
	}

	/**
	 * Static, so it is not a framework override and is only run if other code calls it; it returns
	 * true for every key and just logs for back.
	 */
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("GameFragmet事件", "OK");
		}
		return true;
	}

	/**
	 * Holds the last toast shown, so cancleMyToast cancels only that one.
	 */
	private Toast toast;

	/**
	 * Shows nothing once the fragment is detached from its activity.
	 */
	public void showShortToast(String message) {
		if (getActivity() != null) {
			View layout = LayoutInflater.from(getActivity()).inflate(
					R.layout.common_toast, null);
			TextView tt = (TextView) layout.findViewById(R.id.toast_text);
			tt.setText(message);
			// A new Toast replaces the field on each call, so earlier toasts can no longer be
			// cancelled through it.
			toast = new Toast(getActivity());

			toast.setGravity(Gravity.BOTTOM, 0, 180);
			
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
		}

	}

	public void cancleMyToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	/**
	 * Each empty text hides its view; an empty title also hides the icon, dialogIcon 0 keeps the
	 * layout's icon, and ifHide hides the left (gray) button. title, message and countDownTime
	 * must not be null because equals is called on them.
	 */
	public void showDialog(String title, String message, String countDownTime,
			String canleButton, String oderLostcode, int dialogIcon,
			boolean ifHide, DialogCallback dialogCallback) {
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_view, null);
		Dialog dialog = new Dialog(getActivity(), R.style.noAnimaDialog);
		dialog.setCanceledOnTouchOutside(false);
		// With no outside-touch cancel and back swallowed by keylistener, the only ways to close
		// the dialog are its two buttons.
		dialog.setOnKeyListener(keylistener);

		dialog.setContentView(layout);
		TextView dialogTitle = (TextView) layout.findViewById(R.id.dialog_text0);
		TextView dialogMessage = (TextView) layout.findViewById(R.id.dialog_text1);
		TextView dialogTime = (TextView) layout.findViewById(R.id.dialog_text2);
		ImageView image = (ImageView) layout.findViewById(R.id.dialog_icon);
		TextView bay = (TextView) layout.findViewById(R.id.gray_text_btn);
		TextView oder = (TextView) layout.findViewById(R.id.green_text_btn);
		
		dialogTitle.setText(title);
		dialogMessage.setText(message);
		dialogTime.setText(countDownTime);
		bay.setText(canleButton);
		oder.setText(oderLostcode);
		if (dialogIcon != 0) {
			image.setBackgroundResource(dialogIcon);
		}
		if (ifHide) {
			bay.setVisibility(View.GONE);
		}
		if (title.equals("")) {
			dialogTitle.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
		}
		if (message.equals("")) {
			dialogMessage.setVisibility(View.GONE);
		}
		if (countDownTime.equals("")) {
			dialogTime.setVisibility(View.GONE);
		}
		// The gray button maps to onLeftClick and the green one to onRightClick.
		bay.setOnClickListener(new LeftOnclickListener(dialogCallback, dialog));
		oder.setOnClickListener(new RightOnclickListener(dialogCallback, dialog));
		dialog.show();
	}
	
	// 拦截返回键，防止对话框被关闭
	private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Swallows back events with repeat count 0, which covers the press and release of a
			// normal tap; only auto-repeats from holding the key pass on.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false; // 默认返回 false
			}
		}
	};
	
	class LeftOnclickListener implements OnClickListener {

		DialogCallback dialogCallback;
		Dialog dialog;

		LeftOnclickListener(DialogCallback dialogCallback, Dialog dialog) {
			this.dialogCallback = dialogCallback;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// The callback runs before dismiss and must not be null; an exception thrown there
			// leaves the dialog open.
			dialogCallback.onLeftClick();
			dialog.dismiss();
		}
	}

	class RightOnclickListener implements OnClickListener {

		DialogCallback dialogCallback;
		Dialog dialog;

		RightOnclickListener(DialogCallback dialogCallback, Dialog dialog) {
			this.dialogCallback = dialogCallback;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {

			dialogCallback.onRightClick();

			dialog.dismiss();
		}
	}

	/**
	 * 显示加载对话框
	 */
	protected LoadDialogFragment showLoadDialog(String msg) {
		// Needs an attached fragment; getActivity() is null after detach and the next call would
		// throw.
		FragmentActivity context = getActivity();
		LoadDialogFragment dialog = LoadDialogFragment.newInstance(1,
				android.R.style.Theme_Holo_Light_Dialog);
		dialog.setIndeterminateDrawable(R.drawable.progress_loading);
		dialog.setMessage(msg);
		FragmentManager fm = context.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		dialog.show(ft, "dialog");
		return dialog;
	}
	/**
	 * While detached, getActivity() is null; the resulting exception is caught and printed like
	 * any commit failure.
	 */
	public void removeDialog() {
		try {
			FragmentActivity mContext =getActivity();
			FragmentTransaction ft = mContext.getSupportFragmentManager()
					.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			Fragment prev = mContext.getSupportFragmentManager()
					.findFragmentByTag("dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
