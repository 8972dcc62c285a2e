/*
 * Exercises the console's device side against a BackendServer started before each test: devices,
 * development codes, device models, ROMs, cloud plans and CSV imports. Before each test the demo
 * account is also logged in through the app-side UserApiAdapter, so its token can be used for
 * app-side checks. A typical test makes a change through a console adapter and reads it back
 * through an app-side adapter. App-side adapters are reached by full name or through appLives,
 * because the console package has classes of the same names. Camera passwords come back from the
 * app side encrypted and are compared only after EncrypAES decrypts them. TextFile hands
 * importData an in-memory CSV in the form of an uploaded file.
 */
package cc.mivito.sdk.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import cc.mivito.ausdom.utils.EncrypAES;
import cc.mivito.sdk.api.adapter.UserApiAdapter;
import cc.mivito.sdk.api.adapter.console.DevelopmentCodeApiAdapter;
import cc.mivito.sdk.api.adapter.console.DeviceApiAdapter;
import cc.mivito.sdk.api.adapter.console.DeviceCVRApiAdapter;
import cc.mivito.sdk.api.adapter.console.DeviceModelApiAdapter;
import cc.mivito.sdk.api.adapter.console.DeviceRomApiAdapter;
import cc.mivito.sdk.api.adapter.console.UploadApiAdapter;
import cc.mivito.sdk.api.adapter.console.WiFiModelApiAdapter;
import cc.mivito.sdk.result.UpgradeResult;
import cc.mivito.sdk.result.UploadResult;
import cc.mivito.sdk.result.console.ImportStatusResult;
import cc.mivito.sdk.vo.LiveVo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.web.multipart.MultipartFile;

import stubs.backend.BackendServer;

/** The console's devices, development codes, models, ROMs and cloud plans against the backend stand-in. */
public class ConsoleDeviceApiTest {

    private static final String OPENID = "console-openid";
    private static final String APPID = "console-appid";
    /**
     * CAM1 is the demo account's camera with live id 1001 and model 1; several tests change it.
     */
    private static final String CAM1 = "CAMUID00000000000001";

    private BackendServer server;
    private DeviceApiAdapter devices;
    /**
     * The demo account's access token, fetched again before every test because each test starts a
     * new server.
     */
    private String demo;

    @Before
    public void start() {
        server = BackendServer.start();
        devices = new DeviceApiAdapter(server.url());
        demo = new UserApiAdapter(server.url()).login(OPENID, APPID, "demo@example.com", "demo1234").getAccessToken();
    }

    @After
    public void stop() {
        server.stop();
    }

    private cc.mivito.sdk.api.adapter.LiveApiAdapter appLives() {
        return new cc.mivito.sdk.api.adapter.LiveApiAdapter(server.url());
    }

    @Test
    public void deviceOfANewModelCanBeRegisteredWithItsCapabilities() {
        DevelopmentCodeApiAdapter codes = new DevelopmentCodeApiAdapter(server.url());
        codes.add(OPENID, APPID, "ausdom-950", "P950", "door");
        // No development code is seeded, so the one just added is the only entry and index 0 is
        // its id.
        long codeId = codes.selectList(OPENID, APPID).getList().get(0).getId();
        // The first WiFi model on the server supplies the id that the model add takes as an int.
        long wifi = new WiFiModelApiAdapter(server.url()).selectList(OPENID, APPID).getList().get(0).getId();
        DeviceModelApiAdapter models = new DeviceModelApiAdapter(server.url());
        // The row of ints sets the model's capabilities in the adapter's order; the live
        // registered later is expected to show remote unlock 1 and sensitivity shift 5.
        assertEquals(0L, (long) models.add(OPENID, APPID, codeId, "ausdom-950", "camera", "door camera",
                1, 1, 1, 1, 0, 2, 1, 1, (int) wifi, 5).getCode());
        // The model is found again by the search term 950, because the device add needs its id.
        long modelId = models.list(OPENID, APPID, "950", 1, 20).getList().get(0).getId();
        assertEquals(0L, (long) devices.add(OPENID, APPID, 7, "SN00000950", "CAMUID00000000000950", "02:00:00:00:09:50",
                modelId, 0, 0, "LOT1", "operator").getCode());

        // The app-side check by serial number returns the new model's name, so the device is tied
        // to that model.
        assertEquals("ausdom-950", new cc.mivito.sdk.api.adapter.DeviceApiAdapter(server.url())
                .check(OPENID, APPID, demo, "SN00000950").getDevice().getModel());
        LiveVo live = appLives().register("CAMUID00000000000950", OPENID, APPID, demo, "Door", null, null, null, null).getLive();
        assertEquals(1, live.getRemoteUnlock());
        assertEquals(5, live.getSensitivityShift());
        // The plain password that the console shows must equal the live's password once the latter
        // is decrypted.
        assertEquals(devices.viewPassword(OPENID, APPID, "operator", "CAMUID00000000000950", "::1").getPassword(),
                EncrypAES.getInstance().DecryptorString(live.getPassword()));
    }

