/*
 * Declares a callback-style lookup in which the address is delivered through onGetAddressListener
 * instead of being returned.
 */
package com.valrorio.app.bbc.presenter.mac;

import android.content.Context;

public interface Presenter_MacAddress {

    void getMacAddress(Context context, onGetAddressListener listener);

    interface onGetAddressListener {
        void getAddress(String address);
    }
}
