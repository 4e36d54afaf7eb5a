/*
 * Drives the user choice window and the main window as a user does: TestApp.startToLogon opens the
 * Logon window, buttons are pressed by their text, and option panes are answered by a part of
 * their message. users and select read and set the Logon window's JList on the event thread. Each
 * test deletes a user file where it needs a fresh one, or adds a user only when its file is
 * missing, so the tests can run again beside files from earlier runs. Results are checked in the
 * window and in the user files, through PasswordChecker and a decrypted saved file.
 */
package com.daldabex.users;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldabex.TestApp;
import com.daldabex.data.Idea;
import com.daldabex.model.Program;
import com.daldabex.ui.dialogs.logon.Logon;
import com.daldabex.ui.main.MainForm;
import com.daldabex.util.Crypt;

import java.awt.Component;
import java.awt.Window;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The user choice: log on, add, delete, and switching users from the main window. */
public class UsersTest
{
	@AfterEach
	void close() throws Exception
	{
		// a test that fails at the user choice leaves it open
		for(Window w : Window.getWindows())
			if(w instanceof Logon && w.isShowing()) TestApp.click(w, "Закрыть");
		TestApp.stop(false);
	}

	private static List<String> users(Window logon) throws Exception
	{
		return TestApp.onEdt(() -> {
			JList list = TestApp.find(logon, JList.class, c -> true);
			List<String> r = new ArrayList<>();
			// Each entry's toString is taken as the user name.
			for(int i = 0; i < list.getModel().getSize(); i++) r.add(list.getModel().getElementAt(i).toString());
			return r;
		});
	}

	private static void select(Window logon, String name) throws Exception
	{
		TestApp.onEdt(() -> {
			JList list = TestApp.find(logon, JList.class, c -> true);
			for(int i = 0; i < list.getModel().getSize(); i++)
				if(list.getModel().getElementAt(i).toString().equals(name)) list.setSelectedIndex(i);
			return null;
		});
	}

