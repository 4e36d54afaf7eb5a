/*
 * Fills a fresh user's tasks with seances and checks the Хронометраж panel through its controls: a
 * combo box for the period, a task picker, a record dialog, a table popup and a text with average
 * and total durations. start opens the program and looks up the form, panel and table once per
 * test; close stops it. row and rows turn a row into the same date, start, duration and task text,
 * so rows compare as strings. Actions that open a dialog are posted with invokeLater, and the
 * dialog is then awaited by its title.
 */
package com.daldabex.ui.stat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daldabex.TestApp;
import com.daldabex.data.Task;
import com.daldabex.data.seance.Seance;
import com.daldabex.model.Program;
import com.daldabex.model.QuickActions;
import com.daldabex.model.Time;
import com.daldabex.ui.common.JTimePanel;
import com.daldabex.ui.main.MainForm;
import com.daldabex.util.Interval;
import com.daldabex.util.Interval.PupularType;
import com.toedter.calendar.JDateChooser;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Хронометраж: tasks and periods; records made, edited and deleted by hand. */
public class TimeKeepingTest
{
	private MainForm form;
	private TimeKeeping keeping;
	private TimeKeepingStatTable table;
	/**
	 * start sets its milliseconds to 1; the first test records a 5-minute seance at this time and
	 * looks for it under each quick period.
	 */
	private final Calendar now = Calendar.getInstance();

	@BeforeEach
	void start() throws Exception
	{
		TestApp.userFile("i6time").delete();
		form = TestApp.start("i6time", null, true);
		keeping = TestApp.find(form, TimeKeeping.class, k -> true);
		table = TestApp.find(form, TimeKeepingStatTable.class, t -> true);
		now.set(Calendar.MILLISECOND, 1);
	}

	@AfterEach
	void close() throws Exception
	{
		TestApp.stop(false);
	}

	private static Task task(String name)
	{
		// Walks each top task and its flatSubtasks, so nested tasks are found; the first name
		// match wins, and a missing name fails the test with that name.
		for(Task t : Program.getInstance().getIdeas().getTasks())
			for(Task k : t.flatSubtasks())
				if(k.getName().equals(name)) return k;
		throw new AssertionError(name);
	}

	private static Calendar day(int daysAgo, int hour, int minute)
	{
		Calendar c = Time.getToday();
		Time.addDays(c, -daysAgo);
		Time.setHour(c, hour);
		c.set(Calendar.MINUTE, minute);
		return c;
	}

	private static void seance(String task, Calendar start, int minutes)
	{
		// start is cloned so the caller's Calendar is not moved; e.g. 18:00 plus 150 minutes ends
		// at 20:30.
		Calendar finish = (Calendar)start.clone();
		finish.add(Calendar.MINUTE, minutes);
		task(task).getSeances().add(new Seance(Interval.create(start, finish)));
	}

	/** A table row as the user reads it: date, start, duration, task. */
	private static String row(Calendar start, String duration, String task)
	{
		return Time.dateToStringVeryShort(start) + " " + Time.timeToString(start) + " " + duration + " " + task;
	}

	private List<String> rows()
	{
		List<String> r = new ArrayList<>();
		// Columns 2, 0, 3 and 4 are read in that order to match row: date, start time, duration,
		// task.
		for(int i = 0; i < table.getRowCount(); i++)
			r.add(table.getValueAt(i, 2) + " " + table.getValueAt(i, 0) + " " + table.getValueAt(i, 3) + " " + table.getValueAt(i, 4));
		return r;
	}

	private void choose(PupularType period)
	{
		JComboBox<?> box = TestApp.find(keeping, JComboBox.class, b -> true);
		// Not awaited: choosing Manual opens the Выбор периода window, which the test then handles
		// from its own thread.
		SwingUtilities.invokeLater(() -> box.setSelectedItem(period));
	}

	/** Selects the named tasks in the task picker and presses OK. */
	private static void pick(String title, String... names) throws Exception
	{
		Window w = TestApp.waitWindow(title);
		TestApp.onEdt(() -> {
			JTree tree = TestApp.find(w, JTree.class, t -> true);
			// Expanding inside the loop makes getRowCount grow, so the children of each row are
			// visited later in the same loop; each name match is added to the selection.
			for(int i = 0; i < tree.getRowCount(); i++)
			{
				tree.expandRow(i);
				if(Arrays.asList(names).contains(tree.getPathForRow(i).getLastPathComponent().toString())) tree.addSelectionPath(tree.getPathForRow(i));
			}
			return null;
		});
		TestApp.click(w, "OK");
	}

