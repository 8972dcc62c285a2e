package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BasePagination;

/**
 * Page of ROMs; only the base paging and result fields.
 */
public class DeviceRomPagination extends BasePagination {

    private static final long serialVersionUID = -350861434622153877L;

}
