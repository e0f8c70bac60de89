package com.jalriza.shab.util.listener;

/**
 * Both outcomes receive the same pair of strings; the caller decides what each holds.
 */
public interface TextCallback {
    void onAccept(String first, String second);
    void onReject(String first, String second);
}
