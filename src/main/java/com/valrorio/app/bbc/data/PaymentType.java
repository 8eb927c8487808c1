/*
 * Payment option: Id, Type and Name have getters only, while Icon and Useful have setters and stay
 * 0 and false until set.
 */
package com.valrorio.app.bbc.data;

/**
 * 支付方式，Icon 和 Useful 由客户端设置
 */
public class PaymentType {

	private String Id;
	private String Type;
	private String Name;
	private int Icon;
	private boolean Useful;

	public String getId() {
		return Id;
	}

	public String getType() {
		return Type;
	}

	public String getName() {
		return Name;
	}

	public int getIcon() {
		return Icon;
	}

	public void setIcon(int icon) {
		Icon = icon;
	}

	public boolean isUseful() {
		return Useful;
	}

	public void setUseful(boolean useful) {
		Useful = useful;
	}
}
