package cc.mivito.sdk.vo;

import java.io.Serializable;

/**
 * A server entry of the server list.
 */
public class ServerListVo implements Serializable {

    private static final long serialVersionUID = 3362330687409369484L;

}
