package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BasePagination;

/**
 * Page of development codes; only the base paging and result fields.
 */
public class DevelopmentCodePagination extends BasePagination {

    private static final long serialVersionUID = -4003169157051415914L;

}
