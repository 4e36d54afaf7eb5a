/*
 * Runs only where the display has no tray of its own: startTray launches trayer docked at the top
 * left, 32 by 32 pixels, so the tray icon sits at a known point that Robot clicks. The first test
 * turns isTray on, sends an iconify event, opens the icon's popup with a right click and picks
 * items that start and stop recording a seance. It then restores the window with a left click and
 * checks that stopping leaves no icon and no displayable window. The second test keeps the option
 * off and checks that iconifying changes nothing.
 */
package com.daldabex.ui.tray;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.daldabex.TestApp;
import com.daldabex.data.Task;
import com.daldabex.data.seance.SeanceRecorder;
import com.daldabex.model.Program;
import com.daldabex.ui.main.MainForm;

import java.awt.Component;
import java.awt.Robot;
import java.awt.SystemTray;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The tray icon while the window is minimised, clicked as a user does (trayer under Xvfb). */
public class TrayMenuTest
{
	/**
	 * Started once for the class and destroyed after all tests; stays null when the first check
	 * skips the class.
	 */
	private static Process trayer;

	@BeforeAll
	static void startTray() throws Exception
	{
		// The icon is clicked where this trayer puts it: the top left corner.
		assumeTrue(!SystemTray.isSupported(), "the display has a tray of its own");
		trayer = new ProcessBuilder("trayer", "--edge", "top", "--align", "left", "--widthtype", "pixel",
				"--width", "32", "--height", "32", "--expand", "false")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Polls every 100 ms for at most 10 seconds while trayer comes up; if no tray appears, the
		// tests are skipped, not failed.
		long end = System.currentTimeMillis() + 10000;
		while(!SystemTray.isSupported() && System.currentTimeMillis() < end) Thread.sleep(100);
		assumeTrue(SystemTray.isSupported(), "trayer gave no tray");
	}

	@AfterAll
	static void stopTray() throws Exception
	{
		if(trayer != null) trayer.destroy();
	}

	@AfterEach
	void close() throws Exception
	{
		TestApp.stop(false);
	}

	/** Without a window manager under Xvfb nothing iconifies a frame: the event is what one sends. */
	private static void minimise(MainForm form) throws Exception
	{
		TestApp.onEdt(() -> {
			form.dispatchEvent(new WindowEvent(form, WindowEvent.WINDOW_ICONIFIED));
			return null;
		});
	}

	private static void clickIcon(int button) throws Exception
	{
		Robot robot = new Robot();
		// 16, 16 is the middle of the 32 by 32 tray at the top left.
		robot.mouseMove(16, 16);
		robot.mousePress(InputEvent.getMaskForButton(button));
		robot.mouseRelease(InputEvent.getMaskForButton(button));
		// Away again, before the icon's tooltip comes up over it.
		robot.mouseMove(600, 600);
	}

	/** Right click on the icon, then a click on the item of its menu with that text (as BasicMenuItemUI does). */
	private static void choose(String text) throws Exception
	{
		clickIcon(3);
		// An AtomicReference lets the waiting lambda store what it finds; only the first match is
		// kept.
		AtomicReference<JMenuItem> item = new AtomicReference<>();
		TestApp.waitUntil(() -> {
			for(Window w : Window.getWindows())
			{
				JPopupMenu menu = w.isShowing() ? TestApp.find(w, JPopupMenu.class, m -> true) : null;
				if(menu != null && item.get() == null) item.set(find(menu.getComponents(), text));
			}
			return item.get() != null;
		});
		TestApp.onEdt(() -> {
			// The selection path is cleared first, then doClick(0) fires the item with no press
			// delay.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			item.get().doClick(0);
			return null;
		});
		TestApp.waitUntil(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w.isShowing() && w instanceof JDialog));
	}

	private static JMenuItem find(Component[] items, String text)
	{
		for(Component k : items)
		{
			// Hidden items and non-menu components are skipped; a JMenu that does not match is
			// searched through its own items, so items in submenus are found, the first in order.
			if(!(k instanceof JMenuItem) || !k.isVisible()) continue;
			if(text.equals(((JMenuItem)k).getText())) return (JMenuItem)k;
			JMenuItem r = k instanceof JMenu ? find(((JMenu)k).getMenuComponents(), text) : null;
			if(r != null) return r;
		}
		return null;
	}

	@Test
	void minimisedWindowGoesToTheTrayWhoseMenuRecordsWork() throws Exception
	{
		TestApp.userFile("tray").delete();
		MainForm form = TestApp.start("tray", null, true);
		// Set after start, so the next iconify is the first that should go to the tray.
		Program.getInstance().getOptions().setProperty("isTray", Boolean.TRUE);
		// The first task of the list Покупки; the checks below expect it to be Купить краску.
		Task paint = Program.getInstance().getTaskLists().getByName("Покупки").iterator().next();
		minimise(form);
		TestApp.waitUntil(() -> !form.isVisible() && SystemTray.getSystemTray().getTrayIcons().length == 1);

		choose("Купить краску");
		assertTrue(SeanceRecorder.isTaskForCreatingSeanse(paint));
		assertTrue(SystemTray.getSystemTray().getTrayIcons()[0].getToolTip().endsWith("работа над Купить краску"));
		// The stop item holds the task name cut short with ..., so it is matched as shown.
		choose("Остановить работу над \"Купить кр...\"");
		assertTrue(SeanceRecorder.isTaskForCreatingSeanceEmpty());
		assertTrue(paint.getSeances().iterator().hasNext());

		clickIcon(1);
		TestApp.waitUntil(() -> form.isVisible() && SystemTray.getSystemTray().getTrayIcons().length == 0);

		minimise(form);
		TestApp.waitUntil(() -> SystemTray.getSystemTray().getTrayIcons().length == 1);
		TestApp.stop(false);
		assertEquals(0, SystemTray.getSystemTray().getTrayIcons().length);
		// Nothing left to keep the program running.
		TestApp.waitUntil(() -> Arrays.stream(Window.getWindows()).noneMatch(Window::isDisplayable));
	}

	@Test
	void withTheOptionOffMinimisingIsOrdinary() throws Exception
	{
		MainForm form = TestApp.start("tray", null, true);
		assertFalse(Program.getInstance().getOptions().getBooleanValue("isTray"));
		minimise(form);
		// Leaves time for any reaction to the iconify event before the window and tray are
		// checked.
		Thread.sleep(500);
		assertTrue(TestApp.onEdt(form::isVisible));
		assertEquals(0, SystemTray.getSystemTray().getTrayIcons().length);
	}
}
