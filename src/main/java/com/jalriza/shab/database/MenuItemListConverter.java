package com.jalriza.shab.database;

import android.text.TextUtils;

import com.jalriza.shab.api.data.OrderItem;

import java.lang.reflect.Type;
import java.util.List;

public class MenuItemListConverter {

	/**
	 * Null or empty text gives null, and toJson writes a null list as "", so null survives a round
	 * trip.
	 */
	public static List<OrderItem> fromJson(String data) {
		if (TextUtils.isEmpty(data)) return null;
		Type listType = new e.a.d.x.a<List<OrderItem>>() {}.e();
		e.a.d.e_2 gson = new e.a.d.e_2();
		return gson.i(data, listType);
	}

	public static String toJson(List<OrderItem> imagesString) {
		if (imagesString == null) return "";
		e.a.d.e_2 gson = new e.a.d.e_2();
		return gson.q(imagesString);
	}
}
