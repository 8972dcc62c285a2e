package stubs.backend;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.AppUpgradeResult;
import cc.mivito.sdk.result.WLANParameterResult;
import cc.mivito.sdk.vo.WLANParameterVo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Request;

/**
 * Part of the stand-in for the cloud backend: Wi-Fi parameters ({@code api/v1/wlanparam/all}),
 * feedback ({@code api/v1/feedback/}), the app update ({@code api/v1/app/upgrade} and the
 * {@code download/app-<build>.apk} it names) and the camera side's power report
 * ({@code device/<uid>/power?state=online|offline|sleeping}).
 */
class Misc {

    static class Feedback {
        World.Account account;
        String contact;
        String content;
        String remark;
    }

    final List<Feedback> feedback = new ArrayList<>();
    private final BackendServer server;

    Misc(BackendServer server) {
        this.server = server;
        server.route("api/v1/wlanparam/all", r -> wlanParameters());
        server.route("api/v1/feedback", this::feedback);
        server.route("api/v1/app/upgrade", this::upgrade);
        server.route("download/{}", this::download);
        server.route("device/{}/power", this::power);
    }

    private static WLANParameterVo parameter(String name, int value, WLANParameterVo... secAlg) {
        WLANParameterVo vo = new WLANParameterVo();
        vo.setName(name);
        vo.setValue(value);
        vo.setSecAlg(new ArrayList<>(Arrays.asList(secAlg)));
        return vo;
    }

    /**
     * The authentication types the camera's Wi-Fi setup takes, each with its ciphers; the values
     * travel to the camera as "type:ace", where 4 (what the app sends when none is chosen) is auto.
     */
    private Object wlanParameters() {
        WLANParameterVo tkip = parameter("TKIP", 2);
        WLANParameterVo aes = parameter("AES", 3);
        WLANParameterResult result = BackendServer.ok(new WLANParameterResult());
        result.setAuthType(new ArrayList<>(Arrays.asList(
                parameter("AUTO", 4, parameter("AUTO", 4)),
                parameter("OPEN", 0),
                parameter("WEP", 1, parameter("WEP", 1)),
                parameter("WPA-PSK", 2, tkip, aes),
                parameter("WPA2-PSK", 3, tkip, aes))));
        return result;
    }

    private Object feedback(Request r) {
        Feedback f = new Feedback();
        f.account = server.users.user(r);
        f.contact = r.query("contact");
        f.content = r.required("content");
        feedback.add(f);
        return BackendServer.ok(new BaseResult());
    }

    /** Code 0 only when the world's build is newer than the one sent. */
    private Object upgrade(Request r) {
        r.required("type");
        World.App app = server.world.app;
        if (app.build <= r.number("build")) {
            throw new Fail(Codes.NEWEST, "this is the newest version");
        }
        AppUpgradeResult result = BackendServer.ok(new AppUpgradeResult());
        result.setDownloadURL("http://" + r.host + "/download/app-" + app.build + ".apk");
        result.setReleaseNote(app.releaseNote);
        result.setMustUpgrade(app.mustUpgrade);
        return result;
    }

    /** The update's file: a placeholder of 64 KiB, not an installable package. */
    private Object download(Request r) {
        if (!r.param(0).equals("app-" + server.world.app.build + ".apk")) {
            return null;
        }
        byte[] line = ("stand-in package of build " + server.world.app.build + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[64 * 1024];
        for (int i = 0; i < body.length; i++) {
            body[i] = line[i % line.length];
        }
        return body;
    }

    private Object power(Request r) {
        if (!server.setPower(r.param(0), r.required("state"))) {
            throw new Fail(Codes.UNKNOWN_DEVICE, "unknown uid or state (online, offline, sleeping)");
        }
        return BackendServer.ok(new BaseResult());
    }
}
