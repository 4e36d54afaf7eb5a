/*
 * Checks the encrypted user data file through the running application. It covers Save after a
 * rename, Save As to a second file, loading user files over new, existing and current users, the
 * three answers of the exit question, and a full save-and-reload round trip compared as a text
 * snapshot. Files are read back by decrypting them with Crypt and the user's password. Menu items
 * are clicked later on the Swing thread while the test thread answers dialogs and polls for
 * results, and every test stops the application afterwards.
 */
package com.daldabex.data.serialization;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldabex.TestApp;
import com.daldabex.data.Idea;
import com.daldabex.data.IdeaBuilder;
import com.daldabex.data.IdeasCollection;
import com.daldabex.data.Mark;
import com.daldabex.data.Priority;
import com.daldabex.data.Shedule;
import com.daldabex.data.SheduleMask;
import com.daldabex.data.Task;
import com.daldabex.data.TaskGroup;
import com.daldabex.data.TaskList;
import com.daldabex.data.seance.Seance;
import com.daldabex.data.seance.SeanceRecorder;
import com.daldabex.model.Program;
import com.daldabex.model.Time;
import com.daldabex.ui.main.MainForm;
import com.daldabex.users.PasswordChecker;
import com.daldabex.util.Crypt;
import com.daldabex.util.Interval;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The user's data file: save, save as, load user, exit, and the round trip. */
public class DataFileTest
{
	@AfterEach
	void close() throws Exception
	{
		TestApp.stop(false);
	}

	private static MainForm fresh(String name, String password) throws Exception
	{
		// With the file deleted, TestApp.start creates the user anew with the given password.
		TestApp.userFile(name).delete();
		return TestApp.start(name, password, true);
	}

	/** Clicks a Файл menu item later on the Swing thread. */
	private static void menu(String text) throws Exception
	{
		JMenuItem item = TestApp.onEdt(() -> {
			// Only the bar's first menu is searched, with items matched by exact text. With no
			// match the item stays null, and item::doClick throws a NullPointerException at once.
			for(Component c : MainForm.getInstance().getJMenuBar().getMenu(0).getMenuComponents())
				if(c instanceof JMenuItem && text.equals(((JMenuItem)c).getText())) return (JMenuItem)c;
			return null;
		});
		SwingUtilities.invokeLater(item::doClick);
	}

	private static void choose(String title, File file) throws Exception
	{
		Window w = TestApp.waitWindow(title);
		TestApp.onEdt(() -> {
			JFileChooser fc = TestApp.find(w, JFileChooser.class, c -> true);
			// Choosing the file and calling approveSelection acts like pressing the dialog's
			// confirm button.
			fc.setSelectedFile(file);
			fc.approveSelection();
			return null;
		});
	}

	/** The decrypted file, or "" while it can't be read. */
	private static String read(File f, String password)
	{
		try(FileInputStream in = new FileInputStream(f))
		{
			// Any failure to open or decrypt yields "", so waitUntil can keep polling a file that
			// is missing or still being written.
			return new String(Crypt.getInputStream(password.toCharArray(), in).readAllBytes(), "UTF-8");
		}
		catch(Exception e)
		{
			return "";
		}
	}

	private static Task task(String name)
	{
		// Subtasks are searched through flatSubtasks of each top-level task. The first task with
		// the name wins, and null means none.
		for(Task top : Program.getInstance().getIdeas().getTasks())
			for(Task t : top.flatSubtasks())
				if(t.getName().equals(name)) return t;
		return null;
	}

	private static void rename(String from, String to) throws Exception
	{
		TestApp.onEdt(() -> {
			task(from).setName(to);
			return null;
		});
	}

