/*
 * Callback receiving the position of a clicked row heading, as SearchAdapter reports it.
 */
package com.valrorio.app.bbc.ui.adapter.listener;

public interface OnDescClickedListener{

    void onClick(int position);

}
