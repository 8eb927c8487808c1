/*
 * Wraps a two-value enum for normal and search modes.
 */
package com.valrorio.app.bbc.data;

public class ModeType {
	public enum Mode{
		TYPE_NORMAL, TYPE_SEARCH
	}
}
