/*
 * Drives the running application through its Swing UI to check work sessions. Each test deletes
 * and restarts the user "i6seance", then acts through the tree's popup menu, the menu bar, the
 * toolbar button and the options dialog. It checks the toolbar text and how many sessions named
 * tasks hold. Clicks that may open dialogs are queued with invokeLater, and results are polled
 * with waitUntil, so the test thread never blocks the Swing thread.
 */
package com.daldabex.data.seance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daldabex.TestApp;
import com.daldabex.data.Task;
import com.daldabex.model.Program;
import com.daldabex.model.Time;
import com.daldabex.ui.main.MainForm;
import com.daldabex.ui.stat.TimeKeepingStatTable;
import com.daldabex.util.Interval;
import com.daldabex.util.Interval.PupularType;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Work sessions: start, switch, stop and resume; the minimum length from the options; a task's statistics. */
public class SeanceTest
{
	private MainForm form;

	@BeforeEach
	void start() throws Exception
	{
		// Deleting the user's file makes each test start from a newly created user rather than one
		// carrying sessions from an earlier run.
		TestApp.userFile("i6seance").delete();
		form = TestApp.start("i6seance", null, true);
	}

	@AfterEach
	void close() throws Exception
	{
		TestApp.stop(false);
	}

	private static int seances(String task)
	{
		int n = 0;
		// Only top-level tasks are scanned, and n grows by one for each session of each task with
		// the given name.
		for(Task t : Program.getInstance().getIdeas().getTasks())
			for(Seance s : t.getSeances()) if(t.getName().equals(task)) n++;
		return n;
	}

	/** The toolbar's button text and labels (read in waitUntil, on the Swing thread). */
	private String toolbar()
	{
		JToolBar bar = TestApp.find(form, JToolBar.class, b -> true);
		// The first toolbar's first button text is joined with the toolbar's label text, with
		// newlines turned into spaces, so the whole toolbar compares as one line.
		return TestApp.find(bar, JButton.class, b -> true).getText() + " " + TestApp.text(bar).replace('\n', ' ');
	}

	/** Right-click on the task in the tree, then the popup's item. */
	private void treeMenu(String task, String item) throws Exception
	{
		JTree tree = TestApp.find(form, JTree.class, t -> true);
		TestApp.onEdt(() -> {
			// Rows are matched by the node's toString. The press uses the right button with the
			// popup-trigger flag set, at a point five pixels inside the row. If no row matches, no
			// popup opens and the selected-path lookup below fails.
			for(int row = 0; row < tree.getRowCount(); row++)
				if(tree.getPathForRow(row).getLastPathComponent().toString().equals(task))
				{
					Rectangle r = tree.getRowBounds(row);
					tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
				}
			// The popup opened by the press is the first element of the current menu selection
			// path.
			JPopupMenu popup = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
			JMenuItem i = TestApp.find(popup, JMenuItem.class, m -> item.equals(m.getText()));
			// The click is queued, not run inside onEdt, so any modal dialog it opens cannot hold
			// up the onEdt call the test thread waits on.
			SwingUtilities.invokeLater(i::doClick);
			return null;
		});
	}

	/** An item of the menu bar, through its submenus, the way the menus fill themselves on opening. */
	private void menu(String... path) throws Exception
	{
		JMenuItem item = TestApp.onEdt(() -> {
			Component[] items = form.getJMenuBar().getComponents();
			JMenuItem found = null;
			for(String text : path)
			{
				// Each path element is looked up among the items of the level before by prefix.
				// This lets a caller give only the start of texts that carry task names.
				// findFirst().get() throws when nothing matches.
				found = (JMenuItem)Arrays.stream(items).filter(c -> c instanceof JMenuItem && ((JMenuItem)c).getText().startsWith(text)).findFirst().get();
				if(found instanceof JMenu)
				{
					// Selecting and deselecting fires the menu's selection events, which is when
					// these menus fill their items. Without it, getMenuComponents could still be
					// empty.
					found.setSelected(true);
					found.setSelected(false);
					items = ((JMenu)found).getMenuComponents();
				}
			}
			return found;
		});
		SwingUtilities.invokeLater(item::doClick);
	}

