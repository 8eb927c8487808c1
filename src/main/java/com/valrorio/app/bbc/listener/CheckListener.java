/*
 * Listener with two no-argument callbacks, through and notthrough, one for each outcome of a
 * check.
 */
package com.valrorio.app.bbc.listener;

public interface CheckListener {
    void through();

    void notthrough();
}
