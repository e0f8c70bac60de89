package com.jalriza.shab.database;

import com.jalriza.shab.database.entity.DeliveryCharge;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductListConverter {

    /**
     * Any exception while parsing is printed and turned into null.
     */
    public static List<DeliveryCharge> fromJson(String imagesString) {
        try {
            Type listType = new e.a.d.x.a<List<DeliveryCharge>>() {
            }.e();
            e.a.d.e_2 gson = new e.a.d.e_2();
            return gson.i(imagesString, listType);
        }catch (Exception e){
            e.printStackTrace();
        }
            return null;
    }

    /**
     * Returns "" both for a null list and when writing fails, so callers cannot tell the two
     * apart.
     */
    public static String toJson(List<DeliveryCharge> images) {
        if (images != null){
            try {
                return new e.a.d.e_2().r(images, new e.a.d.x.a<ArrayList<DeliveryCharge>>() {
                }.e());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        return "";
    }
}
