package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.vo.console.FeedbackVo;

import java.util.List;

/**
 * Page of feedback records plus the paging fields of the base class.
 */
public class FeedbackPagination extends BasePagination {

    /**
     * Keep this value; changing it makes serialized instances unreadable.
     */
    private static final long serialVersionUID = -4418688100736880641L;

    /**
     * Null until set, so check it before iterating.
     */
    private List<FeedbackVo> list;

    public List<FeedbackVo> getList () {
        return list;
    }

    public void setList (List<FeedbackVo> list) {
        this.list = list;
    }
}
