package stubs.backend;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.AuthorizationCodeResult;
import cc.mivito.sdk.result.BaiduPCSResult;
import cc.mivito.sdk.result.CloudStoragePagination;
import cc.mivito.sdk.result.SMSResult;
import cc.mivito.sdk.result.ServerListResult;
import cc.mivito.sdk.result.TimeZonesVoPagination;
import cc.mivito.sdk.result.UserVoResult;
import cc.mivito.sdk.vo.CloudStorageVo;
import cc.mivito.sdk.vo.ServerListVo;
import cc.mivito.sdk.vo.TimeZonesVo;
import cc.mivito.sdk.vo.UserVo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Request;

/**
 * Part of the stand-in for the cloud backend: the app-side calls the app itself does not make:
 * SMS codes (no SMS can be sent here: the code is only logged), password reset by SMS code, user
 * info, token refresh, password check, the server list (this server), time zones, cloud storage
 * accounts bound with a Baidu code (the code cannot be redeemed here), live details, offline,
 * each viewer's time zone, sharing codes of an account (the owner shares to the code as to an
 * e-mail), and the WeChat/Alipay unified order (no payment service exists: the order stays unpaid).
 */
class AppExtras {

    private final BackendServer server;
    /** The last code sent to each mobile number, and its type: {type, code}. */
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<World.Account, CloudStorageVo> clouds = new HashMap<>();
    private final Map<String, World.Account> accountCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextCloud = 1;

