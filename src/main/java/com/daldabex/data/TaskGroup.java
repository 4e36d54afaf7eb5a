/*
 * Holds a task group's name and an icon found by name through IconManager, or the default icon.
 * Its HTML form, the name in italics, goes into task info.
 */
package com.daldabex.data;

import com.daldabex.model.Program;
import com.daldabex.ui.icons.IconManager;
import com.daldabex.ui.icons.NamedIcon;

/**
 * Объект группы задачи, имеет имена и иконку
 */
public class TaskGroup
{
	private String name;
	private NamedIcon icon;

	public TaskGroup(String name, String iconName)
	{
		this.name = name;
		icon = IconManager.getIcon(iconName);
	}
	public TaskGroup(String name)
	{
		this.name = name;
		icon = IconManager.getDefaultIcon();
	}

	public String getName()
	{
		return name;
	}
	public NamedIcon getIcon()
	{
		return icon;
	}
	public String getIconName()
	{
		return icon.getName();
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setIcon(String iconName)
	{
		this.icon = IconManager.getIcon(iconName);
	}
	@Override
	public String toString()
	{
		return this.name;
	}
	public String getHtmlInfo() 
	{
		return "<i>" + name + "</i>";
	}
	public static TaskGroup getStandard()
	{
		// The standard group is the first one the program holds.
		return Program.getInstance().getTaskGroups().get(0);
	}
	
}
