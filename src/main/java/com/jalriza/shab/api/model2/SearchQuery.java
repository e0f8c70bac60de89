package com.jalriza.shab.api.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the paged item search: the store, the text, the page and its size.
 */
public class SearchQuery {

    @Expose
    @SerializedName("restId")
    private String restId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("page")
    private int page;

    @Expose
    @SerializedName("pageSize")
    private int pageSize;

    public void setRestId(String restId) {
        this.restId = restId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
