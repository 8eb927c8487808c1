/*
 * Holds a single Id string, exposed read-only.
 */
package com.valrorio.app.bbc.data;

public class Forbe {

	private String Id;

	public String getId() {
		return Id;
	}
}
