/*
 * Holds one nested enum naming four kinds of list adapter.
 */
package com.valrorio.app.bbc.ui.adapter;

public class Type {

    public enum AdapterType{
        CUSTOM_NORMAL,
        DOWN_NORMAL,
        FIND_NORMAL,
        FIND_SEARCH,
    }

}
