/*
 * Listener with one no-argument method that signals completion.
 */
package com.jalriza.shab.util.listener;

public interface Callback {
    void onDone();
}
