package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BasePagination;

/**
 * Page of feedback records; only the base paging and result fields.
 */
public class FeedbackPagination extends BasePagination {

    private static final long serialVersionUID = -4418688100736880641L;

}
