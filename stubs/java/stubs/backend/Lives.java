package stubs.backend;

import cc.mivito.ausdom.utils.EncrypAES;
import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.AuthorizationCodeResult;
import cc.mivito.sdk.result.CloudInfoVoResult;
import cc.mivito.sdk.result.DeviceVoResult;
import cc.mivito.sdk.result.LiveAuthorizationPagination;
import cc.mivito.sdk.result.LiveVoPagination;
import cc.mivito.sdk.result.LiveVoResult;
import cc.mivito.sdk.vo.CloudInfoVo;
import cc.mivito.sdk.vo.DeviceVo;
import cc.mivito.sdk.vo.LiveAuthorizationVo;
import cc.mivito.sdk.vo.LiveVo;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Request;

/**
 * Part of the stand-in for the cloud backend: cameras and lives ({@code api/v1/device/{sn}/check},
 * {@code api/v1/live/*}). A live is a camera registered by its owner (master); the owner shares it
 * with other accounts by name or by a sharing code, which the other account scans as if it were a
 * serial.
 */
class Lives {

    /** LiveVo.status of each power state; AddWirelessStep3 takes 0 and 1 as "came online". */
    private static final List<String> POWER = Arrays.asList("online", "sleeping", "offline");
    private static final long DAY = 24 * 3600;

    static class Live {
        long num;
        World.Camera camera;
        World.Account owner;
        String name;
        long bindTime;
        boolean dst;
        /** Each viewer's own UTC offset (setupTimeZone). */
        final Map<World.Account, String> timeZones = new HashMap<>();
        final List<Authorization> shares = new ArrayList<>();
    }

    static class Authorization {
        long id;
        World.Account account;
        long timestamp;
    }

    final Map<Long, Live> lives = new LinkedHashMap<>();
    /** Cloud plans whose expiry the console moved (epoch seconds). */
    final Map<World.Camera, Integer> expires = new HashMap<>();
    private final Map<String, Live> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final long started = System.currentTimeMillis();
    private long nextLive = 1001;
    private long nextAuthorization = 1;
    private final BackendServer server;
    private final Users users;

    Lives(BackendServer server) {
        this.server = server;
        this.users = server.users;
        for (World.Camera camera : server.world.cameras) {
            if (camera.owner != null) {
                Live live = bind(camera, users.find(camera.owner), camera.name);
                for (String email : camera.sharedWith) {
                    share(live, users.find(email));
                }
            }
        }
        server.route("api/v1/device/{}/check", this::check);
        server.route("api/v1/live", this::list);
        server.route("api/v1/live/{}/register", this::register);
        server.route("api/v1/live/{}/status", r -> live(seen(r), users.user(r)));
        server.route("api/v1/live/{}/rename", this::rename);
        server.route("api/v1/live/{}/drop", this::drop);
        server.route("api/v1/live/{}/removeLive", this::removeLive);
        server.route("api/v1/live/{}/switch_dst", this::dst);
        server.route("api/v1/live/{}/authorizationList", this::authorizationList);
        server.route("api/v1/live/{}/removeLiveAuthorization", this::removeAuthorization);
        server.route("api/v1/live/{}/generateQRForMaster", this::generateQR);
        server.route("api/v1/live/{}/shareToAccount", this::shareToAccount);
        server.route("api/v1/live/{}/cloud", this::cloud);
    }

    boolean setPower(String uid, String power) {
        World.Camera camera = camera(uid);
        if (camera == null || !POWER.contains(power)) {
            return false;
        }
        camera.power = power;
        return true;
    }

    /** The account is gone: the lives it owns and the shares it was given go with it. */
    void accountRemoved(World.Account account) {
        for (Live live : new ArrayList<>(lives.values())) {
            if (live.owner == account) {
                remove(live);
            }
            live.shares.removeIf(a -> a.account == account);
        }
    }

    /** The live of the camera with this uid in the request account's list; else 1104. */
    Live seen(String uid, World.Account account) {
        for (Live live : lives.values()) {
            if (live.camera.uid.equalsIgnoreCase(uid) && sees(live, account)) {
                return live;
            }
        }
        throw new Fail(Codes.NO_SUCH_LIVE, "this camera is not in your list");
    }

    World.Camera camera(String key) {
        for (World.Camera camera : server.world.cameras) {
            if (camera.uid.equalsIgnoreCase(key) || camera.sn.equalsIgnoreCase(key)) {
                return camera;
            }
        }
        return null;
    }

    Live liveOf(World.Camera camera) {
        for (Live live : lives.values()) {
            if (live.camera == camera) {
                return live;
            }
        }
        return null;
    }

    private static boolean sees(Live live, World.Account account) {
        if (live.owner == account) {
            return true;
        }
        for (Authorization a : live.shares) {
            if (a.account == account) {
                return true;
            }
        }
        return false;
    }