    @Test
    public void developmentCodesAreListed() {
        DevelopmentCodeApiAdapter codes = new DevelopmentCodeApiAdapter(server.url());
        codes.add(OPENID, APPID, "ausdom-950", "P950", "door");
        codes.add(OPENID, APPID, "ausdom-960", "P960", "indoor");
        assertEquals("P960", codes.list(OPENID, APPID, "indoor", 1, 20).getList().get(0).getProjectCode());
        assertEquals(2, codes.selectList(OPENID, APPID).getTotal());
    }

    @Test
    public void passwordResetReachesTheOwnerAndUnbindFreesTheDevice() {
        // reset gives CAM1 a new password, which the console shows in plain text and which must
        // differ from the seeded one.
        assertEquals(0L, (long) devices.reset(OPENID, APPID, "operator", CAM1, "::1").getCode());
        String password = devices.viewPassword(OPENID, APPID, "operator", CAM1, "::1").getPassword();
        assertNotEquals("cam1pass", password);
        // Live 1001 is CAM1; the app sees the same new password after decryption, so a reset
        // reaches the owner without a new bind.
        assertEquals(password, EncrypAES.getInstance().DecryptorString(appLives().status(1001, OPENID, APPID, demo, false).getLive().getPassword()));

        // unbind takes CAM1 from its owner, so the demo account's list drops to two lives, and a
        // second unbind gets 1104 because nothing is bound any more.
        assertEquals(0L, (long) devices.unbind(OPENID, APPID, "operator", CAM1, "::1").getCode());
        assertEquals(2, appLives().list(OPENID, APPID, demo, 1, 20).getTotal());
        assertEquals(1104L, (long) devices.unbind(OPENID, APPID, "operator", CAM1, "::1").getCode());
    }

    @Test
    public void importAddsEachGoodLine() {
        // Each line holds one device's comma-separated fields; only the third line is expected to
        // fail, so 3 lines give 2 successes and 1 failure, and its serial SN00000001 lies outside
        // the 90x range of the other two.
        String lines = "0,SN00000901,CAMUID00000000000901,,1,0,0,L9\n"
                + "0,SN00000902,CAMUID00000000000902,,1,0,0,L9\n"
                + "0,SN00000001,CAMUID00000000000903,,1,0,0,L9\n";
        ImportStatusResult status = devices.importData(OPENID, APPID, "operator", new TextFile("devices.csv", lines));
        assertEquals(3, status.getTotal());
        assertEquals(2, status.getSuccess());
        assertEquals(1, status.getFailed());
        // importStatus finds the result again by the uploaded file name, so that name must match
        // the one given to TextFile.
        assertEquals(2, devices.importStatus(OPENID, APPID, "devices.csv").getSuccess());
        // The uid prefix would match all three uids; a total of 2 shows the failed line added no
        // device.
        assertEquals(2, devices.list(OPENID, APPID, "CAMUID0000000000090", 1, 20, false).getTotal());
    }

    @Test
    public void powerReportsShowInTheOnlineLog() {
        // With true as the last argument only online devices are listed, and two are expected to
        // start online.
        assertEquals(2, devices.list(OPENID, APPID, null, 1, 20, true).getTotal());
        // setPower reports the camera online straight to the server; this is expected to add an
        // online-log entry and a third online device.
        server.setPower("CAMUID00000000000004", "online");
        assertEquals("online", devices.onlineLogList(OPENID, APPID, "CAMUID00000000000004", 1, 20).getList().get(0).getStatus());
        assertEquals(3, devices.list(OPENID, APPID, null, 1, 20, true).getTotal());
    }

