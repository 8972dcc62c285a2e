/*
 * Shows the About screen. It sets the title, builds a version label, and renders a QR code that
 * encodes a download link with the app logo drawn over it. It also handles taps on the back button
 * and on the privacy-policy and user-agreement rows. init picks the layout, and initViews fills
 * the injected views.
 */
package cc.mivito.ausdom.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.mivito.ausdom.addCamera.scanner.encode.AONICodeCreator;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.base.BaseActivity;
import cc.mivito.ausdom.base.WebViewActivity;
import cc.mivito.ausdom.common.AONIConstant;
import cc.mivito.ausdom.utils.SystemUtil;
import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AboutAusdomActivity extends BaseActivity {

	@ViewInject(R.id.imageback)
	ImageView backIv;
	@ViewInject(R.id.texttviewtitle)
	TextView titleTv;
	@ViewInject(R.id.download_app)
	ImageView downloadApp;
	@ViewInject(R.id.app_version)
	TextView app_version;

	@Override
	protected void init() {
		layoutId = R.layout.activity_aboutasdom;

	}


	@Override
	protected void initViews() {

		titleTv.setText(R.string.about);

		// The label is the version caption resource followed directly by the version name, with no
		// separator added.
		app_version.setText(getResources().getString(R.string.version_tv) + AusdomApplication.getVersionName(this));

		// createQRImage receives the link text and the decoded logo bitmap, and its result is
		// shown in the download image.
		final Bitmap bitmap;

		if (SystemUtil.getSystemLanguage().equals("zh")) {
			bitmap = AONICodeCreator.createQRImage(this,
					"http://onelink.to/ktyv3n", BitmapFactory.decodeResource(this.getResources(), R.drawable.app_logo));
		} else {
			bitmap = AONICodeCreator.createQRImage(this,
					"http://onelink.to/ktyv3n", BitmapFactory.decodeResource(this.getResources(), R.drawable.app_logo));
		}
		downloadApp.setImageBitmap(bitmap);

	}

	/**
	 * The handler dispatches on the clicked view's id; an id with no matching case does nothing.
	 */
	@OnClick({ 2131296624, 2131296600, 2131296999, 2131297004, 2131296754 })
	public void onClickListner(View view) {

		switch (view.getId()) {


		case R.id.imageback:
			finish();
			// Called after finish so the closing screen leaves with the left-slide animation.
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.privacyPolicylayout:
			// For one specific package name, the policy URL comes from a string resource and opens
			// in an external viewer through ACTION_VIEW. Any other package opens the in-app
			// WebViewActivity with "url" and "title" extras.
			if(getApplicationContext().getPackageName().equals("com.comelitgroup.comelitcam")){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getResources().
						getString(R.string.url_privacy_policy)));
				startActivity(intent);

			}else{
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", AONIConstant.PrivacyPolicy_url);
				intent.putExtra("title", getResources().getString(R.string.aoni_tv_privacypolicy));
				startActivity(intent);
			}

			break;
		case R.id.userprolayout:

			// Same split as the privacy row: an external viewer for that package, the in-app web
			// view with the agreement URL and title for all others.
			if(getApplicationContext().getPackageName().equals("com.comelitgroup.comelitcam")){

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getResources().getString(R.string.url_user_agreement)));
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", AONIConstant.UserAgreement_url);
				intent.putExtra("title", getResources().getString(R.string.tv_termsuse));
				startActivity(intent);
			}

			 break;
		
		
		}

	}

	@Override
	protected void initEvents() {

	}

}
