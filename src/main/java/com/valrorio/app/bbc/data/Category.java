/*
 * Holds a category's Id and Name; only Name can be changed afterwards.
 */
package com.valrorio.app.bbc.data;

/**
 * 分类
 */
public class Category {

	private String Id;
	private String Name;

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}
}
