package com.daldabex.users;

import com.daldabex.data.serialization.XmlDataLoader;
import com.daldabex.disc.DiscManager;

/**
 * Проверка пароля: файл пользователя должен читаться с этим паролем
 */
public class PasswordChecker
{
	public boolean isValid(String userName, char[] password)
	{
		try
		{
			XmlDataLoader.readDocument(DiscManager.getFile("data-src/" + userName + ".user"), password);
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
}
