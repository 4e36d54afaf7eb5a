package com.daldabex.util;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Работа с потоками
 */
public class IO
{
	/**
	 * Копирует все символы из in в out. Потоки не закрываются, это делает вызывающий.
	 */
	public static void copyStreamToStream(Reader in, Writer out) throws IOException
	{
		char[] buffer = new char[8192];
		int count;
		while ((count = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, count);
		}
		out.flush();
	}
}
