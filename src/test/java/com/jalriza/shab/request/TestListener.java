package com.jalriza.shab.request;

import static org.junit.Assert.assertTrue;

import com.jalriza.shab.api.ApiResponse;

import org.robolectric.shadows.ShadowLooper;

import retrofit2.Response;

/** Records what a request hands its listener; await() idles the main looper until it is done. */
class TestListener<T> implements Callbacks.ValueListener<T>, Callbacks.ApiListener<T> {
    boolean started, done;
    T value;
    Response<ApiResponse<T>> response;
    Integer code;
    String message;

    @Override public void onStart() { started = true; }
    @Override public void onSuccess(T value) { this.value = value; done = true; }
    @Override public void onResponse(Response<ApiResponse<T>> result) { response = result; done = true; }
    @Override public void onError(int code, String message) { this.code = code; this.message = message; done = true; }

    TestListener<T> await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("listener called", done);
        return this;
    }
}
