package com.jalriza.shab.network.callback;

import com.jalriza.shab.api.ApiResponse;
import m.l_2;

/**
 * Receives the whole result wrapper. Callers unwrap the ApiResponse themselves.
 */
public interface ApiListener<T> {

    void onStart();

    void onResponse(l_2<ApiResponse<T>> result);

    void onError(int code, String message);

}
