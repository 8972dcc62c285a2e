package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.vo.LiveVo;

import java.util.List;

/**
 * Page of the user's cameras; the list is exposed as lives rather than list.
 */
public class LiveVoPagination extends BasePagination {

    private static final long serialVersionUID = -2249642687033050356L;

    /**
     * Named lives, not list, so code that handles the console pages cannot read it through
     * getList.
     */
    private List<LiveVo> lives;

    public List<LiveVo> getLives () {
        return lives;
    }

    public void setLives (List<LiveVo> lives) {
        this.lives = lives;
    }

}
