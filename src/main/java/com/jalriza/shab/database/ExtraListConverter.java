/*
 * Converts a list of Photo objects to and from a JSON string with Gson so the list can be stored
 * in a single text column.
 */
package com.jalriza.shab.database;

import com.jalriza.shab.database.entity.Photo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ExtraListConverter {

    /**
     * Parse failures are printed and yield null; Gson also returns null for null or empty input.
     */
    public static List<Photo> fromJson(String imagesString) {
        try {
            Type listType = new com.google.gson.reflect.TypeToken<List<Photo>>() {
            }.getType();
            com.google.gson.Gson gson = new com.google.gson.Gson();
            return gson.fromJson(imagesString, listType);
        }catch (Exception e){
            e.printStackTrace();
        }
            return null;
    }

    /**
     * A null list or a serialization failure both give "", which fromJson reads back as null.
     */
    public static String toJson(List<Photo> images) {
        if (images != null){
            try {
                return new com.google.gson.Gson().toJson(images, new com.google.gson.reflect.TypeToken<ArrayList<Photo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        return "";
    }
}
