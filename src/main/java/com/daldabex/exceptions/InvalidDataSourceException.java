/*
 * IOException subtype carrying a message; Program.work shows that message in a dialog.
 */
package com.daldabex.exceptions;

import java.io.IOException;

public class InvalidDataSourceException extends IOException{
	public InvalidDataSourceException(String s){
		super(s);
	}
}
