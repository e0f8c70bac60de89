/*
 * Converts a list of OrderItem objects to and from a Gson JSON string for storage in a text
 * column.
 */
package com.jalriza.shab.database;

import android.text.TextUtils;

import com.jalriza.shab.api.model2.OrderItem;

import java.lang.reflect.Type;
import java.util.List;

public class MenuItemListConverter {

	public static List<OrderItem> fromJson(String data) {
		// Null or empty input returns null; malformed JSON is not caught and the exception reaches
		// the caller.
		if (TextUtils.isEmpty(data)) return null;
		Type listType = new com.google.gson.reflect.TypeToken<List<OrderItem>>() {}.getType();
		com.google.gson.Gson gson = new com.google.gson.Gson();
		return gson.fromJson(data, listType);
	}

	public static String toJson(List<OrderItem> imagesString) {
		if (imagesString == null) return "";
		com.google.gson.Gson gson = new com.google.gson.Gson();
		return gson.toJson(imagesString);
	}
}
