/*
 * Checked exception that carries only a message string.
 */
package com.daldabex.exceptions;

public class ReadOnlyObjectException extends Exception{
	public ReadOnlyObjectException(String s){
		super(s);
	}
}
