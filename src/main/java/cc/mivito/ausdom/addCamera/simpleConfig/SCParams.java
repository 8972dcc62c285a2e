package cc.mivito.ausdom.addCamera.simpleConfig;

/**
 * Wi-Fi values of the running smart-link setup, shared by the setup screens: the SSID string that
 * is broadcast (SSID plus camera and server hints), the router password and BSSID. The screens
 * clear them when a setup ends.
 */
public class SCParams {
    /**
     * Null until a setup sets it; FileOps records a network only when both SSID and password are
     * set.
     */
    public static String ConnectedSSID;
    public static String ConnectedPasswd;
    public static String ConnectedBSSID;
    /** Password as typed on the setup screen. */
    public static String PasswdText;
}
