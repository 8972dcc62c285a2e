package stubs.backend;

/**
 * Part of the stand-in for the cloud backend: the result codes it answers with. The ones the app's
 * screens test mean what those screens take them to mean; the others are only shown as the
 * result's message.
 */
final class Codes {

    /** A required parameter (or openid/appid) is missing or malformed. */
    static final long MISSING = 1001;
    /** The access token is unknown or revoked (every screen offers logout on 1003). */
    static final long TOKEN_INVALID = 1003;
    /** No camera has this serial, uid or sharing code. */
    static final long UNKNOWN_DEVICE = 1101;
    /** The camera is bound to another account (AddCamera and AddWirelessStep2: "already added"). */
    static final long ADDED_BY_OTHER = 1102;
    /** The camera is already in this account's list (AddCamera: "already added"). */
    static final long ADDED_BY_YOU = 1103;
    /** The live is not in this account's list. */
    static final long NO_SUCH_LIVE = 1104;
    /** Only the camera's owner (master) may do this. */
    static final long NOT_OWNER = 1105;
    /** The owner removes a camera with drop and the account password, not with removeLive. */
    static final long OWNER_DROPS = 1106;
    /** No such authorization on this live. */
    static final long NO_SUCH_AUTHORIZATION = 1107;
    /** A scanned sharing code granted the camera (AddCamera: "authorization granted"). */
    static final long AUTHORIZED = 1114;
    /** The e-mail is already registered. */
    static final long ALREADY_REGISTERED = 1201;
    /** No account has this e-mail (ForgetPassword: "email not registered", as is 1205). */
    static final long NO_SUCH_ACCOUNT = 1202;
    /** The account password is wrong. */
    static final long WRONG_PASSWORD = 1203;
    /** The app build sent is the newest (MainActivity offers an update only on 0). */
    static final long NEWEST = 1301;
    /** No goods with this id are on sale. */
    static final long NO_SUCH_GOODS = 1401;
    /** The SMS verification code is wrong or was not sent to this number. */
    static final long WRONG_CODE = 1204;
    /** The camera has no cloud plan. */
    static final long NO_CLOUD_PLAN = 1108;
    /** No payment service exists here: the order stays unpaid. */
    static final long UNPAID = 1402;
    /** No record has this id or name (console records, orders, uploaded files, imports). */
    static final long NO_SUCH_RECORD = 1501;
    /** A record with this key exists already (a device's serial or uid, an app build, a model name). */
    static final long RECORD_EXISTS = 1502;

    private Codes() {
    }
}
