package com.daldabex.data;

import com.daldabex.model.Program;

import java.awt.Color;

/**
 * Приоритет задачи, имеет имя и цвет
 */
public class Priority
{
	private String name;
	private Color color = Color.WHITE;

	public Priority(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public Color getColor()
	{
		return color;
	}
	public void setColor(Color color)
	{
		this.color = color;
	}
	public String getHtmlInfo()
	{
		return "<i>" + name + "</i>";
	}
	@Override
	public String toString()
	{
		return name;
	}
	public static Priority getStandard()
	{
		// The first priority the program holds, as TaskGroup.getStandard does for groups.
		return Program.getInstance().getPriorities().get(0);
	}
}
