package com.fenrelor.Utils;

import java.lang.reflect.Constructor;

//Builds objects of classes that are only known by name, such as the classes a level file names.
public class ReflectionUtils {
	
	//Creates a new instance through the public constructor whose parameters accept the given arguments.
	public static Object invokeConstructor(Class<?> type, Object[] arguments){
		for(Constructor<?> constructor : type.getConstructors()){
			Class<?>[] parameterTypes = constructor.getParameterTypes();
			boolean accepts = parameterTypes.length == arguments.length;
			for(int i = 0; accepts && i < parameterTypes.length; i++){
				// Null matches any parameter; isInstance is false for primitive types, so only
				// constructors with object parameters can match.
				accepts = arguments[i] == null || parameterTypes[i].isInstance(arguments[i]);
			}
			// The first accepting constructor wins, in the order getConstructors gives.
			if(accepts){
				try{
					return constructor.newInstance(arguments);
				}catch(ReflectiveOperationException e){
					throw new RuntimeException("Could not construct " + type.getName(), e);
				}
			}
		}
		throw new IllegalArgumentException("No public constructor of " + type.getName() + " accepts the given arguments");
	}
}
