package com.jalriza.shab.database;

import com.jalriza.shab.api.model.SubCategory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SubCategoryListConverter {

    /**
     * Exceptions are printed and yield null, which CategoryDaoImpl then sets as the subcategory
     * list.
     */
    public static List<SubCategory> fromJson(String imagesString) {
        try {
            Type listType = new e.a.d.x.a<List<SubCategory>>() {
            }.e();
            e.a.d.e_2 gson = new e.a.d.e_2();
            return gson.i(imagesString, listType);
        }catch (Exception e){
            e.printStackTrace();
        }
            return null;
    }

    /**
     * Never returns null: a null list or a failed write both give "".
     */
    public static String toJson(List<SubCategory> images) {
        if (images != null){
            try {
                return new e.a.d.e_2().r(images, new e.a.d.x.a<ArrayList<SubCategory>>() {
                }.e());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        return "";
    }
}
