/*
 * Checks the help entry points. F1 in the main window and each hint button of the three task panes
 * must run the hh program found on the PATH, which appends one line per call naming the help file
 * and topic. A second test opens О программе from the fourth menu and checks that its window shows
 * an icon with a width.
 */
package com.daldabex.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldabex.TestApp;
import com.daldabex.ui.main.MainForm;

import com.l2fprod.common.swing.JTaskPaneGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The menu Справка and the hints of the task panes. */
public class HelpTest
{
	@AfterEach
	void close() throws Exception
	{
		TestApp.stop(false);
	}

	/** The help viewer's log: the stand-in hh appends to ${HH_LOG:-hh.log} in the working directory. */
	private static File log()
	{
		String name = System.getenv("HH_LOG");
		// Without HH_LOG the log is hh.log in the working directory. It is made absolute so the
		// delete, the exists check and the reads all use one path.
		return new File(name == null ? "hh.log" : name).getAbsoluteFile();
	}

	private static List<String> logLines() throws Exception
	{
		// A missing log counts as no lines, so waits made before the first call see size 0.
		return log().exists() ? Files.readAllLines(log().toPath()) : new ArrayList<>();
	}

	private static void hints(Container c, List<AbstractButton> found)
	{
		for(Component k : c.getComponents())
		{
			// Buttons are taken from every pane group titled Подсказки. The recursion also
			// descends into the groups themselves, so nested groups are found as well.
			if(k instanceof JTaskPaneGroup && "Подсказки".equals(((JTaskPaneGroup)k).getTitle()))
				for(Component b : ((JTaskPaneGroup)k).getContentPane().getComponents())
					if(b instanceof AbstractButton) found.add((AbstractButton)b);
			if(k instanceof Container) hints((Container)k, found);
		}
	}

	@Test
	void f1AndTheHintsOpenTheHelpAtTheirTopics() throws Exception
	{
		String path = System.getenv("PATH");
		// Without an executable hh on the PATH the test fails here with a message, instead of
		// timing out in the waits below.
		assertTrue(path != null && Arrays.stream(path.split(File.pathSeparator)).anyMatch(d -> new File(d, "hh").canExecute()),
				"the help viewer hh (stubs/) must be on the PATH of the tests");
		// The old log is deleted so the line counts below start at zero.
		log().delete();
		MainForm form = TestApp.start("helper", null, false);
		// F1 anywhere in the main window, through the window's key bindings.
		TestApp.onEdt(() -> SwingUtilities.processKeyBindings(new KeyEvent(form, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
		TestApp.waitUntil(() -> logLines().size() == 1);
		// The expected path joins the working directory and "\help\help.chm" with backslashes, and
		// F1 passes no topic.
		String chm = new File(System.getProperty("user.dir")).getAbsolutePath() + "\\help\\help.chm";
		assertEquals("hh: file=" + chm + " topic=none", logLines().get(0));

		List<AbstractButton> hints = new ArrayList<>();
		TestApp.onEdt(() -> {
			hints(form.loadIdeaManager(), hints);
			hints(form.loadDateManager(), hints);
			hints(form.loadListManager(), hints);
			return null;
		});
		assertEquals(9, hints.size());
		for(AbstractButton b : hints) TestApp.onEdt(() -> { b.doClick(); return null; });
		TestApp.waitUntil(() -> logLines().size() == 10);
		TreeSet<String> topics = new TreeSet<>();
		for(String line : logLines().subList(1, 10))
		{
			assertTrue(line.startsWith("hh: file=" + chm + " topic="), line);
			topics.add(line.substring(line.lastIndexOf('=') + 1));
		}
		assertEquals("[DM1, DM2, DM3, DM4, IM1, IM2, IM3, LM1, LM2]", topics.toString());
	}

	@Test
	void aboutShowsItsWindow() throws Exception
	{
		MainForm form = TestApp.start("helper", null, false);
		// The fourth menu's third item must be О программе before it is clicked.
		JMenuItem about = form.getJMenuBar().getMenu(3).getItem(2);
		assertEquals("О программе", about.getText());
		SwingUtilities.invokeLater(about::doClick);
		Window w = TestApp.waitWindow("О программе");
		assertNotNull(TestApp.find(w, JLabel.class, l -> l.getIcon() != null && l.getIcon().getIconWidth() > 0));
		TestApp.click(w, "OK");
		TestApp.waitUntil(() -> !w.isDisplayable());
	}
}
