/*
 * Builds regular tasks by hand and checks RegularTaskStatTable directly, then drives the
 * statistics panel of a running program. shedule gives a Shedule over chosen week days, regular
 * wraps it in a Task, setMark and hideDay fill single days, and cells reads a row back as strings
 * so a whole row is compared at once. The second test ticks tasks in the panel's CheckBoxList,
 * waits for the table and the range label to follow, and then presses the week and month buttons,
 * checking the label after each step.
 */
package com.daldabex.ui.stat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daldabex.TestApp;
import com.daldabex.data.Mark;
import com.daldabex.data.MasksCollection;
import com.daldabex.data.Shedule;
import com.daldabex.data.Task;
import com.daldabex.data.TaskListsCollection;
import com.daldabex.data.seance.SeanceCollection;
import com.daldabex.model.Program;
import com.daldabex.model.Time;
import com.daldabex.ui.common.CheckBoxList;
import com.daldabex.ui.main.MainForm;
import com.daldabex.util.Interval;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Регулярные задачи: a cell per day, percent done and average mark, week or month, previous and next. */
public class RegularTaskStatTest
{
	@AfterEach
	void close() throws Exception
	{
		// Runs even when an assertion fails, so a program started by the second test does not
		// outlive it.
		TestApp.stop(false);
	}

	private static Calendar day(Calendar from, int days)
	{
		// Offsets count from the given day, e.g. day(monday, 2) is Wednesday 4 March 2026 and
		// day(monday, -30) is 31 January.
		Calendar c = Time.useYearMonthDay(from);
		Time.addDays(c, days);
		return c;
	}

	/** A schedule on the given week days (Calendar.SUNDAY = 1 .. SATURDAY = 7) between start and finish. */
	private static Shedule shedule(Calendar start, Calendar finish, int... weekDays) throws Exception
	{
		Calendar hour = Calendar.getInstance();
		hour.clear();
		Shedule shedule = new Shedule(start, finish, hour, new MasksCollection());
		for(int d : weekDays) shedule.setDay(d, true);
		return shedule;
	}

	private static Task regular(String name, Shedule shedule)
	{
		return new Task(name, "", null, null, shedule, new TaskListsCollection(), new SeanceCollection(), new Mark(0));
	}

	/** Cells of a row: one per day, then percent and average; row -1 gives the column names. */
	private static List<String> cells(RegularTaskStatTable table, int row)
	{
		List<String> r = new ArrayList<>();
		// The loop starts at column 1, so for a week the list holds 7 day cells, the percent and
		// the average, 9 entries.
		for(int i = 1; i < table.getColumnCount(); i++) r.add(row < 0 ? table.getColumnName(i) : table.getValueAt(row, i).toString());
		return r;
	}

	@Test
	void aCellPerDayWithPercentAndAverage() throws Exception
	{
		Calendar monday = Calendar.getInstance();
		monday.clear();
		monday.set(2026, Calendar.MARCH, 2);
		Task gym = regular("Зарядка", shedule(day(monday, -30), day(monday, 300), 2, 3, 4, 5, 6));
		// gym runs Monday to Friday: Monday gets 5, Tuesday is hidden and reads Deleted, Wednesday
		// gets 3, Thursday gets Mark(0) and reads NoMark, Friday gets nothing.
		gym.setMark(new Mark(5), day(monday, 0));
		gym.getShedule().hideDay(day(monday, 1));
		gym.setMark(new Mark(3), day(monday, 2));
		gym.setMark(new Mark(0), day(monday, 3));
		// Starts on Wednesday; Sunday is hidden though it is no day of the task
		Task flowers = regular("Цветы", shedule(day(monday, 2), day(monday, 300), 2, 4, 7));
		flowers.setMark(new Mark(1), day(monday, 5));
		flowers.getShedule().hideDay(day(monday, 6));

		RegularTaskStatTable table = new RegularTaskStatTable();
		table.init(new ArrayList<>(Arrays.asList(gym, flowers)), Interval.getWeekIntervalFrom(monday));
		assertEquals("[П, В, С, Ч, П, С, В, Завершено, Средняя оценка]", cells(table, -1).toString());
		// The hidden day and the weekend are left out of the percent: 2 marked of Monday,
		// Wednesday, Thursday and Friday is 50%; the average takes only real marks, (5 + 3) / 2 =
		// 4.0.
		assertEquals("[Mark5, Deleted, Mark3, NoMark, NoMark, Empty, Empty, 50%, 4.0]", cells(table, 0).toString());
		// Monday lies before the start and reads Empty as off days do; one of Wednesday and
		// Saturday is marked, 50%, average 1.0.
		assertEquals("[Empty, Empty, NoMark, Empty, Empty, Mark1, Deleted, 50%, 1.0]", cells(table, 1).toString());

		// A month gives one column per day named by its number, here 1 to 31, then Завершено at
		// 32; 2 of the 21 days left after the hidden one is about 9.5%, shown as 9%.
		table.init(new ArrayList<>(Arrays.asList(gym)), Interval.create(Time.getFirstDayOfCurrentMonth(monday), Time.getLastDayOfCurrentMonth(monday)));
		// March 2026 has 22 working days: two are done, one hidden
		assertEquals("[1, 2, 3, 30, 31, Завершено, 9%]", Arrays.asList(table.getColumnName(1), table.getColumnName(2), table.getColumnName(3),
				table.getColumnName(30), table.getColumnName(31), table.getColumnName(32), table.getValueAt(0, 32)).toString());
	}

