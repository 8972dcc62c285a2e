package stubs.backend;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.UserVoResult;
import cc.mivito.sdk.vo.UserVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Request;

/**
 * Part of the stand-in for the cloud backend: accounts and their access tokens
 * ({@code api/v1/user/*}).
 */
class Users {

    final List<World.Account> accounts;
    final Map<String, World.Account> tokens = new HashMap<>();
    final Map<String, World.Account> refreshTokens = new HashMap<>();
    private final BackendServer server;

    Users(BackendServer server) {
        this.server = server;
        this.accounts = server.world.accounts;
        server.route("api/v1/user/login", this::login);
        server.route("api/v1/user/register", this::register);
        server.route("api/v1/user/validateToken", this::validate);
        server.route("api/v1/user/logout", this::logout);
        server.route("api/v1/user/unsubscribe", this::unsubscribe);
        server.route("api/v1/user/changePassword", this::changePassword);
        server.route("api/v1/user/forgetPassword", this::forgetPassword);
    }

    World.Account find(String email) {
        for (World.Account a : accounts) {
            if (a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    /** The account of the request's access token; fails with 1003 when there is none. */
    World.Account user(Request r) {
        World.Account account = tokens.get(r.query("accessToken"));
        if (account == null) {
            throw new Fail(Codes.TOKEN_INVALID, "the access token is invalid, please log in again");
        }
        return account;
    }

    UserVoResult session(World.Account account) {
        UserVo vo = new UserVo();
        vo.setId(account.id);
        UserVoResult result = new UserVoResult();
        result.setUserVo(vo);
        result.buildToken();
        tokens.put(result.getAccessToken(), account);
        refreshTokens.put(result.getRefreshToken(), account);
        return BackendServer.ok(result);
    }

    private Object login(Request r) {
        World.Account account = find(r.required("username"));
        String password = r.required("password");
        if (account == null) {
            throw new Fail(Codes.NO_SUCH_ACCOUNT, "this account is not registered");
        }
        if (!account.password.equals(password)) {
            throw new Fail(Codes.WRONG_PASSWORD, "wrong password");
        }
        server.console.loggedIn(account, r);
        return session(account);
    }

    private Object register(Request r) {
        String username = r.required("username");
        String password = r.required("password");
        if (find(username) != null) {
            throw new Fail(Codes.ALREADY_REGISTERED, "this e-mail is already registered");
        }
        World.Account account = new World.Account();
        for (World.Account a : accounts) {
            account.id = Math.max(account.id, a.id);
        }
        account.id++;
        account.email = username;
        account.password = password;
        accounts.add(account);
        return BackendServer.ok(new BaseResult());
    }

    private Object validate(Request r) {
        user(r);
        return BackendServer.ok(new BaseResult());
    }

    private Object logout(Request r) {
        user(r);
        tokens.remove(r.query("accessToken"));
        return BackendServer.ok(new BaseResult());
    }

    /** Deletes the account: its sessions, the cameras it owns and the shares it was given. */
    private Object unsubscribe(Request r) {
        World.Account account = user(r);
        tokens.values().removeIf(a -> a == account);
        accounts.remove(account);
        server.lives.accountRemoved(account);
        return BackendServer.ok(new BaseResult());
    }

    /** Sets the new password; every old session ends and a new one is returned. */
    private Object changePassword(Request r) {
        World.Account account = user(r);
        String oldPassword = r.required("oldPassword");
        String newPassword = r.required("newPassword");
        if (!account.password.equals(oldPassword)) {
            throw new Fail(Codes.WRONG_PASSWORD, "the old password is wrong");
        }
        account.password = newPassword;
        tokens.values().removeIf(a -> a == account);
        refreshTokens.values().removeIf(a -> a == account);
        return session(account);
    }

    /** No mail can be sent here: the reset mail is only logged. */
    private Object forgetPassword(Request r) {
        World.Account account = find(r.required("email"));
        if (account == null) {
            throw new Fail(Codes.NO_SUCH_ACCOUNT, "this e-mail is not registered");
        }
        System.out.println("backend stand-in: password reset mail for " + account.email);
        BaseResult result = BackendServer.ok(new BaseResult());
        result.setMsg("a password reset mail was sent to " + account.email);
        return result;
    }
}
