/*
 * Converts a single MenuCategoryModel to and from a Gson JSON string so it can be stored in one
 * text column.
 */
package com.jalriza.shab.database;

import android.text.TextUtils;

import com.jalriza.shab.api.model.MenuCategoryModel;

import java.lang.reflect.Type;

public class ProfileConverter {

	public static MenuCategoryModel fromJson(String data) {
		// Empty or null text gives null; malformed JSON throws to the caller.
		if (TextUtils.isEmpty(data)) return null;
		Type listType = new com.google.gson.reflect.TypeToken<MenuCategoryModel>() {}.getType();
		com.google.gson.Gson gson = new com.google.gson.Gson();
		return gson.fromJson(data, listType);
	}

	public static String toJson(MenuCategoryModel cat) {
		if (cat == null) return "";
		com.google.gson.Gson gson = new com.google.gson.Gson();
		return gson.toJson(cat);
	}
}
