/*
 * Converts a list of SubCategory objects to and from JSON with Gson; CategoryDaoImpl uses it for
 * the subCategories column of CategoryModel.
 */
package com.jalriza.shab.database;

import com.jalriza.shab.api.model.SubCategory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SubCategoryListConverter {

    /**
     * Malformed JSON is caught and printed, and the row then gets a null sub-category list.
     */
    public static List<SubCategory> fromJson(String imagesString) {
        try {
            Type listType = new com.google.gson.reflect.TypeToken<List<SubCategory>>() {
            }.getType();
            com.google.gson.Gson gson = new com.google.gson.Gson();
            return gson.fromJson(imagesString, listType);
        }catch (Exception e){
            e.printStackTrace();
        }
            return null;
    }

    /**
     * A null list is stored as "", so a category saved without sub-categories reads back with
     * null.
     */
    public static String toJson(List<SubCategory> images) {
        if (images != null){
            try {
                return new com.google.gson.Gson().toJson(images, new com.google.gson.reflect.TypeToken<ArrayList<SubCategory>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        return "";
    }
}