    AppExtras(BackendServer server) {
        this.server = server;
        Users users = server.users;
        server.route("api/v1/sms/{}/send", this::sendSms);
        server.route("api/v1/sms/{}/validate", r -> {
            String[] sent = smsCodes.get(r.param(0));
            if (sent == null || !sent[0].equals(r.query("type")) || !sent[1].equals(r.query("verifyCode"))) {
                throw new Fail(Codes.WRONG_CODE, "wrong verification code");
            }
            return BackendServer.ok(new SMSResult());
        });
        server.route("api/v1/user/resetPassword", this::resetPassword);
        server.route("api/v1/user/info", r -> {
            World.Account account = users.user(r);
            UserVo vo = new UserVo();
            vo.setId(account.id);
            vo.setUsername(account.email);
            UserVoResult result = BackendServer.ok(new UserVoResult());
            result.setUserVo(vo);
            return result;
        });
        server.route("api/v1/user/refreshToken", r -> {
            World.Account account = users.refreshTokens.remove(r.required("refreshToken"));
            if (account == null || !users.accounts.contains(account)) {
                throw new Fail(Codes.TOKEN_INVALID, "the refresh token is invalid, please log in again");
            }
            return users.session(account);
        });
        server.route("api/v1/user/validatePassword", r -> {
            if (!users.user(r).password.equals(r.required("password"))) {
                throw new Fail(Codes.WRONG_PASSWORD, "wrong password");
            }
            return BackendServer.ok(new BaseResult());
        });
        server.route("api/v1/serverList/all", r -> {
            ServerListVo vo = new ServerListVo();
            vo.setName("backend stand-in");
            vo.setUrl("http://" + r.host);
            ServerListResult result = BackendServer.ok(new ServerListResult());
            result.setList(new ArrayList<>(Collections.singletonList(vo)));
            return result;
        });
        server.route("api/v1/timezones/list", this::timeZones);
        server.route("api/v1/cloud", r -> {
            CloudStorageVo cloud = clouds.get(users.user(r));
            List<CloudStorageVo> list = cloud == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(cloud));
            CloudStoragePagination result = BackendServer.ok(new CloudStoragePagination());
            result.setPage(1);
            result.setRows(list.size());
            result.setTotal(list.size());
            result.setList(list);
            return result;
        });
        server.route("api/v1/cloud/baidu", r -> {
            World.Account account = users.user(r);
            r.required("code");
            CloudStorageVo cloud = new CloudStorageVo();
            cloud.setId(nextCloud++);
            cloud.setType("baidu");
            cloud.setBindTime(System.currentTimeMillis());
            clouds.put(account, cloud);
            return BackendServer.ok(new BaiduPCSResult());
        });
        server.route("api/v1/live/generateQR", r -> {
            String code = "ACCOUNT" + Long.toHexString(random.nextLong()).toUpperCase();
            accountCodes.put(code, users.user(r));
            AuthorizationCodeResult result = BackendServer.ok(new AuthorizationCodeResult());
            result.setAuthorizationCode(code);
            return result;
        });
        server.route("api/v1/live/{}", r -> server.lives.live(server.lives.seen(r), users.user(r)));
        server.route("api/v1/live/{}/offline", r -> {
            server.lives.seen(r);
            // no stream sessions are kept here, so there is no other client to end
            return BackendServer.ok(new BaseResult());
        });
        server.route("api/v1/live/{}/setupTimeZone", r -> {
            int hour = (int) r.number("hour");
            int minute = (int) r.number("minute");
            server.lives.seen(r).timeZones.put(users.user(r), String.format("%+03d:%02d", hour, Math.abs(minute)));
            return BackendServer.ok(new BaseResult());
        });
        server.route("goods/weixin/unifiedorder", this::unifiedOrder);
        server.route("goods/alipay/unifiedorder", this::unifiedOrder);
    }

    /** The account with this e-mail, or whose sharing code (generateQR) this is; null if none. */
    World.Account account(String emailOrCode) {
        World.Account account = accountCodes.get(emailOrCode);
        return account != null && server.users.accounts.contains(account) ? account : server.users.find(emailOrCode);
    }

    private Object sendSms(Request r) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(r.param(0), new String[] {r.required("type"), code});
        System.out.println("backend stand-in: SMS code " + code + " for " + r.param(0));
        SMSResult result = BackendServer.ok(new SMSResult());
        result.setMsg("a code was sent to " + r.param(0));
        return result;
    }

    /** Sets the password of the account named by the mobile number, with a code sent to it; all old sessions end. */
    private Object resetPassword(Request r) {
        String mobile = r.required("mobile");
        World.Account account = server.users.find(mobile);
        if (account == null) {
            throw new Fail(Codes.NO_SUCH_ACCOUNT, "this number is not registered");
        }
        String[] sent = smsCodes.get(mobile);
        if (sent == null || !sent[1].equals(r.query("verifyCode"))) {
            throw new Fail(Codes.WRONG_CODE, "wrong verification code");
        }
        smsCodes.remove(mobile);
        account.password = r.required("password");
        server.users.tokens.values().removeIf(a -> a == account);
        server.users.refreshTokens.values().removeIf(a -> a == account);
        return server.users.session(account);
    }

    /** Every region time zone with its standard offset. */
    private Object timeZones(Request r) {
        server.users.user(r);
        List<TimeZonesVo> zones = new ArrayList<>();
        for (String id : TimeZone.getAvailableIDs()) {
            if (id.indexOf('/') > 0 && !id.startsWith("Etc/") && !id.startsWith("SystemV/")) {
                int minutes = TimeZone.getTimeZone(id).getRawOffset() / 60000;
                TimeZonesVo zone = new TimeZonesVo();
                zone.setId(id);
                zone.setHour(minutes / 60);
                zone.setMinute(Math.abs(minutes % 60));
                zones.add(zone);
            }
        }
        TimeZonesVoPagination result = BackendServer.ok(new TimeZonesVoPagination());
        result.setPage(1);
        result.setRows(zones.size());
        result.setTotal(zones.size());
        result.setTimeZones(zones);
        return result;
    }

    /** The caller's order exists, but no payment service does: it stays unpaid. */
    private Object unifiedOrder(Request r) {
        World.Account account = server.users.user(r);
        String orderSn = r.required("orderSn");
        for (Goods.Order order : server.goods.orders) {
            if (String.valueOf(order.id).equals(orderSn) && order.account == account) {
                throw new Fail(Codes.UNPAID, "no payment service is available; order " + orderSn + " stays unpaid");
            }
        }
        throw new Fail(Codes.NO_SUCH_RECORD, "no order has the number " + orderSn);
    }
}
