/*
 * Empty interface in the find package; it declares no methods.
 */
package com.valrorio.app.bbc.ui.find;

public interface B01_View {
}
