/*
 * Stand-in for JPush's CustomMessage (the JPush SDK is not served): a custom (in-app) push message,
 * its text and its extra JSON.
 */
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String extra;

    public CustomMessage(String message, String extra) {
        this.message = message;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "', extra='" + extra + "'}";
    }
}
