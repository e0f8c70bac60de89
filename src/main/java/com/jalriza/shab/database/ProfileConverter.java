package com.jalriza.shab.database;

import android.text.TextUtils;

import com.jalriza.shab.api.model.MenuCategoryModel;

import java.lang.reflect.Type;

public class ProfileConverter {

	/**
	 * Null or empty text gives null, which pairs with toJson writing "" for null.
	 */
	public static MenuCategoryModel fromJson(String data) {
		if (TextUtils.isEmpty(data)) return null;
		Type listType = new e.a.d.x.a<MenuCategoryModel>() {}.e();
		e.a.d.e_2 gson = new e.a.d.e_2();
		return gson.i(data, listType);
	}

	public static String toJson(MenuCategoryModel cat) {
		if (cat == null) return "";
		e.a.d.e_2 gson = new e.a.d.e_2();
		return gson.q(cat);
	}
}
