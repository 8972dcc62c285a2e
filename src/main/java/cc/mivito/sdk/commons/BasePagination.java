package cc.mivito.sdk.commons;

/**
 * Base of the paged results: the page number and page size that were served (the page and rows
 * the list calls send) and the total number of records.
 */
public class BasePagination extends BaseResult {

    private static final long serialVersionUID = 5416280771023581449L;

    private int page;

    private int rows;

    /**
     * The page count is total divided by rows, rounded up: total 45 and rows 20 give 3 pages. rows
     * is 0 until set.
     */
    private long total;

    public int getPage () {
        return page;
    }

    public void setPage (int page) {
        this.page = page;
    }

    public int getRows () {
        return rows;
    }

    public void setRows (int rows) {
        this.rows = rows;
    }

    public long getTotal () {
        return total;
    }

    public void setTotal (long total) {
        this.total = total;
    }

}
