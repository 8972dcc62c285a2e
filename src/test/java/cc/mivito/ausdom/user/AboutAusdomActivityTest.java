/*
 * Drives the About screen from the Me tab under Robolectric with native graphics, so the QR image
 * holds real pixels that ZXing can decode. The single test checks the version line and decodes the
 * shown QR bitmap back to its text. It then clicks the privacy and terms rows and reads the view
 * intents they fire from the application's started-activity queue.
 */
package cc.mivito.ausdom.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.tabFragment.MyInfoTab;
import cc.mivito.klqlock.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** About: the version, a QR code of the download link that a scanner reads, privacy and terms pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutAusdomActivityTest {

    @Test
    public void showsVersionReadableQrCodeAndOpensPrivacyAndTerms() throws Exception {
        // MyInfoTab.tap returns the activity that the row click starts, so the instanceof check
        // below confirms the row leads to AboutAusdomActivity.
        Activity about = MyInfoTab.tap(MyInfoTab.open(), R.id.about_rl);
        assertTrue(about instanceof AboutAusdomActivity);
        assertTrue(AppRunner.visibleTexts(about).contains("Version " + AusdomApplication.getVersionName(about)));

        // The cast chain requires the image view to hold a BitmapDrawable; any other drawable type
        // fails here with a ClassCastException.
        Bitmap qr = ((BitmapDrawable) ((ImageView) about.findViewById(R.id.download_app)).getDrawable()).getBitmap();
        // getPixels writes one ARGB int per pixel, row by row, so the array needs width times
        // height entries and the stride equals the width.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns luminance into black and white modules; decode throws if it finds
        // no code, which fails the test.
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("http://onelink.to/ktyv3n", new QRCodeReader().decode(scanned).getText());

        about.findViewById(R.id.privacyPolicylayout).performClick();
        // getNextStartedActivity removes and returns the oldest unread intent, so each click is
        // followed by exactly one read, in order.
        Intent privacy = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(about.getString(R.string.url_privacy_policy), privacy.getDataString());
        about.findViewById(R.id.userprolayout).performClick();
        assertEquals(about.getString(R.string.url_user_agreement),
                shadowOf(AppRunner.app()).getNextStartedActivity().getDataString());
    }
}
