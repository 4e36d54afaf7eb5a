package com.daldabex.users;

import com.daldabex.data.User;
import com.daldabex.disc.DiscManager;
import com.daldabex.ui.dialogs.logon.Logon;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Пользователи программы - файлы data-src/*.user
 */
public class UserManager
{
	private static UserManager userManager = null;

	private ArrayList<User> users = new ArrayList<User>();
	private User selectedUser = null;

	public static void init() throws IOException
	{
		userManager = new UserManager();
		userManager.initUsers();
	}
	public static UserManager getUserManager()
	{
		return userManager;
	}
	/*Перечитать список пользователей из data-src*/
	public void initUsers() throws IOException
	{
		users.clear();
		File[] files = DiscManager.getFilesFromFolder("data-src", "user");
		// Sorting the files lists users in order of their file names.
		Arrays.sort(files);
		for(File f : files)
		{
			String name = f.getName();
			// Drops the extension, so work.user becomes work; the password array starts empty.
			users.add(new User(name.substring(0, name.lastIndexOf('.')), new char[0]));
		}
	}
	/*Диалог выбора пользователя, false - если выбор отменен*/
	public boolean selectUser()
	{
		Logon logon = new Logon(new PasswordChecker());
		logon.showDialog();
		User user = logon.getUser();
		// A cancelled dialog leaves the previously selected user as it was.
		if(user == null) return false;
		selectedUser = user;
		return true;
	}
	public User getSelectedUser()
	{
		return selectedUser;
	}
	public Iterable<User> getUsers()
	{
		return users;
	}
	public User[] getUsersArray()
	{
		return users.toArray(new User[users.size()]);
	}
	public void addUser(User u)
	{
		users.add(u);
	}
	/*Удаляет пользователя вместе с его файлом*/
	public void deleteUser(User u)
	{
		try
		{
			DiscManager.deleteUser(u);
		}
		catch(IOException e)
		{
			// DiscManager.getFile has already shown the error
			return;
		}
		// Reached only when the file was deleted, so a failed delete keeps the user listed.
		users.remove(u);
	}
}
