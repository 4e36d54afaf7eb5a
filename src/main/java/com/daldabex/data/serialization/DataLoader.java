/*
 * Keeps one registered loader for the whole program: setDataLoader installs it, getInstance hands
 * it out, and closeAllResources lets it release its state and then drops it.
 */
package com.daldabex.data.serialization;

import com.daldabex.exceptions.SheduleException;
import com.daldabex.model.Program;

import java.io.IOException;

/**
 * Загрузчик данных пользователя в Program
 */
public abstract class DataLoader
{
	private static DataLoader instance = null;

	public static void setDataLoader(DataLoader loader)
	{
		instance = loader;
	}
	public static DataLoader getInstance()
	{
		return instance;
	}
	/*Освобождает ресурсы загрузчика, после этого загрузчика нет*/
	public static void closeAllResources() throws IOException
	{
		if(instance != null) instance.close();
		// Runs even with no loader set, so getInstance gives null afterwards.
		instance = null;
	}

	public abstract void load(Program program) throws IOException, SheduleException;

	protected abstract void close() throws IOException;
}
