/*
 * Drives DeviceApiAdapter and LiveApiAdapter against a BackendServer that is started before and
 * stopped after each test. Demo and alice are logged in during setup, so every test holds both
 * access tokens. Tests change the server through one token and read the result back through the
 * other, or through find. find scans the first page of up to 20 cameras for a live number.
 */
package cc.mivito.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cc.mivito.ausdom.utils.EncrypAES;
import cc.mivito.sdk.api.adapter.DeviceApiAdapter;
import cc.mivito.sdk.api.adapter.LiveApiAdapter;
import cc.mivito.sdk.api.adapter.UserApiAdapter;
import cc.mivito.sdk.result.DeviceVoResult;
import cc.mivito.sdk.result.LiveAuthorizationPagination;
import cc.mivito.sdk.vo.LiveVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.backend.BackendServer;

/**
 * Cameras against the backend stand-in: device check, register, list, status, rename, drop and
 * sharing. The world has demo's cameras 1001 (online) and 1002 (sleeping), alice's 1003 shared with
 * demo, and the unowned CAMUID00000000000004 (serial SN00000004, offline).
 */
public class LiveApiAdapterTest {

    private static final String OPENID = "test-openid";
    private static final String APPID = "test-appid";

    private BackendServer server;
    private LiveApiAdapter lives;
    private DeviceApiAdapter devices;
    private String demo;
    private String alice;

    @Before
    public void start() {
        server = BackendServer.start();
        lives = new LiveApiAdapter(server.url());
        devices = new DeviceApiAdapter(server.url());
        UserApiAdapter users = new UserApiAdapter(server.url());
        demo = users.login(OPENID, APPID, "demo@example.com", "demo1234").getAccessToken();
        alice = users.login(OPENID, APPID, "alice@example.com", "alice1234").getAccessToken();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Returns null when the camera is missing, including when it lies beyond the first page of 20.
     */
    private LiveVo find(String token, long liveNum) {
        for (LiveVo live : lives.list(OPENID, APPID, token, 1, 20).getLives()) {
            if (live.getLiveNum() == liveNum) {
                return live;
            }
        }
        return null;
    }

    @Test
    public void checkOfAnUnownedSerialGivesTheDevice() {
        // An unowned serial gives code 0 with the device's UID and Wi-Fi module.
        DeviceVoResult result = devices.check(OPENID, APPID, demo, "SN00000004");
        assertEquals(0L, (long) result.getCode());
        assertEquals("CAMUID00000000000004", result.getDevice().getUid());
        assertEquals("AP6212", result.getDevice().getWifiMode());
    }

    @Test
    public void checkOfAnUnknownSerialIsRefused() {
        assertEquals(1101L, (long) devices.check(OPENID, APPID, demo, "SN99999999").getCode());
    }

    @Test
    public void checkOfAnAddedSerialSaysByWhom() {
        // The same serial gets 1103 for demo, who already has it, and 1102 for alice, whose
        // account is not its owner.
        assertEquals(1103L, (long) devices.check(OPENID, APPID, demo, "SN00000001").getCode());
        assertEquals(1102L, (long) devices.check(OPENID, APPID, alice, "SN00000001").getCode());
    }

    @Test
    public void registeredCameraIsInTheListAndComesOnline() {
        // The live number returned by register identifies the camera in the later list and status
        // calls.
        long liveNum = lives.register("CAMUID00000000000004", OPENID, APPID, demo, "Porch", 1.6, 1.2, "", "UTC")
                .getLive().getLiveNum();
        LiveVo live = find(demo, liveNum);
        assertEquals("Porch", live.getName());
        // Master is 1 for the account that registered the camera; a shared viewer sees 0.
        assertEquals(1, live.getMaster());
        // The listed password is encrypted and decrypts with EncrypAES to the camera's password.
        assertEquals("cam4pass", EncrypAES.getInstance().DecryptorString(live.getPassword()));
        // Status is 2 while the camera is offline and becomes 0 once setPower turns it online.
        assertEquals(2, lives.status(liveNum, OPENID, APPID, demo, false).getLive().getStatus());
        server.setPower("CAMUID00000000000004", "online");
        assertEquals(0, lives.status(liveNum, OPENID, APPID, demo, false).getLive().getStatus());
        // Once demo has registered the camera, alice's check of its serial gets 1102.
        assertEquals(1102L, (long) devices.check(OPENID, APPID, alice, "SN00000004").getCode());
    }

    @Test
    public void renameChangesTheListedName() {
        assertEquals(0L, (long) lives.rename(1001, OPENID, APPID, demo, "Kitchen").getCode());
        assertEquals("Kitchen", find(demo, 1001).getName());
    }

    @Test
    public void dropNeedsTheAccountPassword() {
        // A wrong account password gets 1203 and leaves the camera in the list.
        assertEquals(1203L, (long) lives.drop(1001, OPENID, APPID, demo, "wrong").getCode());
        assertEquals(1001L, find(demo, 1001).getLiveNum());
        assertEquals(0L, (long) lives.drop(1001, OPENID, APPID, demo, "demo1234").getCode());
        assertNull(find(demo, 1001));
    }

    @Test
    public void sharedCameraIsSeenUntilTheAuthorizationIsRemoved() {
        // Sharing by email makes the camera show up in alice's list with master 0.
        assertEquals(0L, (long) lives.shareToAccount(1001, OPENID, APPID, demo, "alice@example.com").getCode());
        assertEquals(0, find(alice, 1001).getMaster());
        LiveAuthorizationPagination shares = lives.authorizationList(1001, OPENID, APPID, demo);
        assertEquals("alice@example.com", shares.getList().get(0).getUsername());
        // The authorization's id from the share list is what removeLiveAuthorization takes; after
        // removal alice no longer sees 1001.
        long id = shares.getList().get(0).getId();
        assertEquals(0L, (long) lives.removeLiveAuthorization(1001, OPENID, APPID, demo, id).getCode());
        assertNull(find(alice, 1001));
    }

    @Test
    public void scannedSharingCodeAddsTheCamera() {
        String code = lives.generateQRForMaster(1001, OPENID, APPID, demo).getAuthorizationCode();
        // Alice checking the sharing code in place of a serial gets 1114 and gains camera 1001. A
        // second check gets 1103 because she already has it.
        assertEquals(1114L, (long) devices.check(OPENID, APPID, alice, code).getCode());
        assertEquals(0, find(alice, 1001).getMaster());
        assertEquals(1103L, (long) devices.check(OPENID, APPID, alice, code).getCode());
    }
}
