package com.jalriza.shab.request;

import static org.junit.Assert.assertTrue;

import com.jalriza.shab.api.ApiResponse;

import org.robolectric.shadows.ShadowLooper;

import retrofit2.Response;

/** Records what a request hands its listener; await() idles the main looper until it is done. */
public class TestListener<T> implements Callbacks.ValueListener<T>, Callbacks.ApiListener<T> {
    public boolean done;
    public T value;
    public Response<ApiResponse<T>> response;
    public Integer code;
    public String message;

    @Override public void onStart() { }
    @Override public void onSuccess(T value) { this.value = value; done = true; }
    @Override public void onResponse(Response<ApiResponse<T>> result) { response = result; done = true; }
    @Override public void onError(int code, String message) { this.code = code; this.message = message; done = true; }

    /** Waits for the reply, which must not be a refusal. */
    public TestListener<T> await() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("listener called", done);
        assertTrue("request refused: " + message, value != null || response != null);
        return this;
    }
}
