/*
 * Opens the compiled help through DiscManager.openHelp, either the whole help or one topic page,
 * and turns any IOException from launching the viewer into an error dialog; init does nothing.
 */
package com.daldabex.help;

import com.daldabex.disc.DiscManager;
import com.daldabex.ui.dialogs.DialogMessage;

import java.io.IOException;

import javax.help.HelpBroker;
import javax.help.HelpSetException;

public class Help {
	
	private static HelpBroker hb;
	
	public static void init() throws HelpSetException{
	}
	
	public static void open(){
		try {
			DiscManager.openHelp(null);
		} catch (IOException e) {
			DialogMessage.errorMessage("Файл справки поврежден");		
		}
	}
	
	public static void open(String topic){
		try {
			DiscManager.openHelp(topic);
		} catch (IOException e) {
			DialogMessage.errorMessage("Файл справки поврежден");		
		}
	}
}
