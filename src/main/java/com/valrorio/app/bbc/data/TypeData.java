/*
 * Pairs a display name with a typed value. Each nested subclass fixes the type parameter to one of
 * the reader-setting enums from Type and returns the stored value unchanged from getType.
 */
package com.valrorio.app.bbc.data;

/**
 * 带名称的类型数据
 * 
 * 
 */
public abstract class TypeData<T> {

	protected T type;
	/**
	 * Has no setter and is assigned only in the constructor.
	 */
	private String name;

	public TypeData(String name, T code) {
		this.name = name;
		this.type = code;
	}

	public String getName() {
		return name;
	}

	/**
	 * Each subclass here simply returns the protected field, so getType gives back the value
	 * passed to the constructor.
	 */
	public abstract T getType();
	
	public static class ThemeTypeData extends TypeData<Type.ThemeType>{

		public ThemeTypeData(String name, Type.ThemeType code) {
			super(name, code);
		}

		@Override
		public Type.ThemeType getType() {
			return this.type;
		}
		
	}
	
	public static class FontTypeData extends TypeData<Type.FontType>{

		public FontTypeData(String name, Type.FontType code) {
			super(name, code);
		}

		@Override
		public Type.FontType getType() {
			return this.type;
		}
		
	}

	public static class LoopTypeData extends TypeData<Type.LoopType>{

		public LoopTypeData(String name, Type.LoopType code) {
			super(name, code);
		}

		@Override
		public Type.LoopType getType() {
			return this.type;
		}
		
	}
	
	
	
}
