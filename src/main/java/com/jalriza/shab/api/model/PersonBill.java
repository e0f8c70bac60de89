/*
 * Carries one other diner's name and amount owed, read by Gson from "personName" and "amount";
 * TableBill lists these in its otherPersons.
 */
package com.jalriza.shab.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What another person at the table owes.
 */
public class PersonBill {

    @Expose
    @SerializedName("personName")
    private String personName;

    @Expose
    @SerializedName("amount")
    private double amount;

    public String getPersonName() {
        return personName;
    }

    public double getAmount() {
        return amount;
    }
}
