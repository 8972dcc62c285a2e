package stubs.backend;

import cc.mivito.klqlock.BuildConfig;
import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.AppVersionPagination;
import cc.mivito.sdk.result.AppVersionVoResult;
import cc.mivito.sdk.result.UploadResult;
import cc.mivito.sdk.result.console.DeviceInfoPagination;
import cc.mivito.sdk.result.console.EosErrorLogPagination;
import cc.mivito.sdk.result.console.EosErrorLogResult;
import cc.mivito.sdk.result.console.FeedbackPagination;
import cc.mivito.sdk.result.console.FeedbackResult;
import cc.mivito.sdk.result.console.LiveInfoPagination;
import cc.mivito.sdk.result.console.LiveInfoResult;
import cc.mivito.sdk.result.console.UserDetailResult;
import cc.mivito.sdk.result.console.UserLoginLogPagination;
import cc.mivito.sdk.result.console.UserPagination;
import cc.mivito.sdk.vo.AppVersionVo;
import cc.mivito.sdk.vo.DeviceVo;
import cc.mivito.sdk.vo.FileInfoVo;
import cc.mivito.sdk.vo.LiveVo;
import cc.mivito.sdk.vo.UserVo;
import cc.mivito.sdk.vo.console.EosErrorLogVo;
import cc.mivito.sdk.vo.console.FeedbackVo;
import cc.mivito.sdk.vo.console.UserLoginLogVo;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Request;

/**
 * Part of the stand-in for the cloud backend: the admin console's calls ({@code console/*}; each
 * names its client by openid) over the state the app's calls use: users and their logins,
 * feedback, lives and the failed requests about a camera, app versions (the newest Android build
 * of this app is the one the app is offered), and uploaded files, served at {@code files/<name>}.
 * Devices, models, ROMs and cloud plans are in {@link ConsoleDevices}.
 */
class Console {

    private static final Gson GSON = new Gson();

    private final BackendServer server;
    private final List<UserLoginLogVo> logins = new ArrayList<>();
    private final Map<Long, EosErrorLogVo> errors = new LinkedHashMap<>();
    private final Map<Long, AppVersionVo> versions = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    Console(BackendServer server) {
        this.server = server;
        World.App app = server.world.app;
        AppVersionVo current = new AppVersionVo();
        current.setId(1);
        current.setCustomerAppId(BuildConfig.APPLICATION_ID);
        current.setType("Android");
        current.setBuild(String.valueOf(app.build));
        current.setFilename("app-" + app.build + ".apk");
        current.setDownloadURL("/download/" + current.getFilename());
        current.setChanges(app.releaseNote);
        current.setMustUpgrade(app.mustUpgrade);
        versions.put(1L, current);
        route(server, "console/user/list", this::users);
        route(server, "console/user/detail", r -> {
            UserDetailResult result = BackendServer.ok(new UserDetailResult());
            result.setUser(vo(account(r)));
            return result;
        });
        route(server, "console/user/loginLogList", this::loginLog);
        route(server, "console/user/deviceList", this::userDevices);
        route(server, "console/feedback/list", this::feedbackList);
        route(server, "console/feedback/detail", r -> feedback(r, feedback(r)));
        route(server, "console/feedback/update", r -> {
            Misc.Feedback f = feedback(r);
            f.remark = r.query("remark");
            return feedback(r, f);
        });
        route(server, "console/feedback/resend", this::resend);
        route(server, "console/live/list", this::lives);
        route(server, "console/live/detail", r -> {
            Lives.Live live = record(server.lives.lives, r.number("id"), "live");
            LiveInfoResult result = BackendServer.ok(new LiveInfoResult());
            result.setLive(server.lives.vo(live, live.owner));
            return result;
        });
        route(server, "console/live/eosErrorLogList", this::errorLog);
        route(server, "console/live/eosErrorLogDetail", r -> {
            EosErrorLogResult result = BackendServer.ok(new EosErrorLogResult());
            result.setEosErrorLog(record(errors, r.number("id"), "error log entry"));
            return result;
        });
        route(server, "console/appVersion/add", this::addVersion);
        route(server, "console/appVersion/versionExist", r -> {
            if (version(r.required("customerAppId"), r.required("type"), String.valueOf(r.number("build"))) == null) {
                throw new Fail(Codes.NO_SUCH_RECORD, "no version has this app, type and build");
            }
            return BackendServer.ok(new BaseResult());
        });
        route(server, "console/appVersion/list", this::versions);
        route(server, "console/appVersion/detail", r -> {
            AppVersionVoResult result = BackendServer.ok(new AppVersionVoResult());
            result.setAppVersion(record(versions, r.number("id"), "app version"));
            return result;
        });
        route(server, "console/upload/version", r -> upload(r, r.required("type") + "-" + (files.size() + 1)));
        route(server, "console/upload/appVersion", r -> upload(r, r.required("customerAppId") + "-" + r.required("build")));
        server.route("files/{}", r -> files.get(r.param(0)));
    }

