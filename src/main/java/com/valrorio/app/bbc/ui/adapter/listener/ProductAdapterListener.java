/*
 * Callback handing over the VipProduct that was selected.
 */
package com.valrorio.app.bbc.ui.adapter.listener;

import com.valrorio.app.bbc.data.VipProduct;

public interface ProductAdapterListener {

    void onItemSelected(VipProduct product);


}
