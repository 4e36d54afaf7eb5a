package com.daldabex.util;

/**
 * Проверки имен в коллекциях
 */
public class NameCollections
{
	/**
	 * Имя элемента - его toString(). Пробелы по краям не учитываются,
	 * так что "план" и "план " считаются одним именем. null-элементы пропускаются.
	 * @return true, если ни один элемент не носит имя name
	 */
	public static boolean isNameUnique(String name, Iterable<?> elements)
	{
		String wanted = name.trim();
		for (Object element : elements)
		{
			if (element == null) continue;
			if (wanted.equals(element.toString().trim())) return false;
		}
		return true;
	}
}
