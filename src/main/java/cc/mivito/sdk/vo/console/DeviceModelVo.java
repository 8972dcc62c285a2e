package cc.mivito.sdk.vo.console;

import java.io.Serializable;

/**
 * A device model of the console.
 */
public class DeviceModelVo implements Serializable {

    private static final long serialVersionUID = -1026913487939708472L;

}
