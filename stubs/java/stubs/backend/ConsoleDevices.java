package stubs.backend;

import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.DeviceVoResult;
import cc.mivito.sdk.result.UpgradeResult;
import cc.mivito.sdk.result.console.DevelopmentCodePagination;
import cc.mivito.sdk.result.console.DeviceCVRResult;
import cc.mivito.sdk.result.console.DeviceInfoPagination;
import cc.mivito.sdk.result.console.DeviceInfoResult;
import cc.mivito.sdk.result.console.DeviceModelPagination;
import cc.mivito.sdk.result.console.DeviceModelResult;
import cc.mivito.sdk.result.console.DeviceOnlineLogPagination;
import cc.mivito.sdk.result.console.DevicePasswordResult;
import cc.mivito.sdk.result.console.DeviceRomPagination;
import cc.mivito.sdk.result.console.DeviceRomResult;
import cc.mivito.sdk.result.console.ImportStatusResult;
import cc.mivito.sdk.result.console.WiFiModelPagination;
import cc.mivito.sdk.vo.DeviceVo;
import cc.mivito.sdk.vo.console.DevelopmentCodeVo;
import cc.mivito.sdk.vo.console.DeviceModelVo;
import cc.mivito.sdk.vo.console.DeviceOnlineLogVo;
import cc.mivito.sdk.vo.console.DeviceRomVo;
import cc.mivito.sdk.vo.console.WiFiModelVo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Request;

/**
 * Part of the stand-in for the cloud backend: the console's devices (the world's cameras; id is
 * the place in the world's list, from 1), their power reports, development codes, Wi-Fi modules
 * and device models (both seeded from the world's cameras), ROMs and cloud plans; and the app's
 * device info and firmware check ({@code api/v1/device/<uid>/info|upgrade}), which offers the
 * newest published ROM of the camera's model.
 * <p>
 * A device import is a text file of lines "customerId,sn,uid,mac,modelId,romId,productDate,productLot",
 * each added as console/device/add adds one.
 */
class ConsoleDevices {

    private static final String LETTERS = "abcdefghijkmnpqrstuvwxyz23456789";

