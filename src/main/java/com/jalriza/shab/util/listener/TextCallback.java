package com.jalriza.shab.util.listener;

/**
 * Both outcomes receive the request type and a message.
 */
public interface TextCallback {
    void onAccept(String requestType, String message);
    void onReject(String requestType, String message);
}
