package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.vo.console.EosErrorLogVo;

/**
 * Single error log entry wrapped with the base result fields.
 */
public class EosErrorLogResult extends BaseResult {

    /**
     * Keep this value; changing it makes serialized instances unreadable.
     */
    private static final long serialVersionUID = -2884341931796814382L;

    /**
     * Null until set; check it before reading entry fields.
     */
    private EosErrorLogVo eosErrorLog;

    public EosErrorLogVo getEosErrorLog () {
        return eosErrorLog;
    }

    public void setEosErrorLog (EosErrorLogVo eosErrorLog) {
        this.eosErrorLog = eosErrorLog;
    }
}
