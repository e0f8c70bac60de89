/*
 * Feeds hand-built Retrofit responses straight into request callbacks, with no network, to pin how
 * requests report replies to their listener. HomeRequest passes only the data of a status-1 reply
 * to onSuccess and turns every other case into onError with a code and message. WishlistRequest
 * passes the whole Response of a status-1 reply to onResponse. Bodies are parsed from JSON strings
 * by reply, and TestListener keeps whatever each callback received for the assertions.
 */
package com.jalriza.shab.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model.ItemsResponse;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import retrofit2.Response;

/**
 * The Robolectric runner supplies the application, which the failure case needs to read the
 * expected string resource through ShabApp.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestRulesTest {

    /**
     * Gson needs the TypeToken's type to keep the generic T at runtime; wrapping the result as a
     * successful HTTP reply leaves the body's settings as the only thing that decides the outcome.
     */
    private static <T> Response<ApiResponse<T>> reply(String json, TypeToken<ApiResponse<T>> type) {
        return Response.success(new Gson().fromJson(json, type.getType()));
    }

    /**
     * Shared token for the HomeRequest cases, whose data parses as an ItemsResponse.
     */
    private static final TypeToken<ApiResponse<ItemsResponse>> SCORE = new TypeToken<ApiResponse<ItemsResponse>>() {};

    @Test
    public void valueRequestsDeliverOnlyNonNullDataOfStatusOne() {
        TestListener<ItemsResponse> l = new TestListener<>();
        // Null is passed for the Call, so only the Response drives the outcome; status 1 with data
        // delivers the parsed score of 5.
        new HomeRequest(l).onResponse(null, reply("{\"settings\":{\"status\":1},\"data\":{\"score\":5}}", SCORE));
        assertEquals(5, l.value.getScore());

        l = new TestListener<>();
        // Status 1 without data still counts as an error: value stays null and onError gets code 1
        // and the server's message.
        new HomeRequest(l).onResponse(null, reply("{\"settings\":{\"status\":1,\"message\":\"empty\"}}", SCORE));
        assertNull(l.value);
        assertEquals(1, (int) l.code);
        assertEquals("empty", l.message);

        l = new TestListener<>();
        // Any status other than 1 goes to onError even when data is present, and the data is
        // dropped.
        new HomeRequest(l).onResponse(null, reply("{\"settings\":{\"status\":2,\"message\":\"no token\"},\"data\":{\"score\":5}}", SCORE));
        assertNull(l.value);
        assertEquals(2, (int) l.code);

        l = new TestListener<>();
        // An HTTP 500 has no parsed body, so onError gets code 0 and a null message.
        new HomeRequest(l).onResponse(null, Response.error(500, ResponseBody.create(MediaType.parse("text/plain"), "")));
        assertEquals(0, (int) l.code);
        assertNull(l.message);

        l = new TestListener<>();
        // A transport failure also reports code 0, but with the app's generic error text.
        new HomeRequest(l).onFailure(null, new IOException());
        assertEquals(0, (int) l.code);
        assertEquals(ShabApp.getInstance().getString(R.string.alert_message_error), l.message);
    }

    @Test
    public void rawRequestsHandOverTheWholeResponseOfStatusOne() {
        TypeToken<ApiResponse<JsonObject>> raw = new TypeToken<ApiResponse<JsonObject>>() {};
        // The listener must get the very same Response object, which assertSame checks by
        // identity.
        Response<ApiResponse<JsonObject>> ok = reply("{\"settings\":{\"status\":1,\"message\":\"Saved\"}}", raw);
        TestListener<JsonObject> l = new TestListener<>();
        new WishlistRequest(l).onResponse(null, ok);
        assertSame(ok, l.response);

        l = new TestListener<>();
        // Status 6 goes to onError with its own code and message, and onResponse is never reached.
        new WishlistRequest(l).onResponse(null, reply("{\"settings\":{\"status\":6,\"message\":\"limit\"}}", raw));
        assertNull(l.response);
        assertEquals(6, (int) l.code);
        assertEquals("limit", l.message);

        l = new TestListener<>();
        // A body with no settings object reports code 0.
        new WishlistRequest(l).onResponse(null, reply("{\"data\":{}}", raw));
        assertEquals(0, (int) l.code);
    }
}
