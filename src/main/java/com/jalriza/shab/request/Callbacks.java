package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import retrofit2.Response;

/**
 * The listeners request classes report to (moved here from network/callback).
 */
public final class Callbacks {

/**
 * Receives the whole result wrapper. Callers unwrap the ApiResponse themselves.
 */
public interface ApiListener<T> {

    void onStart();

    void onResponse(Response<ApiResponse<T>> result);

    void onError(int code, String message);

}

/**
 * Receives an already unwrapped value. onError may get code 0 with a null message.
 */
public interface ValueListener<T> {

    void onStart();

    void onSuccess(T value);

    void onError(int code, String message);

}
}
