/*
 * Empty marker interface that adapter callback interfaces extend to share one type.
 */
package com.valrorio.app.bbc.ui.adapter.listener;

public abstract interface AbsAdapterListener {



}