    @Test
    public void publishedRomIsOfferedToTheCamerasOfItsModel() throws Exception {
        byte[] firmware = "firmware".getBytes(StandardCharsets.UTF_8);
        // Uploads the firmware as a ROM file; the stored name it returns is what saveFileInfo
        // later ties to the ROM.
        UploadResult upload = new UploadApiAdapter(server.url()).version(OPENID, null,
                MultipartBody.Part.createFormData("file", "fw.bin", RequestBody.create(MediaType.parse("application/octet-stream"), firmware)),
                UploadResult.UPLOAD_ROM);
        DeviceRomApiAdapter roms = new DeviceRomApiAdapter(server.url());
        // model 1 is ausdom-921, the model of CAM1
        assertEquals(0L, (long) roms.add(OPENID, APPID, 1, "1.2.0-STABLE", "Faster start", true, 0, "operator", "::1").getCode());
        long romId = roms.selectList(OPENID, APPID, 1).getList().get(0).getId();
        cc.mivito.sdk.api.adapter.DeviceApiAdapter app = new cc.mivito.sdk.api.adapter.DeviceApiAdapter(server.url());
        // Publishing before any file is attached is refused with 1501.
        assertEquals(1501L, (long) roms.publish(OPENID, APPID, romId, "operator", "::1").getCode());
        roms.saveFileInfo(OPENID, APPID, romId, upload.getFile().getName(), firmware.length, "operator", "::1");
        // Until the ROM is published, the app's upgrade check gets 1301 and no offer.
        assertEquals(1301L, (long) app.upgrade(OPENID, APPID, demo, CAM1, "1.1.9").getCode());
        roms.publish(OPENID, APPID, romId, "operator", "::1");

        // Once the ROM is published, a camera reporting 1.1.9 is offered it, with the release note
        // and a download URL that serves the uploaded bytes.
        UpgradeResult offer = app.upgrade(OPENID, APPID, demo, CAM1, "1.1.9");
        assertEquals("Faster start", offer.getReleaseNote());
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(offer.getDownloadURL()).build()).execute()) {
            assertEquals("firmware", response.body().string());
        }
        // A camera reporting 1.2.0 counts as up to date against 1.2.0-STABLE and gets 1301 again.
        assertEquals(1301L, (long) app.upgrade(OPENID, APPID, demo, CAM1, "1.2.0").getCode());
        // The model detail asked with true includes its ROMs, and the first one is the ROM just
        // published.
        assertEquals("1.2.0-STABLE", new DeviceModelApiAdapter(server.url()).detail(OPENID, APPID, 1, true).getDeviceModel().getRoms().get(0).getVersion());
        // The ROM detail asked with false returns no file name, although one was saved.
        assertNull(roms.detail(OPENID, APPID, romId, false).getDeviceRom().getFileName());
        assertEquals(1, roms.list(OPENID, APPID, null, 1, 20, true).getTotal());
    }

    @Test
    public void cloudPlanExpiryCanBeDeferred() {
        DeviceCVRApiAdapter cvr = new DeviceCVRApiAdapter(server.url());
        // The new expiry is the old one plus 86400, and the app's cloud view of live 1001 must
        // show that exact value.
        int expires = cvr.getDeviceCVR(OPENID, APPID, CAM1).getCloudInfo().getExpireTime();
        assertEquals(0L, (long) cvr.deferExpireTime(OPENID, APPID, "operator", CAM1, expires + 86400, "::1").getCode());
        assertEquals(expires + 86400, appLives().cloud(1001, OPENID, APPID, demo).getCloudInfo().getExpireTime());
        // A deferral for the camera with the other uid is refused with 1108.
        assertEquals(1108L, (long) cvr.deferExpireTime(OPENID, APPID, "operator", "CAMUID00000000000002", expires, "::1").getCode());
    }

    /** A text file as a form upload gives it. */
    private static class TextFile implements MultipartFile {
        private final String name;
        private final byte[] content;

        /**
         * The text is encoded as UTF-8 once, so getSize and isEmpty count bytes, not characters.
         */
        TextFile(String name, String content) {
            this.name = name;
            this.content = content.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String getName() {
            return "file";
        }

        @Override
        public String getOriginalFilename() {
            return name;
        }

        @Override
        public String getContentType() {
            return "text/csv";
        }

        @Override
        public boolean isEmpty() {
            return content.length == 0;
        }

        @Override
        public long getSize() {
            return content.length;
        }

        @Override
        public byte[] getBytes() {
            return content;
        }

        @Override
        public InputStream getInputStream() {
            // Each call returns a new stream over the same bytes, so the content can be read more
            // than once.
            return new ByteArrayInputStream(content);
        }

        @Override
        public void transferTo(File dest) {
            throw new UnsupportedOperationException();
        }
    }
}
