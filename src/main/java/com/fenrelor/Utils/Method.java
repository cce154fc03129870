package com.fenrelor.Utils;

import java.util.ArrayList;
import java.util.List;

//contains necessary info for a method of an entity that you want to call that you would
//get by using the java.lang.Method class. This also contains the default values of the method
//parameters so that these values be changed in the LevelEditor as well as a text that describes
//what this method does for the user of the LevelEditor.
public class Method {
	private java.lang.reflect.Method method = null;
	private String levelEditorDescriptionText = "";
	private Object[] defaultValues = null;
	private List<Pair<String, ?>> valueList = null;
	
	public Method(Class<?> classUsingMethod, String methodName, Object... buttonParameters){
		levelEditorDescriptionText = methodName;
		defaultValues = buttonParameters;
		// Parameter types are inferred from the default values: boxed numbers and booleans map to
		// primitives, ArrayList maps to List, and a Class value means "a reference of that type"
		// with a default of null. A null default leaves its type null, so getMethod will not find
		// a match.
		Class[] parameterClasses = new Class[buttonParameters.length];
		for(int i = 0; i < parameterClasses.length; i++){
			if(buttonParameters[i] != null){
				parameterClasses[i] = buttonParameters[i].getClass();
				// A CustomParameterValue's class is then put through the same primitive mapping.
				if(parameterClasses[i] == CustomParameterValue.class) parameterClasses[i] = ((CustomParameterValue)buttonParameters[i]).getParameterClass();
				if(parameterClasses[i] == Integer.class) parameterClasses[i] = int.class;
				else if(parameterClasses[i] == Float.class) parameterClasses[i] = float.class;
				else if(parameterClasses[i] == Double.class) parameterClasses[i] = double.class;
				else if(parameterClasses[i] == Boolean.class) parameterClasses[i] = boolean.class;
				else if(parameterClasses[i] == ArrayList.class) parameterClasses[i] = List.class;

				else if(parameterClasses[i] == Class.class){ //If we want this parameter to be an entity or entity's subclass object reference
					parameterClasses[i] = (Class<?>)buttonParameters[i];
					// This writes into the caller's varargs array, because defaultValues is that
					// same array.
					defaultValues[i] = null;
				}
			}
		}

		try{
			// On failure the method stays null. Callers should check isNull() before using it.
			method =  classUsingMethod.getMethod(methodName, parameterClasses); //finds the public method matching the parameter types
		}catch (SecurityException e){
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public Method(Class<?> classUsingMethod, String methodName, String levelEditorDescriptionText, Object... buttonParameters){
		this.levelEditorDescriptionText = levelEditorDescriptionText;
		defaultValues = buttonParameters;
		Class[] parameterClasses = new Class[buttonParameters.length];
		for(int i = 0; i < parameterClasses.length; i++){
			if(buttonParameters[i] != null){
				parameterClasses[i] = buttonParameters[i].getClass();
				if(parameterClasses[i] == CustomParameterValue.class) parameterClasses[i] = ((CustomParameterValue)buttonParameters[i]).getParameterClass();
				if(parameterClasses[i] == Integer.class) parameterClasses[i] = int.class;
				else if(parameterClasses[i] == Float.class) parameterClasses[i] = float.class;
				else if(parameterClasses[i] == Double.class) parameterClasses[i] = double.class;
				else if(parameterClasses[i] == Boolean.class) parameterClasses[i] = boolean.class;
				else if(parameterClasses[i] == ArrayList.class) parameterClasses[i] = List.class;

				else if(parameterClasses[i] == Class.class){ //If we want this parameter to be an entity or entity's subclass object reference
					parameterClasses[i] = (Class<?>)buttonParameters[i];
					defaultValues[i] = null;
				}
			}
		}

		try {
			method =  classUsingMethod.getMethod(methodName, parameterClasses);
		}catch (SecurityException e){
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public boolean isNull(){
		if(method == null) return true;
		return false;
	}

	public Object[] getDefaultValues(){
		// Returns the internal array itself, so changes made by the caller affect this object.
		return defaultValues;
	}


	public java.lang.reflect.Method getBaseMethod(){
		return method;
	}
	
	public String getLevelEditorDescriptionText(){
		return levelEditorDescriptionText;
	}

	public List<Pair<String, ?>> getValueList() {
		return valueList;
	}

	public void setValueList(List<Pair<String, ?>> valueList) {
		this.valueList = valueList;
	}
	
	
}
