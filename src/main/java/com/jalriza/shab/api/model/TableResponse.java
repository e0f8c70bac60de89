package com.jalriza.shab.api.model;

import com.jalriza.shab.api.ApiSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The whole bill reply; it comes without the usual envelope, so settings sit beside the bill.
 */
public class TableResponse {

    @Expose
    @SerializedName("settings")
    private ApiSettings settingsModel;

    @Expose
    @SerializedName("tableBill")
    private TableBill tableBillModel;

    public ApiSettings getSettingsModel() {
        return settingsModel;
    }

    public TableBill getTableBillModel() {
        return tableBillModel;
    }
}