    /** Adds a console route: every console call names its client by openid. */
    static void route(BackendServer server, String pattern, BackendServer.Handler handler) {
        server.route(pattern, r -> {
            r.required("openid");
            return handler.handle(r);
        });
    }

    /**
     * Sets the paging fields of the result for the request's page (from 1) and rows (20 when not
     * given) and returns that page of all.
     */
    static <T> List<T> page(BasePagination result, List<T> all, Request r) {
        int page = Math.max(1, r.number("page", 1));
        int rows = r.number("rows", 20);
        if (rows <= 0) {
            rows = 20;
        }
        result.setPage(page);
        result.setRows(rows);
        result.setTotal(all.size());
        int from = (int) Math.min(all.size(), (long) (page - 1) * rows);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    /** True when no keywords are given or one of the values contains them, ignoring case. */
    static boolean matches(String keywords, Object... values) {
        if (keywords == null) {
            return true;
        }
        for (Object value : values) {
            if (value != null && value.toString().toLowerCase().contains(keywords.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** The record with this id; else 1501. */
    static <T> T record(Map<Long, T> records, long id, String what) {
        T record = records.get(id);
        if (record == null) {
            throw new Fail(Codes.NO_SUCH_RECORD, "no " + what + " has the id " + id);
        }
        return record;
    }

    /** A copy of a VO, to answer with some fields left out. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T vo) {
        return (T) GSON.fromJson(GSON.toJson(vo), vo.getClass());
    }

    /** A login of the app: the user's login log keeps it, newest first. */
    void loggedIn(World.Account account, Request r) {
        UserLoginLogVo log = new UserLoginLogVo();
        log.setId(logins.size() + 1);
        log.setUserId(account.id);
        log.setOpenid(r.query("openid"));
        log.setAppid(r.query("appid"));
        log.setTimestamp(System.currentTimeMillis());
        logins.add(0, log);
    }

    /** A failed request: the error log keeps it when it names a camera (uid, serial or live). */
    void failed(String path, Request r, Fail fail) {
        List<String> keys = new ArrayList<>(r.params);
        keys.add(r.query("uid"));
        for (String key : keys) {
            World.Camera camera = key == null ? null : server.lives.camera(key);
            if (camera == null && key != null && key.matches("\\d{1,18}")) {
                Lives.Live live = server.lives.lives.get(Long.parseLong(key));
                camera = live == null ? null : live.camera;
            }
            if (camera != null) {
                EosErrorLogVo log = new EosErrorLogVo();
                log.setId(errors.size() + 1);
                log.setUid(camera.uid);
                log.setPath(path);
                log.setCode(fail.code);
                log.setMsg(fail.getMessage());
                log.setTimestamp(System.currentTimeMillis());
                errors.put(log.getId(), log);
                return;
            }
        }
    }

    private static UserVo vo(World.Account account) {
        UserVo vo = new UserVo();
        vo.setId(account.id);
        vo.setUsername(account.email);
        return vo;
    }

    private World.Account account(Request r) {
        long id = r.number("id");
        for (World.Account a : server.users.accounts) {
            if (a.id == id) {
                return a;
            }
        }
        throw new Fail(Codes.NO_SUCH_RECORD, "no user has the id " + id);
    }

    private Object users(Request r) {
        List<UserVo> all = new ArrayList<>();
        for (World.Account a : server.users.accounts) {
            if (matches(r.query("keywords"), a.email)) {
                all.add(vo(a));
            }
        }
        UserPagination result = BackendServer.ok(new UserPagination());
        result.setList(page(result, all, r));
        return result;
    }

    private Object loginLog(Request r) {
        World.Account account = account(r);
        List<UserLoginLogVo> all = new ArrayList<>();
        for (UserLoginLogVo log : logins) {
            if (log.getUserId() == account.id) {
                all.add(log);
            }
        }
        UserLoginLogPagination result = BackendServer.ok(new UserLoginLogPagination());
        result.setList(page(result, all, r));
        return result;
    }

    /** The devices the user owns (bound as master). */
    private Object userDevices(Request r) {
        World.Account account = account(r);
        List<DeviceVo> all = new ArrayList<>();
        for (Lives.Live live : server.lives.lives.values()) {
            if (live.owner == account) {
                all.add(server.devices.vo(live.camera));
            }
        }
        DeviceInfoPagination result = BackendServer.ok(new DeviceInfoPagination());
        result.setList(page(result, all, r));
        return result;
    }

    /** The feedback with the request's id: its place in the order it came in, from 1. */
    private Misc.Feedback feedback(Request r) {
        long id = r.number("id");
        if (id < 1 || id > server.misc.feedback.size()) {
            throw new Fail(Codes.NO_SUCH_RECORD, "no feedback has the id " + id);
        }
        return server.misc.feedback.get((int) id - 1);
    }

    private FeedbackVo vo(Misc.Feedback f) {
        FeedbackVo vo = new FeedbackVo();
        vo.setId(server.misc.feedback.indexOf(f) + 1);
        vo.setUsername(f.account.email);
        vo.setContact(f.contact);
        vo.setContent(f.content);
        vo.setRemark(f.remark);
        return vo;
    }

    private Object feedback(Request r, Misc.Feedback f) {
        FeedbackResult result = BackendServer.ok(new FeedbackResult());
        result.setFeedback(vo(f));
        return result;
    }

    private Object feedbackList(Request r) {
        List<FeedbackVo> all = new ArrayList<>();
        for (Misc.Feedback f : server.misc.feedback) {
            if (matches(r.query("keywords"), f.account.email, f.contact, f.content, f.remark)) {
                all.add(vo(f));
            }
        }
        FeedbackPagination result = BackendServer.ok(new FeedbackPagination());
        result.setList(page(result, all, r));
        return result;
    }

    /** No mail can be sent here: the feedback mail is only logged. */
    private Object resend(Request r) {
        Misc.Feedback f = feedback(r);
        System.out.println("backend stand-in: feedback mail from " + f.account.email + ": " + f.content);
        BaseResult result = BackendServer.ok(new BaseResult());
        result.setMsg("the feedback was sent again");
        return result;
    }

    private Object lives(Request r) {
        List<LiveVo> all = new ArrayList<>();
        for (Lives.Live live : server.lives.lives.values()) {
            if (matches(r.query("keywords"), live.name, live.camera.uid, live.camera.sn, live.owner.email)) {
                all.add(server.lives.vo(live, live.owner));
            }
        }
        LiveInfoPagination result = BackendServer.ok(new LiveInfoPagination());
        result.setList(page(result, all, r));
        return result;
    }

    /** The failed requests about one camera (or all), newest first. */
    private Object errorLog(Request r) {
        List<EosErrorLogVo> all = new ArrayList<>();
        for (EosErrorLogVo log : errors.values()) {
            if (r.query("uid") == null || log.getUid().equalsIgnoreCase(r.query("uid"))) {
                all.add(0, log);
            }
        }
        EosErrorLogPagination result = BackendServer.ok(new EosErrorLogPagination());
        result.setList(page(result, all, r));
        return result;
    }

    /** The version with this app, platform and build; null if there is none. */
    private AppVersionVo version(String customerAppId, String type, String build) {
        for (AppVersionVo v : versions.values()) {
            if (v.getCustomerAppId().equals(customerAppId) && v.getType().equalsIgnoreCase(type) && v.getBuild().equals(build)) {
                return v;
            }
        }
        return null;
    }

    /** A new build; the newest Android build of this app is what the app's update check offers. */
    private Object addVersion(Request r) {
        AppVersionVo v = new AppVersionVo();
        v.setCustomerAppId(r.required("customerAppId"));
        v.setType(r.required("type"));
        v.setBuild(String.valueOf(r.number("build")));
        if (version(v.getCustomerAppId(), v.getType(), v.getBuild()) != null) {
            throw new Fail(Codes.RECORD_EXISTS, "this build exists already");
        }
        v.setId(versions.size() + 1);
        v.setVersion(r.query("version"));
        v.setMinVersion(r.query("minVersion"));
        v.setFilename(r.query("filename"));
        v.setSize(r.query("size"));
        v.setDownloadURL(r.query("downloadURL"));
        v.setChanges(r.query("changes"));
        v.setMustUpgrade(Boolean.parseBoolean(r.query("isMustUpgrade")));
        versions.put(v.getId(), v);
        World.App app = server.world.app;
        if (v.getCustomerAppId().equals(BuildConfig.APPLICATION_ID) && v.getType().equalsIgnoreCase("Android")
                && r.number("build") > app.build) {
            app.build = (int) r.number("build");
            app.releaseNote = v.getChanges();
            app.mustUpgrade = v.isMustUpgrade();
        }
        return BackendServer.ok(new BaseResult());
    }

    private Object versions(Request r) {
        List<AppVersionVo> all = new ArrayList<>();
        for (AppVersionVo v : versions.values()) {
            if (matches(r.query("keywords"), v.getCustomerAppId(), v.getType(), v.getVersion(), v.getBuild(), v.getChanges())) {
                all.add(v);
            }
        }
        AppVersionPagination result = BackendServer.ok(new AppVersionPagination());
        result.setList(page(result, all, r));
        return result;
    }

    /** Keeps the body's file as "<prefix>-<its name>". */
    private Object upload(Request r, String prefix) {
        Map.Entry<String, byte[]> file = multipartFile(r.body);
        if (file == null) {
            throw new Fail(Codes.MISSING, "file is required");
        }
        String name = prefix + "-" + file.getKey();
        files.put(name, file.getValue());
        FileInfoVo info = new FileInfoVo();
        info.setName(name);
        info.setSize(file.getValue().length);
        info.setUrl("http://" + r.host + "/files/" + URLEncoder.encode(name, StandardCharsets.UTF_8));
        UploadResult result = BackendServer.ok(new UploadResult());
        result.setFile(info);
        return result;
    }

    /** The first file part of a multipart body: its file name and content; null when there is none. */
    static Map.Entry<String, byte[]> multipartFile(byte[] body) {
        // ISO-8859-1 keeps one char per byte, so the text's indexes are the body's
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("\r\n");
        if (at < 0) {
            return null;
        }
        String delimiter = "\r\n" + text.substring(0, at);
        Pattern filename = Pattern.compile("filename=\"([^\"]*)\"");
        while (true) {
            int headersEnd = text.indexOf("\r\n\r\n", at);
            int end = text.indexOf(delimiter, headersEnd + 4);
            if (headersEnd < 0 || end < 0) {
                return null;
            }
            Matcher m = filename.matcher(text.substring(at, headersEnd));
            if (m.find()) {
                String name = new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                return new AbstractMap.SimpleEntry<>(name, Arrays.copyOfRange(body, headersEnd + 4, end));
            }
            at = end + delimiter.length();
        }
    }
}
