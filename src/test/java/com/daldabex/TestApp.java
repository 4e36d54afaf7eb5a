package com.daldabex;

import com.daldabex.model.Program;
import com.daldabex.ui.main.MainForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program through Main as a user does (trial notice, user choice) and
 * drives its windows. Preferences live in the build folder (see the pom's argLine).
 */
public class TestApp
{
	static
	{
		// FileSystemPreferences falls back to java.home when the system root folder is missing.
		new File(System.getProperty("java.util.prefs.systemRoot"), ".systemPrefs").mkdirs();
	}

	private static Thread mainThread;

	/** The working directory holds img/ and data-src/, as at a real start. */
	public static File workDir() throws Exception
	{
		File dir = new File(System.getProperty("user.dir"));
		File img = new File(dir, "img");
		if(!img.isDirectory())
		{
			img.mkdirs();
			for(File f : new File(System.getProperty("projectRoot"), "img").listFiles())
				Files.copy(f.toPath(), new File(img, f.getName()).toPath());
		}
		new File(dir, "data-src").mkdirs();
		return dir;
	}

	public static File userFile(String name) throws Exception
	{
		return new File(workDir(), "data-src/" + name + ".user");
	}

	/** Starts Main on its own thread and closes the trial notice; the user choice comes next. */
	public static Window startToLogon() throws Exception
	{
		workDir();
		mainThread = new Thread(() -> Main.main(new String[0]));
		mainThread.start();
		click(waitWindow("Получи полную версию"), "Закрыть");
		return waitWindow("Выбор пользователя");
	}

	/** "Добавить" in the user choice: a new user with or without a password. */
	public static void addUser(Window logon, String name, String password, boolean firstTime) throws Exception
	{
		click(logon, "Добавить");
		Window add = waitWindow("Добавить нового пользователя");
		onEdt(() -> {
			find(add, JTextField.class, c -> !(c instanceof JPasswordField)).setText(name);
			find(add, JPasswordField.class, c -> true).setText(password == null ? "" : password);
			// The dialog re-checks its OK button on key releases and on this box's changes.
			AbstractButton usePassword = find(add, AbstractButton.class, b -> "Использовать пароль".equals(b.getText()));
			usePassword.setSelected(password == null);
			usePassword.setSelected(password != null);
			find(add, AbstractButton.class, b -> (firstTime ? "Первый раз" : "Не первый раз").equals(b.getText())).setSelected(true);
			return null;
		});
		click(add, "OK");
		waitUntil(() -> !add.isShowing());
	}

	/** Selects the user, types the password and presses OK. */
	public static void logon(Window logon, String name, String password) throws Exception
	{
		onEdt(() -> {
			JList list = find(logon, JList.class, c -> true);
			for(int i = 0; i < list.getModel().getSize(); i++)
				if(list.getModel().getElementAt(i).toString().equals(name)) list.setSelectedIndex(i);
			find(logon, JPasswordField.class, c -> true).setText(password);
			return null;
		});
		click(logon, "OK");
	}

	/** Start, (new user,) log on and wait for the main window. */
	public static MainForm start(String name, String password, boolean firstTime) throws Exception
	{
		Window logon = startToLogon();
		if(!userFile(name).exists()) addUser(logon, name, password, firstTime);
		logon(logon, name, password == null ? "" : password);
		waitUntil(() -> MainForm.getInstance() != null && MainForm.getInstance().isShowing()
				&& Program.getInstance().getUser().getName().equals(name));
		return MainForm.getInstance();
	}

	/** Closes the main window without the save question; save tells whether the data is saved. */
	public static void stop(boolean save) throws Exception
	{
		MainForm form = MainForm.getInstance();
		if(form != null && form.isDisplayable())
		{
			SwingUtilities.invokeLater(() -> form.finalPreparationAndExit(false, save));
			// The exit runs the trial check again, which shows its notice.
			answer("Получи полную версию", "Закрыть");
			waitUntil(() -> !form.isDisplayable());
		}
		if(mainThread != null) mainThread.join(20000);
	}

	public static Window waitWindow(String title) throws Exception
	{
		AtomicReference<Window> found = new AtomicReference<>();
		waitUntil(() -> {
			for(Window w : Window.getWindows())
			{
				String t = w instanceof Dialog ? ((Dialog)w).getTitle() : w instanceof Frame ? ((Frame)w).getTitle() : null;
				if(w.isShowing() && title.equals(t))
				{
					found.set(w);
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/** Clicks the button with that text later on the Swing thread, so a modal dialog it opens doesn't block. */
	public static void click(Container c, String text) throws Exception
	{
		AbstractButton b = onEdt(() -> find(c, AbstractButton.class, x -> text.equals(x.getText())));
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Waits for a dialog and presses one of its buttons. */
	public static void answer(String title, String button) throws Exception
	{
		click(waitWindow(title), button);
	}

	/**
	 * Waits for a message box whose text holds messagePart and answers it with a JOptionPane
	 * option (YES_OPTION, NO_OPTION, OK_OPTION...), typing input first in an input box.
	 */
	public static String answerPane(String messagePart, int option, String input) throws Exception
	{
		AtomicReference<JOptionPane> found = new AtomicReference<>();
		waitUntil(() -> {
			for(Window w : Window.getWindows())
			{
				JOptionPane p = w.isShowing() ? find(w, JOptionPane.class, x -> String.valueOf(x.getMessage()).contains(messagePart)) : null;
				if(p != null) found.set(p);
			}
			return found.get() != null;
		});
		JOptionPane pane = found.get();
		SwingUtilities.invokeLater(() -> {
			if(input != null) pane.setInputValue(input);
			pane.setValue(option);
		});
		return String.valueOf(pane.getMessage());
	}

	public static String text(Container c)
	{
		StringBuilder b = new StringBuilder();
		for(Component k : c.getComponents())
		{
			if(k instanceof JLabel) b.append(((JLabel)k).getText()).append('\n');
			if(k instanceof Container) b.append(text((Container)k));
		}
		return b.toString();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p)
	{
		for(Component k : c.getComponents())
		{
			if(type.isInstance(k) && p.test((T)k)) return (T)k;
			if(k instanceof Container)
			{
				T r = find((Container)k, type, p);
				if(r != null) return r;
			}
		}
		return null;
	}

	public static <T> T onEdt(Callable<T> call) throws Exception
	{
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> e = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try { r.set(call.call()); } catch(Exception x) { e.set(x); }
		});
		if(e.get() != null) throw e.get();
		return r.get();
	}

	public static void waitUntil(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		while(!onEdt(condition))
		{
			if(System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}
}
