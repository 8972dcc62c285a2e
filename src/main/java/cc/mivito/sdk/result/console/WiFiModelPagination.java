package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BasePagination;

/**
 * Page of Wi-Fi modules; only the base paging and result fields.
 */
public class WiFiModelPagination extends BasePagination {

    private static final long serialVersionUID = -352075324795871117L;

}