    private final BackendServer server;
    private final Map<Long, DevelopmentCodeVo> codes = new LinkedHashMap<>();
    private final Map<Long, WiFiModelVo> wifiModels = new LinkedHashMap<>();
    private final Map<Long, DeviceModelVo> models = new LinkedHashMap<>();
    private final Map<Long, DeviceRomVo> roms = new LinkedHashMap<>();
    /** The console's record of each camera (supplier, ROM, production); the rest is filled from the camera. */
    private final Map<World.Camera, DeviceVo> records = new HashMap<>();
    private final List<DeviceOnlineLogVo> powerLog = new ArrayList<>();
    private final Map<String, ImportStatusResult> imports = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    ConsoleDevices(BackendServer server) {
        this.server = server;
        for (World.Camera c : server.world.cameras) {
            WiFiModelVo wifi = wifiModel(c.wifiMode);
            if (wifi == null) {
                wifi = new WiFiModelVo();
                wifi.setId(wifiModels.size() + 1);
                wifi.setName(c.wifiMode);
                wifiModels.put(wifi.getId(), wifi);
            }
            if (model(c.model) == null) {
                DeviceModelVo m = new DeviceModelVo();
                m.setId(models.size() + 1);
                m.setModel(c.model);
                m.setRemoteWakeup(c.remoteWakeup);
                m.setRemoteUnlock(c.remoteUnlock);
                m.setWifiConfig(c.wifiConfig);
                m.setTalkBack(c.talkBack);
                m.setDeviceLogger(c.deviceLogger);
                m.setWifiModel((int) wifi.getId());
                m.setSensitivityShift(c.sensitivityShift);
                models.put(m.getId(), m);
            }
        }
        Console.route(server, "console/device/add", r -> {
            add(r.number("customerId"), r.required("sn"), r.required("uid"), r.query("mac"), r.number("modelId"),
                    r.number("romId"), r.number("productDate"), r.query("productLot"));
            return BackendServer.ok(new BaseResult());
        });
        Console.route(server, "console/device/detail", r -> {
            long id = r.number("id");
            if (id < 1 || id > server.world.cameras.size()) {
                throw new Fail(Codes.NO_SUCH_RECORD, "no device has the id " + id);
            }
            DeviceInfoResult result = BackendServer.ok(new DeviceInfoResult());
            result.setDevice(vo(server.world.cameras.get((int) id - 1)));
            return result;
        });
        Console.route(server, "console/device/list", this::list);
        Console.route(server, "console/device/onlineLogList", this::powerLog);
        Console.route(server, "console/device/importData", this::importData);
        Console.route(server, "console/device/importStatus", r -> {
            ImportStatusResult status = imports.get(r.required("filename"));
            if (status == null) {
                throw new Fail(Codes.NO_SUCH_RECORD, "no import has this file name");
            }
            return status;
        });
        Console.route(server, "console/device/reset", r -> {
            camera(r).password = password();
            return BackendServer.ok(new BaseResult());
        });
        Console.route(server, "console/device/viewPassword", r -> {
            DevicePasswordResult result = BackendServer.ok(new DevicePasswordResult());
            result.setPassword(camera(r).password);
            return result;
        });
        Console.route(server, "console/device/unbind", r -> {
            Lives.Live live = server.lives.liveOf(camera(r));
            if (live == null) {
                throw new Fail(Codes.NO_SUCH_LIVE, "this device is not bound");
            }
            server.lives.remove(live);
            return BackendServer.ok(new BaseResult());
        });
        Console.route(server, "console/device/updateCustomer", r -> {
            vo(camera(r)).setCustomerId(r.number("customerId"));
            return BackendServer.ok(new BaseResult());
        });
        Console.route(server, "console/device/updateCustomerModel", r -> {
            World.Camera camera = camera(r);
            DeviceModelVo m = model(r.required("customerModel"));
            if (m == null) {
                throw new Fail(Codes.NO_SUCH_RECORD, "no device model has this name");
            }
            apply(camera, m);
            return BackendServer.ok(new BaseResult());
        });
        Console.route(server, "console/developmentCode/add", r -> {
            DevelopmentCodeVo code = new DevelopmentCodeVo();
            code.setId(codes.size() + 1);
            code.setModel(r.required("model"));
            code.setProjectCode(r.required("projectCode"));
            code.setScheme(r.query("scheme"));
            codes.put(code.getId(), code);
            return BackendServer.ok(new BaseResult());
        });
        Console.route(server, "console/developmentCode/list", r -> {
            List<DevelopmentCodeVo> all = new ArrayList<>();
            for (DevelopmentCodeVo code : codes.values()) {
                if (Console.matches(r.query("keywords"), code.getModel(), code.getProjectCode(), code.getScheme())) {
                    all.add(code);
                }
            }
            DevelopmentCodePagination result = BackendServer.ok(new DevelopmentCodePagination());
            result.setList(Console.page(result, all, r));
            return result;
        });
        Console.route(server, "console/developmentCode/selectList", r -> {
            DevelopmentCodePagination result = BackendServer.ok(new DevelopmentCodePagination());
            result.setList(whole(result, new ArrayList<>(codes.values())));
            return result;
        });
        Console.route(server, "console/wifi/selectList", r -> {
            WiFiModelPagination result = BackendServer.ok(new WiFiModelPagination());
            result.setList(whole(result, new ArrayList<>(wifiModels.values())));
            return result;
        });
        Console.route(server, "console/deviceModel/add", this::addModel);
        Console.route(server, "console/deviceModel/list", r -> {
            List<DeviceModelVo> all = new ArrayList<>();
            for (DeviceModelVo m : models.values()) {
                if (Console.matches(r.query("keywords"), m.getModel(), m.getType(), m.getDescription())) {
                    all.add(m);
                }
            }
            DeviceModelPagination result = BackendServer.ok(new DeviceModelPagination());
            result.setList(Console.page(result, all, r));
            return result;
        });
        Console.route(server, "console/deviceModel/selectList", r -> {
            DeviceModelPagination result = BackendServer.ok(new DeviceModelPagination());
            result.setList(whole(result, new ArrayList<>(models.values())));
            return result;
        });
        Console.route(server, "console/deviceModel/detail", r -> {
            DeviceModelVo m = Console.copy(Console.record(models, r.number("id"), "device model"));
            if (Boolean.parseBoolean(r.query("flag"))) {
                m.setRoms(romsOf(m.getId()));
            }
            DeviceModelResult result = BackendServer.ok(new DeviceModelResult());
            result.setDeviceModel(m);
            return result;
        });
        Console.route(server, "console/deviceRom/add", r -> {
            DeviceRomVo rom = new DeviceRomVo();
            rom.setModelId(Console.record(models, r.number("modelId"), "device model").getId());
            rom.setId(roms.size() + 1);
            rom.setVersion(r.required("version"));
            rom.setChanges(r.query("changes"));
            rom.setMustUpgrade(Boolean.parseBoolean(r.query("mustUpgrade")));
            rom.setMinimumBuild(r.number("minimumBuild", 0));
            roms.put(rom.getId(), rom);
            return BackendServer.ok(new BaseResult());
        });
        Console.route(server, "console/deviceRom/saveFileInfo", r -> {
            DeviceRomVo rom = Console.record(roms, r.number("romId"), "ROM");
            if (!server.console.files.containsKey(r.required("fileName"))) {
                throw new Fail(Codes.NO_SUCH_RECORD, "no uploaded file has this name");
            }
            rom.setFileName(r.required("fileName"));
            rom.setFileSize(r.number("fileSize"));
            return BackendServer.ok(new BaseResult());
        });
        Console.route(server, "console/deviceRom/publish", r -> {
            DeviceRomVo rom = Console.record(roms, r.number("romId"), "ROM");
            if (rom.getFileName() == null) {
                throw new Fail(Codes.NO_SUCH_RECORD, "the ROM has no file yet");
            }
            rom.setPublished(true);
            return BackendServer.ok(new BaseResult());
        });
        Console.route(server, "console/deviceRom/list", r -> {
            boolean publishedOnly = Boolean.parseBoolean(r.query("flag"));
            List<DeviceRomVo> all = new ArrayList<>();
            for (DeviceRomVo rom : roms.values()) {
                if ((rom.isPublished() || !publishedOnly)
                        && Console.matches(r.query("keywords"), rom.getVersion(), rom.getChanges(), models.get(rom.getModelId()).getModel())) {
                    all.add(withoutFile(rom));
                }
            }
            DeviceRomPagination result = BackendServer.ok(new DeviceRomPagination());
            result.setList(Console.page(result, all, r));
            return result;
        });
        Console.route(server, "console/deviceRom/detail", r -> {
            DeviceRomVo rom = Console.record(roms, r.number("id"), "ROM");
            DeviceRomResult result = BackendServer.ok(new DeviceRomResult());
            result.setDeviceRom(Boolean.parseBoolean(r.query("flag")) ? rom : withoutFile(rom));
            return result;
        });
        Console.route(server, "console/deviceRom/selectList", r -> {
            DeviceRomPagination result = BackendServer.ok(new DeviceRomPagination());
            result.setList(whole(result, romsOf(Console.record(models, r.number("modelId"), "device model").getId())));
            return result;
        });
        Console.route(server, "console/deviceCVR/{}", r -> {
            DeviceCVRResult result = BackendServer.ok(new DeviceCVRResult());
            result.setCloudInfo(server.lives.cloudInfo(camera(r.param(0))));
            return result;
        });
        Console.route(server, "console/deviceCVR/{}/{}", this::deferExpireTime);
        server.route("api/v1/device/{}/info", r -> {
            DeviceVoResult result = BackendServer.ok(new DeviceVoResult());
            result.setDevice(vo(server.lives.seen(r.param(0), server.users.user(r)).camera));
            return result;
        });
        server.route("api/v1/device/{}/upgrade", this::upgrade);
    }

