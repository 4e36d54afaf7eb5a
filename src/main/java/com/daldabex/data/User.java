package com.daldabex.data;

import com.daldabex.disc.DiscManager;

import java.io.IOException;

/**
 * Пользователь программы: имя и пароль, которым шифруется его файл data-src/имя.user
 */
public class User
{
	private String name;
	private char[] password;

	public User(String name, char[] password)
	{
		this.name = name;
		this.password = password;
	}

	public String getName()
	{
		return name;
	}
	public char[] getPassword()
	{
		return password;
	}
	public void setPassword(char[] password)
	{
		this.password = password;
	}
	/*Файл без задач и списков*/
	public void createSimpleFile() throws IOException
	{
		DiscManager.createSimpleUserFile(this);
	}
	/*Файл с примерами задач и списков*/
	public void createComplexFile() throws IOException
	{
		DiscManager.createComplexUserFile(this);
	}
	@Override
	public String toString()
	{
		return name;
	}
}
