package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BasePagination;

/**
 * Page of EOS error log entries; only the base paging and result fields.
 */
public class EosErrorLogPagination extends BasePagination {

    private static final long serialVersionUID = 4539698752314725252L;

}
