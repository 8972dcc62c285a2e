/*
 * Response carrying one LiveVo alongside whatever BaseResult holds.
 */
package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.vo.LiveVo;

public class LiveVoResult extends BaseResult{

    /**
     * Fixed so serialized forms stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = -4469997206857981503L;
    
    private LiveVo live;

    public LiveVo getLive () {
        return live;
    }

    public void setLive (LiveVo live) {
        this.live = live;
    }

}
