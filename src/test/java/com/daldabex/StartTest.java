/*
 * Tests drive the real program start: Main runs on its own thread while the test thread waits for
 * windows by title and clicks their buttons through TestApp. Each test reaches the main window
 * through the trial notice and the user choice dialog, adding the user first when needed.
 * Afterwards it checks the tree, the tabs and the Program singleton's data. User files persist in
 * data-src between runs, so tests delete them when they need a fresh user.
 */
package com.daldabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldabex.model.Program;
import com.daldabex.ui.main.MainForm;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The start: trial notice, user choice, new users, the main window. */
public class StartTest
{
	/**
	 * Closes the main window without saving, so the next test's start meets no open form.
	 */
	@AfterEach
	void close() throws Exception
	{
		TestApp.stop(false);
	}

	@Test
	void newUserWithDemoDataOpensTheMainWindow() throws Exception
	{
		// Removing the file forces a new user, so the demo data is always created again.
		TestApp.userFile("start").delete();
		TestApp.workDir();
		// Started here rather than by startToLogon, so the notice text can be checked before it is
		// closed.
		Thread main = new Thread(() -> Main.main(new String[0]));
		main.start();
		Window notice = TestApp.waitWindow("Получи полную версию");
		// (?s) lets .* cross the line breaks that text() puts after each label.
		assertTrue(TestApp.text(notice).matches("(?s).*прошло \\d+ дней из 30.*"));
		TestApp.click(notice, "Закрыть");
		Window logon = TestApp.waitWindow("Выбор пользователя");
		TestApp.addUser(logon, "start", "пароль", true);
		TestApp.logon(logon, "start", "пароль");
		// The name check makes sure the form belongs to this logon, not an earlier user.
		TestApp.waitUntil(() -> MainForm.getInstance() != null && MainForm.getInstance().isShowing()
				&& Program.getInstance().getUser().getName().equals("start"));

		MainForm form = MainForm.getInstance();
		assertTrue(form.getTitle().startsWith("start"));
		JTabbedPane tabs = TestApp.find(form, JTabbedPane.class, t -> true);
		assertEquals(4, tabs.getTabCount());
		TreeModel tree = TestApp.find(form, JTree.class, t -> true).getModel();
		ArrayList<String> names = new ArrayList<>();
		for(int i = 0; i < tree.getChildCount(tree.getRoot()); i++)
			names.add(tree.getChild(tree.getRoot(), i).toString());
		assertTrue(names.contains("Выучить испанский") && names.contains("Ремонт на кухне"), names.toString());
		assertEquals(2, Program.getInstance().getTaskLists().getByName("На неделю").size());
		assertTrue(Program.getInstance().getIdeas().getRegularTasks().get(0).getShedule().isDayInclude(2));
	}

	@Test
	void wrongPasswordIsRefused() throws Exception
	{
		Window logon = TestApp.startToLogon();
		// The file survives between runs, so the user is added only on the first run.
		if(!TestApp.userFile("locked").exists()) TestApp.addUser(logon, "locked", "right", false);
		TestApp.logon(logon, "locked", "wrong");
		assertEquals("Неверный пароль", TestApp.answerPane("Неверный пароль", JOptionPane.OK_OPTION, null));
		TestApp.waitUntil(() -> !logon.isShowing());
		assertTrue(MainForm.getInstance() == null || !MainForm.getInstance().isShowing());
	}

	@Test
	void userWithoutPasswordAndNotFirstTimeGetsAnEmptyTree() throws Exception
	{
		// Deleting the file makes start() add a user with no password and not first time, so no
		// demo data appears.
		TestApp.userFile("empty").delete();
		MainForm form = TestApp.start("empty", null, false);
		JTree view = TestApp.find(form, JTree.class, t -> true);
		TreeModel tree = view.getModel();
		assertEquals(0, tree.getChildCount(tree.getRoot()));
		assertTrue(!Program.getInstance().getTaskLists().iterator().hasNext());

		// the first top-level items show at once under the hidden root
		create(form, "Создать глобальную идею", "Сад");
		create(form, "Создать глобальную задачу", "Полить");
		assertEquals(2, (int)TestApp.onEdt(view::getRowCount));
	}

	private static void create(MainForm form, String link, String name) throws Exception
	{
		TestApp.click(form, link);
		Window edit = TestApp.waitWindow("Создать");
		TestApp.onEdt(() -> { TestApp.find(edit, JTextField.class, f -> true).setText(name); return null; });
		TestApp.click(edit, "Ok");
		TestApp.waitUntil(() -> !edit.isShowing());
	}
}