	/** Fills the record dialog ("Запись") and presses OK. */
	private static Window record(Calendar start, Calendar finish) throws Exception
	{
		Window w = TestApp.waitWindow("Запись");
		TestApp.onEdt(() -> {
			// The first JDateChooser and JTimePanel found are taken as the start, the other ones
			// as the finish.
			JDateChooser first = TestApp.find(w, JDateChooser.class, c -> true);
			JTimePanel firstTime = TestApp.find(w, JTimePanel.class, c -> true);
			first.setCalendar(start);
			firstTime.setTime(start);
			TestApp.find(w, JDateChooser.class, c -> c != first).setCalendar(finish);
			TestApp.find(w, JTimePanel.class, c -> c != firstTime).setTime(finish);
			return null;
		});
		TestApp.click(w, "OK");
		return w;
	}

	/** Right-click on the rows (the first alone, the others with Ctrl), then the popup's item. */
	private void tableMenu(String item, int... rows) throws Exception
	{
		TestApp.onEdt(() -> {
			for(int i = 0; i < rows.length; i++)
			{
				// Column 4 holds the task; each press is a button-3 popup trigger, the first
				// without modifiers so it replaces the selection, the rest with Ctrl so they add
				// to it.
				Rectangle r = table.getCellRect(rows[i], 4, true);
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						i == 0 ? 0 : InputEvent.CTRL_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
			}
			// The popup is the first element of the selected menu path; its item is clicked later
			// so a dialog it opens does not block this call.
			JPopupMenu popup = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
			JMenuItem i = TestApp.find(popup, JMenuItem.class, m -> item.equals(m.getText()));
			SwingUtilities.invokeLater(i::doClick);
			return null;
		});
	}

	private boolean durations(String average, String total)
	{
		String text = TestApp.text(keeping);
		// Both lines must end with a newline, so a longer value that only starts with the expected
		// one does not match.
		return text.contains("Средняя продолжительность: " + average + "\n") && text.contains("Суммарная продолжительнось: " + total + "\n");
	}

	@Test
	void chosenTasksInAPeriodSortedWithAverageAndTotal() throws Exception
	{
		TestApp.onEdt(() -> {
			// Stored out of order and more than a month apart
			seance("Ремонт на кухне", day(5, 18, 0), 150);
			seance("Ремонт на кухне", day(45, 9, 0), 60);
			seance("Ремонт на кухне", day(60, 9, 0), 60);
			seance("Ремонт на кухне", now, 5);
			seance("Купить краску", day(30, 12, 0), 45);
			seance("Утренняя зарядка", day(20, 8, 0), 30);
			seance("Подготовить отчет", day(20, 9, 0), 60);
			TestApp.find(form.loadStatManager(), JTabbedPane.class, t -> true).setSelectedComponent(keeping);
			return null;
		});
		TestApp.click(keeping, "Выберите задачи");
		pick("Выбор задач", "Ремонт на кухне", "Утренняя зарядка");
		choose(PupularType.Manual);
		Window dialog = TestApp.waitWindow("Выбор периода");
		TestApp.onEdt(() -> {
			JDateChooser first = TestApp.find(dialog, JDateChooser.class, c -> true);
			first.setCalendar(day(45, 0, 0));
			// The end is the start of the day 5 days back, yet that day's 18:00 seance is listed,
			// so the last day counts in full.
			TestApp.find(dialog, JDateChooser.class, c -> c != first).setCalendar(Time.useYearMonthDay(day(5, 0, 0)));
			return null;
		});
		TestApp.click(dialog, "OK");
		// Rows are sorted by start; average (60 + 30 + 150) / 3 = 80 minutes, total 240 minutes.
		TestApp.waitUntil(() -> rows().equals(Arrays.asList(row(day(45, 9, 0), "1 ч 00 мин", "Ремонт на кухне"),
				row(day(20, 8, 0), "0 ч 30 мин", "Утренняя зарядка"), row(day(5, 18, 0), "2 ч 30 мин", "Ремонт на кухне")))
				&& durations("1 ч 20 мин", "4 ч 00 мин"));

		TestApp.onEdt(() -> { TestApp.find(keeping, JCheckBox.class, c -> true).doClick(); return null; });
		// With the checkbox ticked, the 45-minute Купить краску seance joins as the second row:
		// (60 + 45 + 30 + 150) / 4 = 71.25 minutes, shown as 1 ч 11 мин.
		TestApp.waitUntil(() -> rows().get(1).equals(row(day(30, 12, 0), "0 ч 45 мин", "Купить краску"))
				&& rows().size() == 4 && durations("1 ч 11 мин", "4 ч 45 мин"));

		String current = row(now, "0 ч 05 мин", "Ремонт на кухне");
		for(PupularType period : new PupularType[] {PupularType.Hour, PupularType.Day, PupularType.Week, PupularType.Month})
		{
			choose(period);
			// Each quick period holds the seance started now and drops the one 45 days ago; for
			// hour and day it is the only row.
			TestApp.waitUntil(() -> rows().contains(current) && !rows().contains(row(day(45, 9, 0), "1 ч 00 мин", "Ремонт на кухне")));
			if(period == PupularType.Hour || period == PupularType.Day) assertEquals(1, TestApp.onEdt(() -> rows().size()));
		}
	}

