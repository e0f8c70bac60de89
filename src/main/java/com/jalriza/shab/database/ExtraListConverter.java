package com.jalriza.shab.database;

import com.jalriza.shab.database.entity.Photo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ExtraListConverter {

    /**
     * Any exception while parsing is printed and turned into null.
     */
    public static List<Photo> fromJson(String imagesString) {
        try {
            Type listType = new e.a.d.x.a<List<Photo>>() {
            }.e();
            e.a.d.e_2 gson = new e.a.d.e_2();
            return gson.i(imagesString, listType);
        }catch (Exception e){
            e.printStackTrace();
        }
            return null;
    }

    /**
     * Returns "" for a null list and when writing fails, so the two cannot be told apart.
     */
    public static String toJson(List<Photo> images) {
        if (images != null){
            try {
                return new e.a.d.e_2().r(images, new e.a.d.x.a<ArrayList<Photo>>() {
                }.e());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        return "";
    }
}
