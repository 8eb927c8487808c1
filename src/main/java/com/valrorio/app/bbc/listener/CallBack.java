/*
 * Generic one-method callback that hands a value of type T to the receiver.
 */
package com.valrorio.app.bbc.listener;

public interface CallBack<T> {
    void callback(T data);
}
