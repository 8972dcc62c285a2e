/*
 * Stand-in for JPush's JPushMessage (the JPush SDK is not served): the outcome of a tag, alias or
 * mobile-number operation.
 */
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {
    public String alias;
    public Set<String> tags;
    public int errorCode;

    @Override
    public String toString() {
        return "JPushMessage{alias='" + alias + "', tags=" + tags + ", errorCode=" + errorCode + "}";
    }
}
