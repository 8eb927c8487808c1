/*
 * Asks a model for the MAC address and hands the result to the listener synchronously, on the
 * calling thread.
 */
package com.valrorio.app.bbc.presenter.mac;

import android.content.Context;

import com.valrorio.app.bbc.model.Model_GetMacAddress;
import com.valrorio.app.bbc.model.impl.Model_GetMacAddress_Impl;

public class Presenter_MacAddress_Impl implements Presenter_MacAddress {

    private Model_GetMacAddress mModel = new Model_GetMacAddress_Impl();

    @Override
    public void getMacAddress(Context context, onGetAddressListener listener) {
        // When the model throws, this initial empty string is what the listener receives.
        String mac = "";
        try {
            mac = mModel.getMacAddress(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null listener is allowed: the lookup still runs, but its result is dropped.
        if (listener != null) {
            listener.getAddress(mac);
        }
    }
}
