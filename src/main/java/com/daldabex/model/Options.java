package com.daldabex.model;

import java.util.Map;
import java.util.TreeMap;

/**
 * Настройки пользователя, хранятся в его файле данных.
 * Значения (String, Boolean, Integer) хранятся как строки.
 */
public class Options
{
	private TreeMap<String, String> properties = new TreeMap<String, String>();

	/*null, если настройки нет*/
	public String getProperty(String name)
	{
		return properties.get(name);
	}
	public void setProperty(String name, Object value)
	{
		properties.put(name, value.toString());
	}
	public boolean getBooleanValue(String name)
	{
		return Boolean.parseBoolean(properties.get(name));
	}
	/*0, если настройки нет*/
	public int getIntValue(String name)
	{
		String value = properties.get(name);
		return value == null ? 0 : Integer.parseInt(value);
	}
	/*Все настройки, для сохранения*/
	public Iterable<Map.Entry<String, String>> getProperties()
	{
		return properties.entrySet();
	}
}