	/** The label of this month shifted by some months */
	private static String month(int shift)
	{
		// Gives the label text the waits compare with; Calendar.add keeps day 1, so a shift never
		// skips a short month.
		Calendar first = Time.getFirstDayOfCurrentMonth(Time.getToday());
		first.add(Calendar.MONTH, shift);
		return Interval.create(first, Time.getLastDayOfCurrentMonth(first)).toString();
	}

	@Test
	void tickTasksAndStepThroughWeeksAndMonths() throws Exception
	{
		// Deleting the file first keeps marks from an earlier run out of the rows checked below.
		TestApp.userFile("i6regular").delete();
		TestApp.start("i6regular", null, true);
		Calendar monday = Time.getFirstDayOfCurrentWeek(Time.getToday());
		// The first regular task gets 4 on Monday and a hidden Tuesday; the new task, on Saturday
		// and Sunday, gets 2 on Sunday.
		RegularTaskStat stat = TestApp.onEdt(() -> {
			Task gym = Program.getInstance().getIdeas().getRegularTasks().get(0);
			gym.setMark(new Mark(4), monday);
			gym.getShedule().hideDay(day(monday, 1));
			Task flowers = new Task();
			flowers.setName("Полить цветы");
			flowers.setShedule(shedule(day(monday, -70), day(monday, 300), 1, 7));
			flowers.setMark(new Mark(2), day(monday, 6));
			Program.getInstance().getIdeas().add(flowers);
			return TestApp.find(MainForm.getInstance().loadStatManager(), RegularTaskStat.class, s -> true);
		});
		CheckBoxList<?> list = TestApp.find(stat, CheckBoxList.class, l -> true);
		RegularTaskStatTable table = TestApp.find(stat, RegularTaskStatTable.class, t -> true);
		TestApp.onEdt(() -> {
			// A press and release 5 pixels in and 3 down in each of the first two cells ticks
			// those entries, after which the table shows two rows.
			for(int i = 0; i < 2; i++)
			{
				Rectangle r = list.getCellBounds(i, i);
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 3, 1, false, MouseEvent.BUTTON1));
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 5, r.y + 3, 1, false, MouseEvent.BUTTON1));
			}
			return null;
		});
		JLabel range = TestApp.find(stat, JLabel.class, l -> l.getText().startsWith("с "));
		TestApp.waitUntil(() -> table.getRowCount() == 2 && range.getText().equals(Interval.getWeekIntervalFrom(monday).toString()));
		TestApp.onEdt(() -> {
			// 25% is 1 of Monday, Wednesday, Thursday and Friday, the hidden Tuesday left out; the
			// second row's Saturday and Sunday give 1 of 2, 50%.
			assertEquals("[Mark4, Deleted, NoMark, NoMark, NoMark, Empty, Empty, 25%, 4.0]", cells(table, 0).toString());
			assertEquals("[Empty, Empty, Empty, Empty, Empty, NoMark, Mark2, 50%, 2.0]", cells(table, 1).toString());
			return null;
		});

		TestApp.click(stat, "Следующая неделя");
		// A week with no marks reads 0% and an average of 0.0.
		TestApp.waitUntil(() -> range.getText().equals(Interval.getWeekIntervalFrom(day(monday, 7)).toString())
				&& cells(table, 0).equals(Arrays.asList("NoMark", "NoMark", "NoMark", "NoMark", "NoMark", "Empty", "Empty", "0%", "0.0")));
		TestApp.click(stat, "Предыдущая неделя");
		TestApp.click(stat, "Предыдущая неделя");
		TestApp.waitUntil(() -> range.getText().equals(Interval.getWeekIntervalFrom(day(monday, -7)).toString()));

		TestApp.click(stat, "Отчет за месяц");
		// The month view has one column per day plus 3, e.g. 34 in a 31-day month.
		TestApp.waitUntil(() -> range.getText().equals(month(0)) && table.getColumnCount() == Time.getToday().getActualMaximum(Calendar.DAY_OF_MONTH) + 3);
		TestApp.click(stat, "Предыдущий месяц");
		TestApp.waitUntil(() -> range.getText().equals(month(-1)));
		TestApp.click(stat, "Следующий месяц");
		TestApp.click(stat, "Следующий месяц");
		TestApp.waitUntil(() -> range.getText().equals(month(1)) && table.getRowCount() == 2);
	}
}
