/*
 * Common response envelope that every result and page class extends, carrying a status code, a
 * message and a request id.
 */
package cc.mivito.sdk.commons;

import java.io.Serializable;

/**
 * Fields every response carries: code 0 means success, msg explains any other code.
 */
public class BaseResult implements Serializable {

    private static final long serialVersionUID = -2304812771570283645L;

    /**
     * Boxed, so a missing code can be null rather than 0.
     */
    private Long code;

    private String msg;

    private String requestId;

    public Long getCode () {
        return code;
    }

    public void setCode (Long code) {
        this.code = code;
    }

    public String getMsg () {
        return msg;
    }

    public void setMsg (String msg) {
        this.msg = msg;
    }

    public String getRequestId () {
        return requestId;
    }

}
