package com.jalriza.shab.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The help topics. A null or empty list shows the empty view.
 */
public class HelpResponse {

    @Expose
    @SerializedName("helpList")
    private List<HelpItem> helpList;

    public List<HelpItem> getHelpList() {
        return helpList;
    }
}
