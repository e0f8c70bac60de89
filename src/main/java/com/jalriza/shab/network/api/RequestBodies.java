/*
 * Builds JSON request bodies for ApiService methods that take a plain okhttp3 RequestBody. Each
 * public builder puts its fields in a map and serializes it with org.json's JSONObject. It then
 * wraps the string as UTF-8 application/json through toJsonBody. Two builders add the user id from
 * AppPreferences instead of taking it as an argument.
 */
package com.jalriza.shab.network.api;

import com.jalriza.shab.util.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class RequestBodies {
    /**
     * Uses the (MediaType, String) overload of RequestBody.create, which encodes the text with the
     * charset named in the media type.
     */
    private static RequestBody toJsonBody(String json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    public static RequestBody buildCollectionRequest(String collectionId) {
        Map<String, Object> params = new HashMap<>();
        params.put("collectionId", collectionId);
        JSONObject json = new JSONObject(params);
        return toJsonBody(json.toString());
    }

    public static RequestBody buildNameMessageRequest(String name, String messageId) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        // The messageId argument is written under the key message.
        params.put("message", messageId);
        JSONObject json = new JSONObject(params);
        return toJsonBody(json.toString());
    }

    public static RequestBody buildTableBillRequest(String tableId, String billId, String tableType) {
        Map<String, Object> params = new HashMap<>();
        params.put("tableId", tableId);
        params.put("billId", billId);
        params.put("tableType", tableType);
        JSONObject json = new JSONObject(params);
        return toJsonBody(json.toString());
    }

    public static RequestBody buildUserNameRequest(String fullName) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AppPreferences.getInstance().getUserId());
        params.put("fullName", fullName);
        JSONObject json = new JSONObject(params);
        return toJsonBody(json.toString());
    }

    public static RequestBody buildVersionRequest() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AppPreferences.getInstance().getUserId());
        // The literal 32 is boxed as an Integer, so it serializes as a JSON number, not a string.
        params.put("versionCode", 32);
        JSONObject json = new JSONObject(params);
        return toJsonBody(json.toString());
    }
}
