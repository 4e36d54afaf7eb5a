// Stand-in for the glass theme of the outside Alloy look and feel, which no registry serves.
// The stand-in look and feel is built on Metal; this theme only needs to exist and be stored.
package com.incors.plaf.alloy.themes.glass;

public class GlassTheme
{
	public GlassTheme()
	{
	}
}