	/** AWT lets the process end once no window, tray icon or pending event (a running Swing timer) is left. */
	private static void assertProcessCanEnd() throws Exception
	{
		long end = System.currentTimeMillis() + 15000;
		// The loop polls every 100 ms for up to 15 seconds while any live, non-daemon thread named
		// "AWT-..." remains.
		while(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.isAlive() && !t.isDaemon() && t.getName().startsWith("AWT-")))
		{
			assertTrue(System.currentTimeMillis() < end, "AWT threads keep running");
			Thread.sleep(100);
		}
	}

	@Test
	void saveWritesTheLoadedFileAndSaveAsACopyElsewhere() throws Exception
	{
		fresh("f-save", "pw");
		File data = TestApp.userFile("f-save");
		File copy = new File(TestApp.workDir(), "f-copy.user");
		copy.delete();
		rename("Ремонт на кухне", "Ремонт ванной");
		menu("Сохранить");
		TestApp.waitUntil(() -> read(data, "pw").contains("Ремонт ванной"));

		menu("Сохранить как...");
		// The file is chosen as "f-copy", and the test expects "f-copy.user" to appear, so the
		// extension is added on saving.
		choose("Сохранить", new File(TestApp.workDir(), "f-copy"));
		TestApp.waitUntil(() -> read(copy, "pw").contains("Ремонт ванной"));

		rename("Ремонт ванной", "Ремонт гаража");
		menu("Сохранить");
		TestApp.waitUntil(() -> read(data, "pw").contains("Ремонт гаража"));
		// The second Save went to the loaded file only, so the copy still holds the earlier name.
		assertTrue(read(copy, "pw").contains("Ремонт ванной"));
	}

	@Test
	void loadUserCopiesTheFileAsksOverAnotherUserAndReloadsTheCurrentOne() throws Exception
	{
		File dir = new File(TestApp.workDir(), "import");
		dir.mkdirs();
		TestApp.userFile("f-load").delete();
		TestApp.userFile("f-new").delete();
		TestApp.userFile("f-other").delete();
		Window logon = TestApp.startToLogon();
		// f-other is created without a password, and f-load with "pw". Their files as first
		// written are kept in demo and empty for the comparisons below.
		TestApp.addUser(logon, "f-other", null, false);
		TestApp.addUser(logon, "f-load", "pw", true);
		TestApp.logon(logon, "f-load", "pw");
		TestApp.waitUntil(() -> MainForm.getInstance() != null && MainForm.getInstance().isShowing());
		byte[] demo = Files.readAllBytes(TestApp.userFile("f-load").toPath());
		byte[] empty = Files.readAllBytes(TestApp.userFile("f-other").toPath());

		File newUser = new File(dir, "f-new.user");
		Files.write(newUser.toPath(), demo);
		menu("Загрузить пользователя");
		choose("Открыть", newUser);
		// A file named after a user that does not exist yet is copied byte for byte into that
		// user's file.
		TestApp.waitUntil(() -> TestApp.userFile("f-new").length() == demo.length);
		assertArrayEquals(demo, Files.readAllBytes(TestApp.userFile("f-new").toPath()));

		File other = new File(dir, "f-other.user");
		Files.write(other.toPath(), demo);
		menu("Загрузить пользователя");
		choose("Открыть", other);
		// Answering No to the "already exists" question leaves f-other's file untouched, while the
		// Yes below overwrites it.
		TestApp.answerPane("Пользователь с таким именем уже существует", JOptionPane.NO_OPTION, null);
		assertArrayEquals(empty, Files.readAllBytes(TestApp.userFile("f-other").toPath()));
		menu("Загрузить пользователя");
		choose("Открыть", other);
		TestApp.answerPane("Пользователь с таким именем уже существует", JOptionPane.YES_OPTION, null);
		TestApp.waitUntil(() -> TestApp.userFile("f-other").length() == demo.length);
		// The user's own file, loaded over itself, keeps its data.
		menu("Загрузить пользователя");
		choose("Открыть", TestApp.userFile("f-other"));
		TestApp.answerPane("Пользователь с таким именем уже существует", JOptionPane.YES_OPTION, null);
		// The file is read on the Swing thread, so the read is queued after the work started by
		// the answer.
		assertArrayEquals(demo, TestApp.onEdt(() -> Files.readAllBytes(TestApp.userFile("f-other").toPath())));

		File current = new File(dir, "f-load.user");
		// f-load is given f-other's bytes, which were written with no password. After the reload
		// and the trial notice, the logon therefore uses an empty password and the new form shows
		// no ideas.
		Files.write(current.toPath(), empty);
		MainForm form = MainForm.getInstance();
		menu("Загрузить пользователя");
		choose("Открыть", current);
		TestApp.answerPane("перезагрузке текущего пользователя", JOptionPane.YES_OPTION, null);
		TestApp.answer("Получи полную версию", "Закрыть");
		logon = TestApp.waitWindow("Выбор пользователя");
		assertFalse(form.isDisplayable());
		TestApp.logon(logon, "f-load", "");
		TestApp.waitUntil(() -> MainForm.getInstance() != form && MainForm.getInstance().isShowing());
		assertEquals(0, (int)TestApp.onEdt(() -> Program.getInstance().getIdeas().size()));
	}

	@Test
	void exitCancelStaysNoDiscardsYesSavesTheRunningSeanceAndTheProgramEnds() throws Exception
	{
		MainForm form = fresh("f-exit", "pw");
		File data = TestApp.userFile("f-exit");
		byte[] before = Files.readAllBytes(data.toPath());
		rename("Ремонт на кухне", "Не сохранять");
		SwingUtilities.invokeLater(() -> form.dispatchEvent(new WindowEvent(form, WindowEvent.WINDOW_CLOSING)));
		// Cancel on the closing question keeps the window shown. No then discards the rename, so
		// the file stays byte-equal to before.
		TestApp.answerPane("Вы хотите сохранить изменения", JOptionPane.CANCEL_OPTION, null);
		assertTrue(TestApp.onEdt(form::isShowing));

		menu("Выход");
		TestApp.answerPane("Вы хотите сохранить изменения", JOptionPane.NO_OPTION, null);
		TestApp.answer("Получи полную версию", "Закрыть");
		TestApp.waitUntil(() -> !form.isDisplayable());
		assertArrayEquals(before, Files.readAllBytes(data.toPath()));
		assertProcessCanEnd();

		MainForm second = TestApp.start("f-exit", "pw", true);
		TestApp.onEdt(() -> {
			// A session is left running at exit. The saved text from the task's name up to the
			// next "</task>" must contain "<seance ", so Yes writes that session too.
			SeanceRecorder.startSeanceForTask(task("Утренняя зарядка"));
			return null;
		});
		menu("Выход");
		TestApp.answerPane("Вы хотите сохранить изменения", JOptionPane.YES_OPTION, null);
		TestApp.answer("Получи полную версию", "Закрыть");
		TestApp.waitUntil(() -> !second.isDisplayable());
		assertProcessCanEnd();
		String saved = read(data, "pw");
		assertTrue(saved.substring(saved.indexOf("Утренняя зарядка")).split("</task>")[0].contains("<seance "));
	}

	/** Priorities, groups, options, lists and the whole tree, as text. */
	private static String snapshot()
	{
		// Options, priorities with their RGB, groups with icon names and lists are followed by the
		// whole idea tree. The text is built once before saving and once after reloading, so any
		// field left out here goes unchecked.
		Program p = Program.getInstance();
		StringBuilder s = new StringBuilder();
		for(Map.Entry<String, String> e : p.getOptions().getProperties()) s.append(e).append('\n');
		for(Priority x : p.getPriorities()) s.append(x.getName()).append(x.getColor().getRGB()).append('\n');
		for(TaskGroup g : p.getTaskGroups()) s.append(g.getName()).append(' ').append(g.getIconName()).append('\n');
		for(TaskList l : p.getTaskLists()) s.append(l.getName()).append(l).append('\n');
		ideas(s, p.getIdeas(), "");
		return s.toString();
	}

	private static void ideas(StringBuilder s, IdeasCollection c, String indent)
	{
		for(Idea i : c)
		{
			// Each idea writes its class, name and bracketed description. Tasks add priority,
			// group, mark, schedule dates in milliseconds, day code, day masks, sessions and list
			// memberships, and children follow indented by two more spaces.
			s.append(indent).append(i.getClass().getSimpleName()).append(' ').append(i.getName()).append(" [").append(i.getDescription()).append(']');
			if(i instanceof Task)
			{
				Task t = (Task)i;
				Shedule sh = t.getShedule();
				s.append(' ').append(t.getPriority()).append(' ').append(t.getTaskGroup()).append(" mark ").append(t.getMark().getValue())
					.append(" shedule ").append(sh.getStartDate().getTimeInMillis()).append(' ').append(sh.getFinishDate().getTimeInMillis())
					.append(' ').append(sh.getSeanseDate().getTimeInMillis()).append(' ').append(sh.getDayCode());
				for(SheduleMask m : sh.getMasks())
					s.append(" day ").append(m.getDate().getTimeInMillis()).append(m.isShow()).append(m.getMark().getValue());
				for(Seance x : t.getSeances())
					s.append(" seance ").append(x.getStart().getTimeInMillis()).append('-').append(x.getFinish().getTimeInMillis());
				for(TaskList l : t.getTaskLists()) s.append(" in ").append(l.getName());
			}
			s.append('\n');
			ideas(s, i.getSubideas(), indent + "  ");
		}
	}

	private static Calendar at(int year, int month, int day, int hour)
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day);
		// A negative hour skips Time.setHour and leaves the cleared midnight.
		if(hour >= 0) Time.setHour(c, hour);
		return c;
	}

	@Test
	void everythingTheUserChangedComesBackAfterSaveAndLogOn() throws Exception
	{
		fresh("f-trip", "пароль");
		String before = TestApp.onEdt(() -> {
			Program p = Program.getInstance();
			Priority urgent = new Priority("Срочный");
			urgent.setColor(new Color(0x336699));
			p.getPriorities().add(urgent);
			TaskGroup sport = new TaskGroup("Спорт");
			sport.setIcon("hobby");
			p.getTaskGroups().add(sport);
			p.getTaskGroups().add(new TaskGroup("Разное"));
			p.getOptions().setProperty("isTray", Boolean.TRUE);
			p.getOptions().setProperty("minSeanceTime", Integer.valueOf(7));
			p.getUiSettings().setEditorFont(new Font("Serif", Font.BOLD, 15));

			IdeaBuilder b = new IdeaBuilder();
			// The name and description hold markup characters and a newline, so the round trip
			// covers them too.
			b.setName("Мысль <1> & \"2\"");
			b.setDescription("строка 1\nстрока 2");
			b.createAndLinkToParent();
			Task kitchen = task("Ремонт на кухне");
			kitchen.setDescription("Описание\nв две строки");
			kitchen.setPriority(urgent);
			kitchen.setTaskGroup(sport);
			kitchen.getSubideas().moveToAnotherIndex(task("Купить краску"), 0);
			b = new IdeaBuilder();
			b.setTask();
			b.setParent(kitchen);
			b.setName("Позвать мастера");
			b.setMark(3);
			Task master = (Task)b.createAndLinkToParent();
			b = new IdeaBuilder();
			b.setParent(master);
			b.setName("Идея под задачей");
			b.createAndLinkToParent();
			task("Выбрать плитку").setMark(new Mark(5));

			Shedule regular = task("Утренняя зарядка").getShedule();
			regular.markDay(at(2026, Calendar.MARCH, 2, -1), new Mark(4));
			regular.hideDay(at(2026, Calendar.MARCH, 3, -1));
			regular.setDay(Calendar.SATURDAY, true);
			Task report = task("Подготовить отчет");
			report.getShedule().setStartAndFinishDate(at(2026, Calendar.APRIL, 1, 9), at(2026, Calendar.APRIL, 2, 18));
			report.getSeances().add(new Seance(Interval.create(at(2026, Calendar.APRIL, 1, 10), at(2026, Calendar.APRIL, 1, 12))));

			TaskList repair = new TaskList("Ремонт");
			p.getTaskLists().add(repair);
			master.getTaskLists().add(repair);
			kitchen.getTaskLists().add(repair);
			for(TaskList l : p.getTaskLists())
				if(l.getName().equals("Покупки")) task("Купить краску").getTaskLists().remove(l);
			return snapshot();
		});
		// The snapshot must show the new subtask and at least one day mask, so the equality below
		// covers them.
		assertTrue(before.contains("Позвать мастера") && before.contains("day "));
		TestApp.onEdt(() -> {
			Program.getInstance().saveData();
			return null;
		});
		TestApp.stop(false);

		TestApp.start("f-trip", "пароль", true);
		assertEquals(before, TestApp.onEdt(DataFileTest::snapshot));
	}

	@Test
	void aSecondSaveWritesTheSameAndOnlyThePasswordOpensTheFile() throws Exception
	{
		fresh("f-rule", "пароль");
		File data = TestApp.userFile("f-rule");
		TestApp.onEdt(() -> {
			Program.getInstance().saveData();
			return null;
		});
		String first = read(data, "пароль");
		TestApp.stop(false);
		TestApp.start("f-rule", "пароль", true);
		TestApp.onEdt(() -> {
			Program.getInstance().saveData();
			return null;
		});
		// Decrypted contents of two saves, with a restart between them, must match exactly. The
		// checks below then accept only the exact password: "Пароль" differs from it in one
		// letter's case, and the empty password fails too.
		assertEquals(first, read(data, "пароль"));
		assertTrue(first.contains("Ремонт на кухне"));
		PasswordChecker checker = new PasswordChecker();
		assertTrue(checker.isValid("f-rule", "пароль".toCharArray()));
		assertFalse(checker.isValid("f-rule", "Пароль".toCharArray()));
		assertFalse(checker.isValid("f-rule", new char[0]));
	}
}
