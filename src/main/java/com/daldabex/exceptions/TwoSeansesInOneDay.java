/*
 * SheduleException subtype, so handlers catching SheduleException also catch it.
 */
package com.daldabex.exceptions;

public class TwoSeansesInOneDay extends SheduleException{
	public TwoSeansesInOneDay(String s){
		
		super(s);
	}

}
