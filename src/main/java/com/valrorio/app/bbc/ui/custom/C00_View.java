/*
 * Marker interface for this screen's view, adding nothing to Common_Ui.
 */
package com.valrorio.app.bbc.ui.custom;

import com.valrorio.app.bbc.ui.Common_Ui;

public interface C00_View extends Common_Ui {
}
