/*
 * Response for one feedback entry: the FeedbackVo sits in feedback, null until set, next to the
 * inherited code, message and request id.
 */
package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.vo.console.FeedbackVo;

/**
 * Single feedback record wrapped with the base result fields.
 */
public class FeedbackResult extends BaseResult {

    private static final long serialVersionUID = 3024413096952934701L;

    private FeedbackVo feedback;

    public FeedbackVo getFeedback () {
        return feedback;
    }

    public void setFeedback (FeedbackVo feedback) {
        this.feedback = feedback;
    }
}