    /** The camera's device record, up to date. */
    DeviceVo vo(World.Camera c) {
        DeviceVo vo = records.computeIfAbsent(c, k -> new DeviceVo());
        vo.setId(server.world.cameras.indexOf(c) + 1);
        vo.setUid(c.uid);
        vo.setSn(c.sn);
        vo.setMac(c.mac);
        vo.setModel(c.model);
        vo.setModelId(model(c.model).getId());
        vo.setWifiMode(c.wifiMode);
        vo.setWifiConfig(c.wifiConfig);
        vo.setStatus(c.power);
        return vo;
    }

    /** A camera reported its power state: its online log keeps it, newest first. */
    void powerReported(String uid, String power) {
        DeviceOnlineLogVo log = new DeviceOnlineLogVo();
        log.setUid(server.lives.camera(uid).uid);
        log.setStatus(power);
        log.setTimestamp(System.currentTimeMillis());
        powerLog.add(0, log);
    }

    /** Paging fields for a list given whole. */
    private static <T> List<T> whole(BasePagination result, List<T> all) {
        result.setPage(1);
        result.setRows(all.size());
        result.setTotal(all.size());
        return all;
    }

    private World.Camera camera(String uid) {
        World.Camera camera = server.lives.camera(uid);
        if (camera == null) {
            throw new Fail(Codes.UNKNOWN_DEVICE, "unknown device: " + uid);
        }
        return camera;
    }

