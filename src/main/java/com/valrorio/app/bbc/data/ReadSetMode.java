/*
 * Pairs a TypeData option with an optional hint text; the one-argument constructor leaves the hint
 * null. TypeData is used raw here, so getType results need a cast.
 */
package com.valrorio.app.bbc.data;

public class ReadSetMode {
	private TypeData mTypeData;
	
	private String hint;

	public ReadSetMode(TypeData TypeData){
		this.mTypeData = TypeData;
	}
	
	public ReadSetMode(TypeData TypeData, String hint){
		this.mTypeData = TypeData;
		this.hint = hint;
	}

	public TypeData getTypeData() {
		return mTypeData;
	}

	public void setTypeData(TypeData mTypeData) {
		this.mTypeData = mTypeData;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}
	
}
