/*
 * An ImageIcon loaded from a file path or a URL that also carries the name IconManager stores it
 * under.
 */
package com.daldabex.ui.icons;

import java.net.URL;

import javax.swing.ImageIcon;

public class NamedIcon extends ImageIcon {
	private String name = null;

	public NamedIcon(String filename, String iconName) {
		super(filename);
		name = iconName;
	}

	public NamedIcon(URL location, String iconName) {
		super(location);
		name = iconName;
	}

	public String getName() {
		return name;
	}
}