	@Test
	void logOnOpensTheDataOfTheChosenFile() throws Exception
	{
		TestApp.userFile("u-first").delete();
		// The program is stopped before the file is copied, so the copy is taken with no program
		// running.
		TestApp.start("u-first", "секрет", true);
		TestApp.stop(false);
		// Any .user file in data-src is a user: a copy under another name opens with the same password.
		Files.copy(TestApp.userFile("u-first").toPath(), TestApp.userFile("u-copy").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Window logon = TestApp.startToLogon();
		assertTrue(users(logon).containsAll(List.of("u-first", "u-copy")));
		TestApp.logon(logon, "u-copy", "секрет");
		TestApp.waitUntil(() -> MainForm.getInstance() != null && MainForm.getInstance().isShowing()
				&& MainForm.getInstance().getTitle().startsWith("u-copy"));
		// The copy opens with the first user's password and shows the same first task.
		assertEquals("Ремонт на кухне", TestApp.onEdt(() -> Program.getInstance().getIdeas().getTasks().get(0).getName()));
	}

	/** Name and password typed, the password box ticked and then unticked again. */
	private static void typeWithoutPassword(Window add, String name, String password) throws Exception
	{
		TestApp.onEdt(() -> {
			// The name box is the one text field that is not a password field.
			TestApp.find(add, JTextField.class, c -> !(c instanceof JPasswordField)).setText(name);
			AbstractButton usePassword = TestApp.find(add, AbstractButton.class, b -> "Использовать пароль".equals(b.getText()));
			usePassword.setSelected(true);
			TestApp.find(add, JPasswordField.class, c -> true).setText(password);
			// Unticking after typing leaves a password in the field while the box says not to use
			// it.
			usePassword.setSelected(false);
			return null;
		});
	}

	@Test
	void addRefusesATakenNameAndIgnoresAPasswordWhoseBoxIsUnticked() throws Exception
	{
		TestApp.userFile("u-new").delete();
		Window logon = TestApp.startToLogon();
		// Added only if missing, so the name is taken whether or not an earlier run made it.
		if(!TestApp.userFile("u-taken").exists()) TestApp.addUser(logon, "u-taken", null, false);
		TestApp.click(logon, "Добавить");
		Window add = TestApp.waitWindow("Добавить нового пользователя");
		typeWithoutPassword(add, "u-taken", "typed");
		TestApp.click(add, "OK");
		TestApp.answerPane("Имя должно быть уникальным", JOptionPane.OK_OPTION, null);
		// A refused name keeps the dialog open for another try.
		assertTrue(TestApp.onEdt(add::isShowing));
		typeWithoutPassword(add, "u-new", "typed");
		TestApp.click(add, "OK");
		TestApp.waitUntil(() -> !add.isShowing());

		assertTrue(users(logon).contains("u-new"));
		PasswordChecker checker = new PasswordChecker();
		// u-new accepts an empty password and refuses typed, so the password behind the unticked
		// box was not stored.
		assertTrue(checker.isValid("u-new", new char[0]));
		assertFalse(checker.isValid("u-new", "typed".toCharArray()));
		TestApp.click(logon, "Закрыть");
	}

	@Test
	void deleteNeedsTheConfirmationAndThePassword() throws Exception
	{
		Window logon = TestApp.startToLogon();
		// An existing u-gone file from an earlier run is expected to hold the same password pw.
		if(!TestApp.userFile("u-gone").exists()) TestApp.addUser(logon, "u-gone", "pw", false);
		select(logon, "u-gone");
		TestApp.click(logon, "Удалить");
		TestApp.answerPane("Вы хотите удалить u-gone", JOptionPane.NO_OPTION, null);
		TestApp.click(logon, "Удалить");
		TestApp.answerPane("Вы хотите удалить u-gone", JOptionPane.YES_OPTION, null);
		// After Yes, a wrong password shows Неверный пароль and keeps both the file and the list
		// entry.
		TestApp.answerPane("Введите пароль", JOptionPane.OK_OPTION, "wrong");
		TestApp.answerPane("Неверный пароль", JOptionPane.OK_OPTION, null);
		assertTrue(TestApp.userFile("u-gone").exists());
		assertTrue(users(logon).contains("u-gone"));

		TestApp.click(logon, "Удалить");
		TestApp.answerPane("Вы хотите удалить u-gone", JOptionPane.YES_OPTION, null);
		TestApp.answerPane("Введите пароль", JOptionPane.OK_OPTION, "pw");
		TestApp.waitUntil(() -> !TestApp.userFile("u-gone").exists());
		assertFalse(users(logon).contains("u-gone"));
		TestApp.click(logon, "Закрыть");
	}

	@Test
	void switchUserSavesOnYesAndOpensTheOtherUserInANewWindow() throws Exception
	{
		TestApp.userFile("u-one").delete();
		Window logon = TestApp.startToLogon();
		if(!TestApp.userFile("u-two").exists()) TestApp.addUser(logon, "u-two", null, false);
		// u-one was deleted above and is added anew with password 1, so the file read at the end
		// comes from this run.
		TestApp.addUser(logon, "u-one", "1", true);
		TestApp.logon(logon, "u-one", "1");
		TestApp.waitUntil(() -> MainForm.getInstance() != null && MainForm.getInstance().isShowing());
		MainForm first = MainForm.getInstance();
		TestApp.onEdt(() -> {
			Program.getInstance().getIdeas().add(new Idea("Записать до смены", ""));
			return null;
		});

		JMenuItem item = TestApp.onEdt(() -> {
			JMenuBar bar = first.getJMenuBar();
			for(Component c : bar.getMenu(0).getMenuComponents())
				if(c instanceof JMenuItem && "Сменить пользователя".equals(((JMenuItem)c).getText())) return (JMenuItem)c;
			return null;
		});
		// invokeLater is used because the item asks about saving in a pane that the test answers
		// from its own thread.
		SwingUtilities.invokeLater(item::doClick);
		TestApp.answerPane("Вы хотите сохранить изменения", JOptionPane.YES_OPTION, null);
		TestApp.answer("Получи полную версию", "Закрыть");
		logon = TestApp.waitWindow("Выбор пользователя");
		// By now the first main window is disposed; logging on again makes a new one.
		assertFalse(first.isDisplayable());
		TestApp.logon(logon, "u-two", "");
		TestApp.waitUntil(() -> MainForm.getInstance() != first && MainForm.getInstance().isShowing());
		assertTrue(MainForm.getInstance().getTitle().startsWith("u-two"));
		// u-two has no ideas, so the idea added for u-one did not pass to it.
		assertEquals(0, (int)TestApp.onEdt(() -> Program.getInstance().getIdeas().size()));
		// The u-one file is read through Crypt with password 1 and decoded as UTF-8; the idea text
		// in it shows that Yes saved the change.
		String saved = new String(Crypt.getInputStream("1".toCharArray(),
				new FileInputStream(TestApp.userFile("u-one"))).readAllBytes(), "UTF-8");
		assertTrue(saved.contains("Записать до смены"));
	}
}
