/*
 * Checked exception that carries only a message string.
 */
package com.daldabex.exceptions;

public class TaskIsNull extends Exception{
	public TaskIsNull(String s){
		super(s);
	}
}
