package com.jalriza.shab.network.callback;

/**
 * Receives an already unwrapped value. onError may get code 0 with a null message.
 */
public interface ValueListener<T> {

    void onStart();

    void onSuccess(T value);

    void onError(int code, String message);

}
