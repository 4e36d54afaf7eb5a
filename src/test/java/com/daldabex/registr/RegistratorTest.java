/*
 * Checks the trial period by writing the first-start date into the system preferences node of
 * Registrator's package. Main runs on its own thread while the test answers the notice, warning,
 * registration and logon windows. The stored date is read before each test and put back after it.
 * Every test ends by asserting that isReg is still false.
 */
package com.daldabex.registr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldabex.Main;
import com.daldabex.TestApp;
import com.daldabex.ui.main.MainForm;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.Preferences;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The trial: its day count, its 30-day limit and the refusals of "Регистрация". The first-start
 * date lives in the tests' own preferences folder (the pom's argLine); nothing is registered.
 */
public class RegistratorTest
{
	/**
	 * One day in milliseconds. DAY / 24 is one hour, or 3,600,000 ms.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private Preferences prefs;
	private long startDate;

	@BeforeEach
	void keepStartDate() throws Exception
	{
		TestApp.workDir(); // TestApp makes the preferences folder first
		prefs = Preferences.systemNodeForPackage(Registrator.class);
		startDate = prefs.getLong("startDate", 0);
	}

	@AfterEach
	void restoreStartDate() throws Exception
	{
		TestApp.stop(false);
		// A read value of 0 means no date was stored, so the key is removed rather than set to 0.
		if(startDate == 0) prefs.remove("startDate");
		else prefs.putLong("startDate", startDate);
		assertFalse(prefs.getBoolean("isReg", false));
	}

	private void firstStartDaysAgo(long days)
	{
		// An hour more, so the count is a whole number of days
		prefs.putLong("startDate", System.currentTimeMillis() - days * DAY - DAY / 24);
	}

	private static Thread startMain()
	{
		// Main.main runs on its own thread because it shows modal windows and blocks until they
		// close. The test thread answers them and joins the thread.
		Thread main = new Thread(() -> Main.main(new String[0]));
		main.start();
		return main;
	}

	@Test
	void noticeCountsTheDaysAndTheProgramStopsAfter30() throws Exception
	{
		// Twelve days and an hour give "прошло 12 дней из 30". Closing the notice and then the
		// logon window ends main, which is joined for up to 20 seconds.
		firstStartDaysAgo(12);
		Thread main = startMain();
		Window notice = TestApp.waitWindow("Получи полную версию");
		assertTrue(TestApp.text(notice).contains("прошло 12 дней из 30"));
		TestApp.click(notice, "Закрыть");
		TestApp.click(TestApp.waitWindow("Выбор пользователя"), "Закрыть");
		main.join(20000);

		// Past 30 days, a warning comes first, then the notice counts 31. After closing it, the
		// main thread must have ended with no window left showing.
		firstStartDaysAgo(31);
		main = startMain();
		TestApp.answerPane("30 дней работы программы прошли", JOptionPane.OK_OPTION, null);
		notice = TestApp.waitWindow("Получи полную версию");
		assertTrue(TestApp.text(notice).contains("прошло 31 дней из 30"));
		TestApp.click(notice, "Закрыть");
		main.join(20000);
		assertFalse(main.isAlive());
		for(Window w : Window.getWindows()) assertFalse(w.isShowing(), w.toString());
	}

	@Test
	void dayCountStartsAtTheFirstStartAndDay30StillRuns() throws Exception
	{
		prefs.remove("startDate");
		// With no stored date, daysLeft returns 0 and stores the current time, which the next line
		// checks to within a minute.
		assertEquals(0, Registrator.daysLeft());
		assertTrue(Math.abs(prefs.getLong("startDate", 0) - System.currentTimeMillis()) < 60000);

		// Day 30 is still allowed: check returns true once the notice is closed. It runs on its
		// own thread because it blocks until then.
		firstStartDaysAgo(30);
		AtomicBoolean allowed = new AtomicBoolean();
		Thread check = new Thread(() -> allowed.set(Registrator.check()));
		check.start();
		Window notice = TestApp.waitWindow("Получи полную версию");
		assertTrue(TestApp.text(notice).contains("прошло 30 дней из 30"));
		TestApp.click(notice, "Закрыть");
		check.join(20000);
		assertTrue(allowed.get());
	}

	/** Types a name and a code in "Регистрация", presses OK and expects the refusal. */
	private static void refused(Window form, String name, String code) throws Exception
	{
		TestApp.onEdt(() -> {
			// The name field is the text field that is not a password field, since JPasswordField
			// extends JTextField.
			TestApp.find(form, JTextField.class, c -> !(c instanceof JPasswordField)).setText(name);
			TestApp.find(form, JPasswordField.class, c -> true).setText(code);
			return null;
		});
		TestApp.click(form, "OK");
		// The refusal is confirmed and the registration form must still be showing for the next
		// attempt.
		TestApp.answerPane("Неверный пароль", JOptionPane.OK_OPTION, null);
		TestApp.waitUntil(() -> form.isShowing());
	}

	@Test
	void registrationRefusesAnEmptyOrWrongCode() throws Exception
	{
		startMain();
		TestApp.click(TestApp.waitWindow("Получи полную версию"), "Получить полную версию");
		Window form = TestApp.waitWindow("Регистрация");
		// From the notice's path, both an empty name and code and a wrong code are refused.
		refused(form, "", "");
		refused(form, "Иван", "12345");
		TestApp.click(form, "Отмена");

		Window logon = TestApp.waitWindow("Выбор пользователя");
		// The trial user is created only when its file is missing, since the file may remain from
		// an earlier run.
		if(!TestApp.userFile("trial").exists()) TestApp.addUser(logon, "trial", null, false);
		TestApp.logon(logon, "trial", "");
		TestApp.waitUntil(() -> MainForm.getInstance() != null && MainForm.getInstance().isShowing());
		JMenu help = MainForm.getInstance().getJMenuBar().getMenu(3);
		assertEquals("Справка", help.getText());
		// The same registration form, opened as item 1 of Справка, must also refuse an empty code.
		JMenuItem item = help.getItem(1);
		assertEquals("Регистрация", item.getText());
		SwingUtilities.invokeLater(item::doClick);
		form = TestApp.waitWindow("Регистрация");
		refused(form, "Иван", "");
		TestApp.click(form, "Отмена");
	}
}
