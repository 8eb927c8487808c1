/*
 * Wraps one parsed JSON element, the Data node of a server reply.
 */
package com.valrorio.app.base.json;

import com.google.gson.JsonElement;

/**
 * 解析后的 Data 节点
 */
public class JNode {

	private JsonElement mElement;

	public JNode(JsonElement element) {
		this.mElement = element;
	}
}
