/*
 * Callback through which the read-mode presenter asks the screen to rebuild.
 */
package com.valrorio.app.bbc.ui.mine;

public interface E06_View_ReadMode_I {

    public void reload();

}