    private Live bind(World.Camera camera, World.Account owner, String name) {
        Live live = new Live();
        live.num = nextLive++;
        live.camera = camera;
        live.owner = owner;
        live.name = name;
        live.bindTime = System.currentTimeMillis();
        lives.put(live.num, live);
        return live;
    }

    private void share(Live live, World.Account account) {
        Authorization a = new Authorization();
        a.id = nextAuthorization++;
        a.account = account;
        a.timestamp = System.currentTimeMillis();
        live.shares.add(a);
    }

    void remove(Live live) {
        lives.remove(live.num);
        codes.values().removeIf(l -> l == live);
    }

    /** Fails when the camera already has an owner: 1103 if it is in this account's list, else 1102. */
    private static void refuseBound(Live live, World.Account account) {
        if (live != null) {
            throw sees(live, account) ? new Fail(Codes.ADDED_BY_YOU, "this camera is already in your list")
                    : new Fail(Codes.ADDED_BY_OTHER, "this camera has been added by another account");
        }
    }

    /** The path's live when the request account sees it; else 1104. */
    Live seen(Request r) {
        World.Account account = users.user(r);
        Live live = null;
        try {
            live = lives.get(Long.parseLong(r.param(0)));
        } catch (NumberFormatException e) {
            // not a live number
        }
        if (live == null || !sees(live, account)) {
            throw new Fail(Codes.NO_SUCH_LIVE, "this camera is not in your list");
        }
        return live;
    }

    /** The path's live when the request account owns it; else 1104 or 1105. */
    private Live owned(Request r) {
        Live live = seen(r);
        if (live.owner != users.user(r)) {
            throw new Fail(Codes.NOT_OWNER, "only the camera's owner may do this");
        }
        return live;
    }

    LiveVo vo(Live live, World.Account viewer) {
        World.Camera c = live.camera;
        World.Oss oss = server.world.oss;
        boolean cloud = c.cloudStore == 1;
        LiveVo vo = new LiveVo();
        vo.setLiveNum(live.num);
        vo.setUid(c.uid);
        vo.setSn(c.sn);
        vo.setMac(c.mac);
        vo.setName(live.name);
        vo.setPassword(encrypt(c.password));
        vo.setModel(c.model);
        vo.setBindTimeStamp(live.bindTime);
        vo.setMaster(live.owner == viewer ? 1 : 0);
        vo.setStatus(POWER.indexOf(c.power));
        vo.setRemoteWakeup(c.remoteWakeup);
        vo.setRemoteUnlock(c.remoteUnlock);
        vo.setTalkBack(c.talkBack);
        vo.setDeviceLogger(c.deviceLogger);
        vo.setWifiMode(c.wifiMode);
        vo.setWifiConfig(c.wifiConfig);
        vo.setSensitivityShift(c.sensitivityShift);
        vo.setCloudStore(c.cloudStore);
        vo.setCvr_day(c.cloudDays);
        vo.setCvr_type(c.cloudDays > 0 ? 1 : 0);
        // the OSS replacement's address can be set at run time
        vo.setEndPoint(encrypt(cloud ? System.getProperty("stubs.oss.endpoint", oss.endPoint) : ""));
        vo.setBucket(encrypt(cloud ? oss.bucket : ""));
        vo.setAccessKeyId(encrypt(cloud ? oss.accessKeyId : ""));
        vo.setAccessKeySecret(encrypt(cloud ? oss.accessKeySecret : ""));
        vo.setDst(live.dst);
        vo.setTimeZone(live.timeZones.get(viewer));
        return vo;
    }

