/*
 * Carries a parameter's class and default value, so the reflective Method wrapper looks methods up
 * by the stated class instead of the value's own class.
 */
package com.fenrelor.Utils;

public class CustomParameterValue {
	private int parameterNumber = 0;
	private Class<?> parameterClass = null;
	private Object defaultValue = null;
	
	public CustomParameterValue(int parameterNumber, Class<?> parameterClass, Object defaultValue){
		this.parameterNumber = parameterNumber;
		this.parameterClass = parameterClass;
		this.defaultValue = defaultValue;
	}

	public int getValue() {
		return parameterNumber;
	}

	public Class<?> getParameterClass() {
		return parameterClass;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

}