    private World.Camera camera(Request r) {
        return camera(r.required("uid"));
    }

    private WiFiModelVo wifiModel(String name) {
        for (WiFiModelVo wifi : wifiModels.values()) {
            if (wifi.getName().equalsIgnoreCase(name)) {
                return wifi;
            }
        }
        return null;
    }

    private DeviceModelVo model(String name) {
        for (DeviceModelVo m : models.values()) {
            if (m.getModel().equalsIgnoreCase(name)) {
                return m;
            }
        }
        return null;
    }

    /** The camera takes the model's name, Wi-Fi module and capabilities. */
    private void apply(World.Camera c, DeviceModelVo m) {
        c.model = m.getModel();
        c.wifiMode = wifiModels.get((long) m.getWifiModel()).getName();
        c.wifiConfig = m.getWifiConfig();
        c.remoteWakeup = m.getRemoteWakeup();
        c.remoteUnlock = m.getRemoteUnlock();
        c.talkBack = m.getTalkBack();
        c.deviceLogger = m.getDeviceLogger();
        c.sensitivityShift = m.getSensitivityShift();
    }

    private String password() {
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return password.toString();
    }

    /** A new camera of the model, unbound and not yet reported online, with a new password. */
    private void add(long customerId, String sn, String uid, String mac, long modelId, long romId, long productDate, String productLot) {
        if (server.lives.camera(sn) != null || server.lives.camera(uid) != null) {
            throw new Fail(Codes.RECORD_EXISTS, "a device has this serial or uid already");
        }
        DeviceModelVo m = Console.record(models, modelId, "device model");
        if (romId != 0) {
            Console.record(roms, romId, "ROM");
        }
        World.Camera c = new World.Camera();
        c.uid = uid;
        c.sn = sn;
        c.mac = mac;
        c.password = password();
        c.name = m.getModel();
        c.power = "offline";
        apply(c, m);
        server.world.cameras.add(c);
        DeviceVo record = vo(c);
        record.setCustomerId(customerId);
        record.setRomId(romId);
        record.setProductDate(productDate);
        record.setProductLot(productLot);
    }

    private Object list(Request r) {
        boolean onlineOnly = Boolean.parseBoolean(r.query("flag"));
        List<DeviceVo> all = new ArrayList<>();
        for (World.Camera c : server.world.cameras) {
            if ((!onlineOnly || "online".equals(c.power)) && Console.matches(r.query("keywords"), c.uid, c.sn, c.mac, c.model)) {
                all.add(vo(c));
            }
        }
        DeviceInfoPagination result = BackendServer.ok(new DeviceInfoPagination());
        result.setList(Console.page(result, all, r));
        return result;
    }

    private Object powerLog(Request r) {
        World.Camera camera = camera(r);
        List<DeviceOnlineLogVo> all = new ArrayList<>();
        for (DeviceOnlineLogVo log : powerLog) {
            if (log.getUid().equals(camera.uid)) {
                all.add(log);
            }
        }
        DeviceOnlineLogPagination result = BackendServer.ok(new DeviceOnlineLogPagination());
        result.setList(Console.page(result, all, r));
        return result;
    }