	@Test
	void startSwitchStopAndResume() throws Exception
	{
		treeMenu("Ремонт на кухне", "Работать над");
		TestApp.waitUntil(() -> toolbar().equals("Вы работаете над: Ремонт на кухне    В течении:  0 ч 00 мин "));
		// The running duration is shown again every second
		JToolBar bar = TestApp.find(form, JToolBar.class, b -> true);
		// The duration label is blanked, so the wait below passes only after the toolbar writes
		// the duration again.
		TestApp.onEdt(() -> { TestApp.find(bar, JLabel.class, l -> l.getText().endsWith("мин")).setText(""); return null; });
		TestApp.waitUntil(() -> toolbar().endsWith("0 ч 00 мин "));

		// Switching to another task ends the first task's session, which leaves exactly one
		// session recorded for it.
		menu("Быстрое действие", "Переключиться на", "На неделю", "Утренняя зарядка");
		TestApp.waitUntil(() -> toolbar().startsWith("Вы работаете над: Утренняя зарядка"));
		assertEquals(1, seances("Ремонт на кухне"));

		// The toolbar button, whose text begins "Вы работаете над:", stops the work and turns the
		// wording to the past tense.
		TestApp.click(form, "Вы работаете над:");
		TestApp.waitUntil(() -> toolbar().equals("Вы работали над: Утренняя зарядка    В течении:  0 ч 00 мин "));
		assertEquals(1, seances("Утренняя зарядка"));

		// Clicking the past-tense button resumes the same task. Stopping it from the menu then
		// adds its second session, while the first task keeps one.
		TestApp.click(form, "Вы работали над:");
		TestApp.waitUntil(() -> toolbar().startsWith("Вы работаете над: Утренняя зарядка"));
		menu("Быстрое действие", "Остановить работу над \"Утренняя ...\"");
		TestApp.waitUntil(() -> toolbar().startsWith("Вы работали над: Утренняя зарядка"));
		assertEquals(2, seances("Утренняя зарядка"));
		assertEquals(1, seances("Ремонт на кухне"));
	}

	@Test
	void aSessionShorterThanTheOptionsMinimumIsNotKept() throws Exception
	{
		menu("Опции", "Настройки");
		Window options = TestApp.waitWindow("Настройки");
		// The first spinner in Настройки is set to 1. The wait after Закрыть then confirms this
		// wrote minSeanceTime as 1.
		TestApp.onEdt(() -> { TestApp.find(options, JSpinner.class, s -> true).setValue(1); return null; });
		TestApp.click(options, "Закрыть");
		TestApp.waitUntil(() -> Program.getInstance().getOptions().getIntValue("minSeanceTime") == 1);
		// Opened again, the dialog shows the option it wrote
		menu("Опции", "Настройки");
		Window again = TestApp.waitWindow("Настройки");
		assertEquals(1, TestApp.onEdt(() -> TestApp.find(again, JSpinner.class, s -> true).getValue()));
		TestApp.click(again, "Закрыть");

		treeMenu("Подготовить отчет", "Работать над");
		TestApp.waitUntil(() -> toolbar().startsWith("Вы работаете над: Подготовить отчет"));
		TestApp.click(form, "Вы работаете над:");
		TestApp.waitUntil(() -> toolbar().startsWith("Вы работали над: Подготовить отчет"));
		assertEquals(1, seances("Подготовить отчет"));
	}

	@Test
	void quickActionOpensTheTaskStatisticsOnToday() throws Exception
	{
		Calendar now = Calendar.getInstance();
		// Millisecond 1 keeps the moment off a whole second. Each top-level task then gets a
		// zero-length session at now and one running from 40 days earlier to now.
		now.set(Calendar.MILLISECOND, 1);
		Calendar before = (Calendar)now.clone();
		before.add(Calendar.DAY_OF_MONTH, -40);
		TestApp.onEdt(() -> {
			for(Task t : Program.getInstance().getIdeas().getTasks())
			{
				t.getSeances().add(new Seance(Interval.create(now, now)));
				t.getSeances().add(new Seance(Interval.create(before, now)));
			}
			return null;
		});
		menu("Быстрое действие", "Статистика хронометража", "На неделю", "Утренняя зарядка");
		TimeKeepingStatTable table = TestApp.find(form, TimeKeepingStatTable.class, t -> true);
		// The wait passes once the table shows one row for the chosen task, with today's short
		// date in column 2, and the visible combo box is set to PupularType.Day.
		TestApp.waitUntil(() -> table.isShowing() && table.getRowCount() == 1 && table.getValueAt(0, 4).equals("Утренняя зарядка")
				&& table.getValueAt(0, 2).equals(Time.dateToStringVeryShort(now))
				&& TestApp.find(form, JComboBox.class, b -> b.isShowing()).getSelectedItem() == PupularType.Day);
	}
}
