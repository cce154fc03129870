/*
 * A mutable holder of two values of possibly different types, read and replaced through key and
 * value accessors.
 */
package com.fenrelor.Utils;

public class Pair<T1, T2> {
	T1 object1 = null;
	T2 object2 = null;
	
	public Pair(T1 object1, T2 object2){
		this.object1 = object1;
		this.object2 = object2;
	}
	
	public T1 getKey(){
		return object1;
	}
	
	public T2 getValue(){
		return object2;
	}
	
	public void setKey(T1 key){
		object1 = key;
	}
	
	public void setValue(T2 value){
		object2 = value;
	}
}