    /** Hex of AES with the app's key, as the app's EncrypAES decrypts it. */
    private static String encrypt(String plain) {
        try {
            return EncrypAES.byteArr2HexStr(EncrypAES.getInstance().Encrytor(plain));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    LiveVoResult live(Live live, World.Account viewer) {
        LiveVoResult result = BackendServer.ok(new LiveVoResult());
        result.setLive(vo(live, viewer));
        return result;
    }

    /** A serial (or uid) of an unowned camera; or a sharing code, which adds the shared camera. */
    private Object check(Request r) {
        World.Account account = users.user(r);
        String key = r.param(0);
        World.Camera camera = camera(key);
        if (camera == null) {
            Live shared = codes.get(key);
            if (shared == null) {
                throw new Fail(Codes.UNKNOWN_DEVICE, "unknown device: " + key);
            }
            if (sees(shared, account)) {
                throw new Fail(Codes.ADDED_BY_YOU, "this camera is already in your list");
            }
            share(shared, account);
            throw new Fail(Codes.AUTHORIZED, "authorization granted");
        }
        refuseBound(liveOf(camera), account);
        DeviceVo device = new DeviceVo();
        device.setUid(camera.uid);
        device.setModel(camera.model);
        device.setWifiMode(camera.wifiMode);
        device.setWifiConfig(camera.wifiConfig);
        DeviceVoResult result = BackendServer.ok(new DeviceVoResult());
        result.setDevice(device);
        return result;
    }

    private Object list(Request r) {
        World.Account account = users.user(r);
        int page = Math.max(1, r.number("page", 1));
        int rows = r.number("rows", 20);
        if (rows <= 0) {
            rows = 20;
        }
        List<LiveVo> all = new ArrayList<>();
        for (Live live : lives.values()) {
            if (sees(live, account)) {
                all.add(vo(live, account));
            }
        }
        LiveVoPagination result = BackendServer.ok(new LiveVoPagination());
        result.setPage(page);
        result.setRows(rows);
        result.setTotal(all.size());
        int from = Math.min(all.size(), (page - 1) * rows);
        result.setLives(new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows))));
        return result;
    }

    private Object register(Request r) {
        World.Account account = users.user(r);
        World.Camera camera = null;
        for (World.Camera c : server.world.cameras) {
            if (c.uid.equalsIgnoreCase(r.param(0))) {
                camera = c;
                break;
            }
        }
        if (camera == null) {
            throw new Fail(Codes.UNKNOWN_DEVICE, "unknown device: " + r.param(0));
        }
        refuseBound(liveOf(camera), account);
        String name = r.query("name");
        return live(bind(camera, account, name != null ? name : camera.name), account);
    }

    private Object rename(Request r) {
        Live live = owned(r);
        live.name = r.required("newName");
        return live(live, live.owner);
    }

    /** The owner deletes the camera, confirmed with the account password. */
    private Object drop(Request r) {
        Live live = owned(r);
        if (!live.owner.password.equals(r.required("password"))) {
            throw new Fail(Codes.WRONG_PASSWORD, "wrong password");
        }
        remove(live);
        return BackendServer.ok(new BaseResult());
    }

    /** A shared account takes the camera off its list. */
    private Object removeLive(Request r) {
        Live live = seen(r);
        World.Account account = users.user(r);
        if (live.owner == account) {
            throw new Fail(Codes.OWNER_DROPS, "the owner deletes the camera in its settings");
        }
        live.shares.removeIf(a -> a.account == account);
        return BackendServer.ok(new BaseResult());
    }

    private Object dst(Request r) {
        Live live = owned(r);
        live.dst = Boolean.parseBoolean(r.required("enable"));
        return BackendServer.ok(new BaseResult());
    }

    private Object authorizationList(Request r) {
        Live live = owned(r);
        List<LiveAuthorizationVo> list = new ArrayList<>();
        for (Authorization a : live.shares) {
            LiveAuthorizationVo vo = new LiveAuthorizationVo();
            vo.setId(a.id);
            vo.setUsername(a.account.email);
            vo.setTimestamp(a.timestamp);
            list.add(vo);
        }
        LiveAuthorizationPagination result = BackendServer.ok(new LiveAuthorizationPagination());
        result.setList(list);
        result.setPage(1);
        result.setRows(list.size());
        result.setTotal(list.size());
        return result;
    }

    private Object removeAuthorization(Request r) {
        Live live = owned(r);
        long id = r.number("authorizationId");
        if (!live.shares.removeIf(a -> a.id == id)) {
            throw new Fail(Codes.NO_SUCH_AUTHORIZATION, "no such authorization");
        }
        return BackendServer.ok(new BaseResult());
    }

    /** A new sharing code for the QR the owner shows; it stays valid while the live exists. */
    private Object generateQR(Request r) {
        Live live = owned(r);
        String code = "AUTH" + Long.toHexString(random.nextLong()).toUpperCase();
        codes.put(code, live);
        AuthorizationCodeResult result = BackendServer.ok(new AuthorizationCodeResult());
        result.setAuthorizationCode(code);
        return result;
    }

    private Object shareToAccount(Request r) {
        Live live = owned(r);
        World.Account other = server.extras.account(r.required("account"));
        if (other == null) {
            throw new Fail(Codes.NO_SUCH_ACCOUNT, "this account is not registered");
        }
        if (sees(live, other)) {
            throw new Fail(Codes.ADDED_BY_YOU, "the camera is already in the list of " + other.email);
        }
        share(live, other);
        return BackendServer.ok(new BaseResult());
    }

    private Object cloud(Request r) {
        CloudInfoVoResult result = BackendServer.ok(new CloudInfoVoResult());
        result.setCloudInfo(cloudInfo(seen(r).camera));
        return result;
    }

    /**
     * The camera's cloud plan: bought 30 days before the server started, for a year unless the
     * console moved its expiry; null without days.
     */
    CloudInfoVo cloudInfo(World.Camera camera) {
        int days = camera.cloudDays;
        CloudInfoVo info = null;
        if (days > 0) {
            info = new CloudInfoVo();
            info.setName(Goods.name(days));
            info.setDetails(Goods.details(days));
            info.setPayTime((int) (started / 1000 - 30 * DAY));
            info.setExpireTime(expires.getOrDefault(camera, info.getPayTime() + (int) (365 * DAY)));
        }
        return info;
    }
}
