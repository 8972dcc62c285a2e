package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BasePagination;

/**
 * Page of device online log entries; only the base paging and result fields.
 */
public class DeviceOnlineLogPagination extends BasePagination {

    private static final long serialVersionUID = 3480123337920159406L;

}
