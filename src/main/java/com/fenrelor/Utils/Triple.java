/*
 * Holds three values of independent types in public, reassignable fields that the constructor
 * sets.
 */
package com.fenrelor.Utils;

public class Triple<T1,T2,T3>
{
	public T1 First = null;
	public T2 Second = null;
	public T3 Third = null;
	   	
	public Triple(T1 first, T2 second, T3 third)
	{
		First = first;
		Second = second;
		Third = third;
	}
}
