/*
 * Converts a list of DeliveryCharge objects to and from JSON with Gson so the list can be kept in
 * a text column.
 */
package com.jalriza.shab.database;

import com.jalriza.shab.database.entity.DeliveryCharge;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductListConverter {

    /**
     * Any exception from Gson is printed and null is returned, so a corrupt column reads as a null
     * list.
     */
    public static List<DeliveryCharge> fromJson(String imagesString) {
        try {
            Type listType = new com.google.gson.reflect.TypeToken<List<DeliveryCharge>>() {
            }.getType();
            com.google.gson.Gson gson = new com.google.gson.Gson();
            return gson.fromJson(imagesString, listType);
        }catch (Exception e){
            e.printStackTrace();
        }
            return null;
    }

    /**
     * Null input or a failed serialization both produce "", which reads back as null, so null
     * round-trips as null.
     */
    public static String toJson(List<DeliveryCharge> images) {
        if (images != null){
            try {
                return new com.google.gson.Gson().toJson(images, new com.google.gson.reflect.TypeToken<ArrayList<DeliveryCharge>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        return "";
    }
}