    /** Adds the devices of each line; the import's status is kept under the file's name. */
    private Object importData(Request r) {
        Map.Entry<String, byte[]> file = Console.multipartFile(r.body);
        if (file == null) {
            throw new Fail(Codes.MISSING, "file is required");
        }
        ImportStatusResult status = BackendServer.ok(new ImportStatusResult());
        status.setFilename(file.getKey());
        for (String line : new String(file.getValue(), StandardCharsets.UTF_8).split("\r?\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            status.setTotal(status.getTotal() + 1);
            String[] f = line.split(",", -1);
            try {
                add(Long.parseLong(f[0].trim()), f[1].trim(), f[2].trim(), f[3].trim(), Long.parseLong(f[4].trim()),
                        Long.parseLong(f[5].trim()), Long.parseLong(f[6].trim()), f[7].trim());
                status.setSuccess(status.getSuccess() + 1);
            } catch (RuntimeException e) {
                status.setFailed(status.getFailed() + 1);
            }
        }
        imports.put(file.getKey(), status);
        return status;
    }

    private Object addModel(Request r) {
        DeviceModelVo m = new DeviceModelVo();
        m.setDevelopmentCodeId(Console.record(codes, r.number("developmentCodeId"), "development code").getId());
        m.setModel(r.required("model"));
        if (model(m.getModel()) != null) {
            throw new Fail(Codes.RECORD_EXISTS, "a device model has this name already");
        }
        m.setWifiModel((int) Console.record(wifiModels, r.number("wifiModel"), "Wi-Fi module").getId());
        m.setId(models.size() + 1);
        m.setType(r.query("type"));
        m.setDescription(r.query("description"));
        m.setRemoteWakeup(r.number("remoteWakeup", 0));
        m.setRemoteUnlock(r.number("remoteUnlock", 0));
        m.setWifiConfig(r.number("wifiConfig", 0));
        m.setHuman(r.number("human", 0));
        m.setPtz(r.number("ptz", 0));
        m.setTalkBack(r.number("talkBack", 0));
        m.setAudio(r.number("audio", 0));
        m.setDeviceLogger(r.number("deviceLogger", 0));
        m.setSensitivityShift(r.number("sensitivityShift", 0));
        models.put(m.getId(), m);
        return BackendServer.ok(new BaseResult());
    }

    private static DeviceRomVo withoutFile(DeviceRomVo rom) {
        DeviceRomVo copy = Console.copy(rom);
        copy.setFileName(null);
        copy.setFileSize(0);
        return copy;
    }

    private List<DeviceRomVo> romsOf(long modelId) {
        List<DeviceRomVo> list = new ArrayList<>();
        for (DeviceRomVo rom : roms.values()) {
            if (rom.getModelId() == modelId) {
                list.add(withoutFile(rom));
            }
        }
        return list;
    }

    /** Moves the expiry of the camera's cloud plan to newExpireTime (epoch seconds, as CloudInfoVo has it). */
    private Object deferExpireTime(Request r) {
        World.Camera camera = camera(r.param(0));
        long expireTime;
        try {
            expireTime = Long.parseLong(r.param(1));
        } catch (NumberFormatException e) {
            throw new Fail(Codes.MISSING, "newExpireTime must be a number");
        }
        if (camera.cloudDays <= 0) {
            throw new Fail(Codes.NO_CLOUD_PLAN, "this device has no cloud plan");
        }
        server.lives.expires.put(camera, (int) expireTime);
        return BackendServer.ok(new BaseResult());
    }

    /** The newest published ROM of the camera's model that is newer than the version sent; else 1301. */
    private Object upgrade(Request r) {
        World.Camera camera = server.lives.seen(r.param(0), server.users.user(r)).camera;
        long modelId = model(camera.model).getId();
        DeviceRomVo newest = null;
        for (DeviceRomVo rom : roms.values()) {
            if (rom.getModelId() == modelId && rom.isPublished()
                    && compare(rom.getVersion(), newest != null ? newest.getVersion() : r.query("version")) > 0) {
                newest = rom;
            }
        }
        if (newest == null) {
            throw new Fail(Codes.NEWEST, "this is the newest firmware");
        }
        UpgradeResult result = BackendServer.ok(new UpgradeResult());
        result.setDownloadURL("http://" + r.host + "/files/" + URLEncoder.encode(newest.getFileName(), StandardCharsets.UTF_8));
        result.setMustUpgrade(newest.isMustUpgrade());
        result.setReleaseNote(newest.getChanges());
        return result;
    }

    /** Compares versions "major.minor.revision[-BETA/-STABLE]" by their numbers; a missing number is 0. */
    static int compare(String a, String b) {
        String[] x = String.valueOf(a).replaceAll("[^0-9.].*", "").split("\\.");
        String[] y = String.valueOf(b).replaceAll("[^0-9.].*", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(number(x, i), number(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Long.parseLong(parts[i]) : 0;
    }
}
