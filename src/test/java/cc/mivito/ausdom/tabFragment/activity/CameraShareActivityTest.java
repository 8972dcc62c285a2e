package cc.mivito.ausdom.tabFragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;

import cc.mivito.ausdom.AppRunner;
import cc.mivito.ausdom.base.AusdomApplication;
import cc.mivito.ausdom.cameraSetting.CameraScreens;
import cc.mivito.klqlock.R;
import cc.mivito.sdk.api.adapter.DeviceApiAdapter;
import cc.mivito.sdk.api.adapter.UserApiAdapter;
import cc.mivito.sdk.vo.LiveVo;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sharing a camera (CameraShareActivity, the Share button of a camera in the Devices tab): the owner's QR code and
 * sharing to an account; the other account then has the camera in its list.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraShareActivityTest {

    /**
     * Id under which the owner's "Living room" camera is looked up in alice's list once it has
     * been shared.
     */
    private static final String LIVING_ROOM = "CAMUID00000000000001";

    /**
     * Share is tapped only after the row shows the camera online.
     */
    private Activity openShare() {
        Activity main = CameraScreens.main("demo@example.com", "demo1234");
        CameraScreens.waitOnline(main, "Living room");
        return CameraScreens.tapRow(main, "Living room", R.id.share_camera);
    }

    /** The QR code holds a sharing code of the backend, renewed each minute; scanning it shares the camera. */
    @Test
    public void qrCodeSharesTheCameraAndIsRenewedEachMinute() throws Exception {
        Activity share = openShare();
        ImageView qr = share.findViewById(R.id.ecoder_image);
        // read() casts to BitmapDrawable, so wait until the image actually holds the drawn code.
        assertTrue(AppRunner.runUntil(10000, () -> qr.getDrawable() instanceof BitmapDrawable));
        String code = read(qr.getDrawable());

        // The first code is kept, and the test waits for the next minute's code before using it.
        String renewed = read(waitForNew(qr, qr.getDrawable()));

        assertNotEquals(code, renewed);
        // alice scans the first code: the backend grants her the camera
        DeviceApiAdapter devices = new DeviceApiAdapter(AppRunner.backend().url());
        // The first code is checked only after it was renewed, so the older code must still grant
        // the camera; the check answers 1114 here.
        assertEquals(1114L, (long) devices.check(AusdomApplication.openid, AusdomApplication.appid, token("alice@example.com",
                "alice1234"), code).getCode());
        LiveVo shared = CameraScreens.liveOf("alice@example.com", "alice1234", LIVING_ROOM);
        assertNotNull(shared);
        // Master 0: alice gets the camera as a shared user, not as its owner.
        assertEquals(0, shared.getMaster());
    }

    @Test
    public void shareToAccountPutsTheCameraInTheOtherAccountsList() {
        Activity share = openShare();
        EditText account = share.findViewById(R.id.input_share_account);
        // The leading space is deliberate: the share must still reach alice's account.
        account.setText(" alice@example.com");

        share.findViewById(R.id.btn_share).performClick();

        assertTrue(AppRunner.runUntil(10000, () -> share.getString(R.string.aoni_share_successful)
                .equals(AppRunner.latestToast())));
        // The field is emptied once the share succeeds.
        assertEquals("", account.getText().toString());
        assertEquals("Living room", CameraScreens.liveOf("alice@example.com", "alice1234", LIVING_ROOM).getName());
    }

    private static Drawable waitForNew(ImageView qr, Drawable old) {
        // Identity comparison: renewal must install a new drawable. The 70 s wait is one minute of
        // renewal plus 10 s of margin.
        assertTrue(AppRunner.runUntil(70000, () -> qr.getDrawable() != old));
        return qr.getDrawable();
    }

    /** The text of the QR code the drawable shows. */
    private static String read(Drawable drawable) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // getPixels writes ARGB ints row by row with stride = width, the layout RGBLuminanceSource
        // reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // the image is the code alone, as drawn: read without that hint, about one code in 75 is not found
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /**
     * Signs alice in directly against the backend, with the app's openid and appid, to get her
     * access token.
     */
    private static String token(String email, String password) {
        UserApiAdapter users = new UserApiAdapter(AppRunner.backend().url());
        users.setOpenId(AusdomApplication.openid);
        users.setAppId(AusdomApplication.appid);
        return users.login(email, password).getAccessToken();
    }
}
