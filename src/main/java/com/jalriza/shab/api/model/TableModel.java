/*
 * Gson fills a table's state from the scan reply, each field from its named key, and the class
 * exposes it through getters only. Absent keys give false, 0 or null.
 */
package com.jalriza.shab.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A table's state at scan time: who sits there, whether ordering is on and whether this user may
 * join.
 */
public class TableModel {

    @Expose
    @SerializedName("score")
    private int score;

    @Expose
    @SerializedName("tableType")
    private String tableType;

    @Expose
    @SerializedName("tableName")
    private String tableName;

    /**
     * Both flags read as false when their key is missing, so a reply without "allow" means joining
     * is not allowed.
     */
    @Expose
    @SerializedName("tableStatus")
    private boolean tableStatus;

    @Expose
    @SerializedName("allow")
    private boolean allow;

    /**
     * Null, not empty, when the reply omits "personList".
     */
    @Expose
    @SerializedName("personList")
    private List<Person> personList;

    @Expose
    @SerializedName("requiredAmount")
    private double requiredAmount;

    public int getScore() {
        return score;
    }

    public String getTableType() {
        return tableType;
    }

    public String getTableName() {
        return tableName;
    }

    public boolean isTableStatus() {
        return tableStatus;
    }

    public boolean isAllow() {
        return allow;
    }

    public List<Person> getPersonList() {
        return personList;
    }

    public double getRequiredAmount() {
        return requiredAmount;
    }
}
