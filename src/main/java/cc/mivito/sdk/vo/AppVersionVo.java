package cc.mivito.sdk.vo;

import java.io.Serializable;

/**
 * An app version record of the console.
 */
public class AppVersionVo implements Serializable {

    private static final long serialVersionUID = 878203059499396458L;

}
