/*
 * Sets up the program's look before any window is built: installs the Alloy look and feel with the
 * glass theme, then writes TaskPane colors into UIManager defaults. Swing components read these
 * defaults when created, so init must run before the frames exist, and any failure is thrown to
 * the caller.
 */
package com.daldabex.ui.main;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.themes.glass.GlassTheme;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Класс отвечает за установку данных о внешнем виде программы
 */
public class UIConfig {
	
	public static void init() throws Exception{
		setLookAndFeel();
		setTaskPaneColors();
	}
	
	private static void setLookAndFeel() throws UnsupportedLookAndFeelException {
		AlloyLookAndFeel.setProperty("alloy.licenseCode", "ALLOY_LICENSE_CODE_PLACEHOLDER");
		// Lets the look and feel draw the window frame decorations itself.
		AlloyLookAndFeel.setProperty("alloy.isLookAndFeelFrameDecoration", "true");
		AlloyLookAndFeel alloyLnF = new AlloyLookAndFeel();
        // The theme is applied to the instance before UIManager installs it.
        alloyLnF.setTheme(new GlassTheme(),true);
        UIManager.setLookAndFeel( alloyLnF );
	}
	
	private static void setTaskPaneColors(){
        //disable background erasing on repaint
        System.setProperty("sun.awt.noerasebackground", "true");
        //set the background color
        UIManager.put("TaskPane.backgroundGradientStart", new Color(91, 160, 219));
        UIManager.put("TaskPane.backgroundGradientEnd", new Color(161, 206, 244));
        //set the group color
        UIManager.put("TaskPaneGroup.background", new Color(245, 246, 247));
        // Start and end use the same color, so the group title gradient becomes a flat fill.
        UIManager.put("TaskPaneGroup.titleBackgroundGradientStart", new Color(216, 228, 248));
        UIManager.put("TaskPaneGroup.titleBackgroundGradientEnd", new Color(216, 228, 248));
	}
}
