// Stand-in for the outside Alloy look and feel, which no registry serves. It is built on Metal
// and written from its callers only (ui/main/UIConfig): it keeps the properties and the theme it
// is given and otherwise looks like Metal.
package com.incors.plaf.alloy;

import com.incors.plaf.alloy.themes.glass.GlassTheme;

import java.util.HashMap;
import java.util.Map;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel
{
	private static final Map<String, String> properties = new HashMap<String, String>();

	private static GlassTheme theme = null;

	public AlloyLookAndFeel()
	{
		super();
	}

	/**
	 * Stored only; nothing in the stand-in reads the properties.
	 */
	public static void setProperty(String key, String value)
	{
		properties.put(key, value);
	}

	/**
	 * Stored only; the look stays Metal's.
	 */
	public static void setTheme(GlassTheme newTheme, boolean update)
	{
		theme = newTheme;
	}

	@Override
	public String getName()
	{
		return "Alloy stand-in";
	}

	@Override
	public String getID()
	{
		return "AlloyStandIn";
	}

	@Override
	public String getDescription()
	{
		return "Stand-in for the Alloy look and feel, built on Metal";
	}
}
