package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BasePagination;

/**
 * Page of user login log entries; only the base paging and result fields.
 */
public class UserLoginLogPagination extends BasePagination {

    private static final long serialVersionUID = 32666641844402070L;

}
