/*
 * Remembers a window's location and size across runs: constructing a saver attaches a listener
 * that writes x, y, width and height to Java Preferences when the window is closing or closed,
 * then immediately restores any stored values. The selected user's name is part of every key, so
 * the user manager must have a selected user whenever bounds are read or written. Savers are kept
 * in a static list, which holds a reference to each registered window for the life of the program.
 */
package com.daldabex.ui.common;

import com.daldabex.users.UserManager;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.prefs.Preferences;

/**
 * Stores window bounds in the user's preferences under keys shaped "<user>^<window
 * class>^<prefix>^<field>". For example, "<user>^<class>^default^width" holds the width.
 */
public class WindowBoundsSaver {
	private static ArrayList<WindowBoundsSaver> savers=new ArrayList<WindowBoundsSaver>();
	private Window window;
	private String prefix;
	
	private WindowBoundsSaver(Window window, String prefix){
		this.window=window;
		this.prefix=prefix;
		registerWindow();
		loadPositionAndSize();
	}
	
	public static void register(Window window) {
		savers.add(new WindowBoundsSaver(window, "default"));
	}

	public static void register(Window window, String prefix) {
		savers.add(new WindowBoundsSaver(window, prefix));
	}

	private void registerWindow() {
		window.addWindowListener(new WindowListener(){
			public void windowOpened(WindowEvent e) {}
			public void windowClosed(WindowEvent e) {
				savePositionAndSize();
			}
			public void windowActivated(WindowEvent e) {}
			public void windowClosing(WindowEvent e) {
				savePositionAndSize();
			}
			public void windowDeactivated(WindowEvent e) {}
			public void windowDeiconified(WindowEvent e) {}
			public void windowIconified(WindowEvent e) {}
			
		});
	}

	private void savePositionAndSize() {
		putValue("width",window.getWidth());
		putValue("height",window.getHeight());
		putValue("x",window.getX());
		putValue("y",window.getY());
	}
	private void loadPositionAndSize() {
		if(informationSaved()){
			window.setLocation(getValue("x"),getValue("y"));
			// Only the preferred size is set, so the stored width and height take effect when the
			// window is packed afterwards.
			window.setPreferredSize(new Dimension(getValue("width"), getValue("height")));
		}
	}

	/**
	 * Width alone decides; getValue yields -1 for a missing key, and savePositionAndSize always
	 * writes all four values together.
	 */
	private boolean informationSaved() {
		return hasValue("width");
	}

	private void putValue(String name, int value) {
		getPreferences().putInt(getPrefix()+name,value);	
	}

	private int getValue(String name) {
		return getPreferences().getInt(getPrefix()+name,-1);
	}
	private boolean hasValue(String name) {
		return getValue(name)!=-1;
	}
	
	private String getPrefix(){
		return getUserName()+getDelimeter()+getClassName()+getDelimeter()+prefix+getDelimeter();
	}
	
	private String getDelimeter(){
		return "^";
	}
	private String getClassName() {
		return window.getClass().getName();
	}
	private String getUserName() {
		return UserManager.getUserManager().getSelectedUser().getName();
	}
	
	/**
	 * The node is chosen by the window class's package, so windows in one package share a node and
	 * are told apart by the class name inside the key.
	 */
	private Preferences getPreferences() {
		return Preferences.userNodeForPackage(window.getClass());
	}
}
