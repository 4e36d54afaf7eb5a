/*
 * Keeps two name-keyed icon tables: system icons loaded from bundled resources under fixed names,
 * and group icons read from the png files in the "img" folder. init must run before any lookup,
 * because both tables start empty. Lookups of an unknown name show an error dialog and return the
 * system "default" icon. The tables are TreeMaps, so getAllGroupsIcons yields icons sorted by
 * name.
 */
package com.daldabex.ui.icons;

import com.daldabex.disc.DiscManager;
import com.daldabex.ui.dialogs.DialogMessage;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.TreeMap;

import javax.swing.Icon;

public class IconManager {
	private static TreeMap<String, NamedIcon> icons = new TreeMap<String, NamedIcon>();
	private static TreeMap<String, NamedIcon> systemIcons = new TreeMap<String, NamedIcon>();

	public static void init() throws IOException {
		initSystemIcons();	
		fillIcons(DiscManager.getFilesFromFolder("img", "png"));
		// This runs after fillIcons, so a user file named default.png is replaced by the system
		// default, and "default" always appears among the group icons.
		icons.put("default", systemIcons.get("default"));
	}
	
	private static void initSystemIcons() throws IOException {
		loadSystemIcon("main");
		loadSystemIcon("startLogo");
		loadSystemIcon("default");
		loadSystemIcon("treeIdea");
		loadSystemIcon("treeEmptyTask");
		loadSystemIcon("treeFilledTask");
		loadSystemIcon("treeEmptyTaskComplited");
		loadSystemIcon("treeFilledTaskComplited");
		loadSystemIcon("ideaManager");
		loadSystemIcon("dateManager");
		loadSystemIcon("listManager");
		loadSystemIcon("statManager");
		loadSystemIcon("emptyCellIcon");
		loadSystemIcon("mark1CellIcon");
		loadSystemIcon("mark2CellIcon");
		loadSystemIcon("mark3CellIcon");
		loadSystemIcon("mark4CellIcon");
		loadSystemIcon("mark5CellIcon");
		loadSystemIcon("noMarkCellIcon");
		loadSystemIcon("deletedCellIcon");
		loadSystemIcon("seance");
	}
	
	private static void loadSystemIcon(String name) throws IOException{
		String fileName = name + ".png";
		URL url = DiscManager.getSource(IconManager.class, fileName);
		systemIcons.put(name, new NamedIcon(url, name));
	}

	/**
	 * A file whose name has no '.' would make lastIndexOf return -1 and substring throw. For a
	 * file "home.png" the icon is stored under "home"; if two files give the same name, the later
	 * one replaces the earlier.
	 */
	private static void fillIcons(File[] files) {
		for (File f : files) {
			String name = f.getName();
			// имена иконок равны имени файла без расширения
			name = name.substring(0, name.lastIndexOf('.'));
			icons.put(name, new NamedIcon(f.getPath(), name));
		}
	}

	public static NamedIcon getIcon(String iconName) {
		NamedIcon icon = icons.get(iconName);
		if (icon == null) {
			DialogMessage.errorMessage("Отсутсвует иконка " + iconName
					+ ". Возможно файл поврежден или удален");
			return systemIcons.get("default");
		} else {
			return icon;
		}
	}

	public static NamedIcon getSystemIcon(String iconName) {
		NamedIcon icon = systemIcons.get(iconName);
		if (icon == null) {
			DialogMessage.errorMessage("Отсутсвует иконка " + iconName
					+ ". Возможно файл поврежден или удален");
			return systemIcons.get("default");
		} else {
			return icon;
		}
	}

	public static NamedIcon getDefaultIcon() {
		return getSystemIcon("default");
	}

	public static Iterable<NamedIcon> getAllGroupsIcons() {
		// Returns the live values view of the map, not a copy.
		return icons.values();
	}
	
	public static Icon getSysTrayIcon(){
		return getSystemIcon("main");
	}
}
