/*
 * Mirrors DataLoader for writing: one registered saver, reached through getInstance, whose save
 * writes a Program and whose close runs from closeAllResources.
 */
package com.daldabex.data.serialization;

import com.daldabex.model.Program;

import java.io.IOException;

/**
 * Сохранение данных пользователя из Program
 */
public abstract class DataSaver
{
	private static DataSaver instance = null;

	public static void setDataSaver(DataSaver saver)
	{
		instance = saver;
	}
	public static DataSaver getInstance()
	{
		return instance;
	}
	/*Освобождает ресурсы, после этого сохранителя нет*/
	public static void closeAllResources() throws IOException
	{
		if(instance != null) instance.close();
		// After this getInstance returns null until setDataSaver is called again.
		instance = null;
	}

	public abstract void save(Program program) throws IOException;

	protected abstract void close() throws IOException;
}
