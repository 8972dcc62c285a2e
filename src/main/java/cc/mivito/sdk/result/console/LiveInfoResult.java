package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.vo.LiveVo;

/**
 * Single live record wrapped with the base result fields.
 */
public class LiveInfoResult extends BaseResult {

    /**
     * Keep this value; serialized instances depend on it.
     */
    private static final long serialVersionUID = 4026091948521919485L;

    /**
     * Null until set; check it before reading live fields.
     */
    private LiveVo live;

    public LiveVo getLive () {
        return live;
    }

    public void setLive (LiveVo live) {
        this.live = live;
    }

}
