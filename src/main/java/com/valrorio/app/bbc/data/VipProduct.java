/*
 * Recursive product node: Children holds nested VipProduct entries, so a category can group
 * products. Prices are strings and must be parsed before any arithmetic.
 */
package com.valrorio.app.bbc.data;

import java.util.List;

/**
 * VIP 产品，IsCat 为 1 时是分类；价格单位为分
 */
public class VipProduct {

	private String Id;
	private String Name;
	private String Price;
	private String OriginalPrice;
	private int IsCat;
	private List<VipProduct> Children;

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getPrice() {
		return Price;
	}

	public String getOriginalPrice() {
		return OriginalPrice;
	}

	public int getIsCat() {
		return IsCat;
	}

	public List<VipProduct> getChildren() {
		return Children;
	}
}
