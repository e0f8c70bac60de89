/*
 * Paging parameters, a page size and a page count, sent by Gson under limit and pageCount.
 */
package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pagination {

    /**
     * Both are primitives, so an unset value goes out as 0.
     */
    @Expose
    @SerializedName("limit")
    private int limit;


    @Expose
    @SerializedName("pageCount")
    private int pageCount;

    // getter methods
    public int getLimit() {
        return this.limit;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    // setter methods
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }


}
