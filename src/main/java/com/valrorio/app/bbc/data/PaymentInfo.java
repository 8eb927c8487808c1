/*
 * Describes one payment record: id, category id, first payment and expiry dates as strings, a name
 * and an expiry flag.
 */
package com.valrorio.app.bbc.data;

public class PaymentInfo {
	private String Id;
	private String CatId;
	private String FirstPayDate;
	private String OutDate;
	private String Name;
	/**
	 * As an int field it defaults to 0, so a record built without setting it reads as not expired.
	 */
	private int OutDateFlag; // 0 未过期 1过期
	
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getCatId() {
		return CatId;
	}

	public void setCatId(String catId) {
		CatId = catId;
	}

	public String getFirstPayDate() {
		return FirstPayDate;
	}

	public void setFirstPayDate(String firstPayDate) {
		FirstPayDate = firstPayDate;
	}

	public String getOutDate() {
		return OutDate;
	}

	public void setOutDate(String outDate) {
		OutDate = outDate;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getOutDateFlag() {
		return OutDateFlag;
	}

	public void setOutDateFlag(int outDateFlag) {
		OutDateFlag = outDateFlag;
	}

	
}
