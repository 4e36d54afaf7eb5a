/*
 * Checked exception that prepare may throw; work shows its message in a dialog.
 */
package com.daldabex.exceptions;

public class SheduleException extends Exception{

	public SheduleException(String s){
		
		super(s);
	}

}