	@Test
	void recordsMadeEditedDeletedAndOpenedInTheTree() throws Exception
	{
		TestApp.onEdt(() -> {
			seance("Ремонт на кухне", day(0, 12, 0), 20);
			seance("Ремонт на кухне", day(0, 13, 0), 10);
			QuickActions.openStatistic(task("Ремонт на кухне"));
			return null;
		});
		TestApp.waitUntil(() -> table.getRowCount() == 2 && table.isShowing());

		TestApp.click(keeping, "Создать запись...");
		pick("Выберите задачу", "Ремонт на кухне");
		// A finish before the start is refused with a message; the dialog then closes and no row
		// is added.
		Window refused = record(day(0, 10, 0), day(0, 9, 0));
		assertEquals("Финиш не может быть раньше старта", TestApp.answerPane("Финиш", JOptionPane.OK_OPTION, null));
		TestApp.waitUntil(() -> !refused.isShowing() && table.getRowCount() == 2);
		TestApp.click(keeping, "Создать запись...");
		pick("Выберите задачу", "Ремонт на кухне");
		record(day(0, 8, 0), day(0, 9, 30));
		// The 8:00 record sorts first: (90 + 20 + 10) / 3 = 40 minutes average, 120 total.
		TestApp.waitUntil(() -> table.getRowCount() == 3 && rows().get(0).equals(row(day(0, 8, 0), "1 ч 30 мин", "Ремонт на кухне"))
				&& durations("0 ч 40 мин", "2 ч 00 мин"));

		tableMenu("Редактировать", 0);
		Window edit = TestApp.waitWindow("Запись");
		// The edit dialog opens with the row's start; a 10:00 finish makes 120 minutes, so (120 +
		// 20 + 10) / 3 = 50 average and 150 total.
		assertEquals("8 : 00", TestApp.onEdt(() -> Time.timeToString(TestApp.find(edit, JTimePanel.class, c -> true).getCalendar())));
		record(day(0, 8, 0), day(0, 10, 0));
		TestApp.waitUntil(() -> rows().get(0).equals(row(day(0, 8, 0), "2 ч 00 мин", "Ремонт на кухне")) && durations("0 ч 50 мин", "2 ч 30 мин"));

		// Rows 1 and 2 are the 12:00 and 13:00 seances; after confirmation only the 2-hour record
		// is left.
		tableMenu("Удалить записи", 1, 2);
		TestApp.answerPane("удалить выделенные записи", JOptionPane.YES_OPTION, null);
		TestApp.waitUntil(() -> table.getRowCount() == 1 && durations("2 ч 00 мин", "2 ч 00 мин"));

		tableMenu("Открыть в дереве задач", 0);
		JTree tree = TestApp.find(form, JTree.class, t -> true);
		TestApp.waitUntil(() -> tree.isShowing() && tree.getSelectionPath() != null
				&& tree.getSelectionPath().getLastPathComponent().toString().equals("Ремонт на кухне"));
	}
}
