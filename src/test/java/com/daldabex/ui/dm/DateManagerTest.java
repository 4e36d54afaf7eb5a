/*
 * Drives the calendar tab of a freshly started program through its own Swing components: each test
 * loads the date manager on one fixed day and reads or changes records through the table model,
 * buttons, popup menus, keys and the dialogs these open. Setup keeps two demo tasks in fields so
 * assertions can compare table records with those tasks' schedules. Reads of Swing state go
 * through edt. Actions that may open a modal dialog are queued with invokeLater, so the test
 * thread stays free to find the dialog with waitWindow or answerPane. Teardown finishes any work
 * seance before the program is stopped.
 */
package com.daldabex.ui.dm;

import static com.daldabex.TestApp.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldabex.data.IdeasCollection;
import com.daldabex.data.Mark;
import com.daldabex.data.Priority;
import com.daldabex.data.Shedule;
import com.daldabex.data.SheduleBuilder;
import com.daldabex.data.Task;
import com.daldabex.data.seance.SeanceRecorder;
import com.daldabex.model.Program;
import com.daldabex.model.Time;
import com.daldabex.ui.im.IdeaManager;
import com.daldabex.ui.main.MainForm;
import com.daldabex.util.Constants;
import com.toedter.calendar.JCalendar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The calendar tab on the demo data, on the day of "Подготовить отчет" (start and finish in two
 * hours), a Monday with the regular "Утренняя зарядка". The static helpers serve ListManagerTest.
 */
public class DateManagerTest
{
	private MainForm form;
	private DateManager dm;
	private DateTable table;
	private Task drill, report;
	/**
	 * The date the report starts on, as Time.useYearMonthDay gives it; at() counts days and hours
	 * from it, and show(day) returns to it.
	 */
	private Calendar day;

	@BeforeEach
	void open() throws Exception
	{
		// Deleted before start so nothing a previous test saved under this name is picked up.
		userFile("calendar").delete();
		form = start("calendar", null, true);
		dm = edt(() -> form.loadDateManager());
		// The first DateTable found under the manager; every row and record helper below reads its
		// model.
		table = find(dm, DateTable.class, t -> true);
		drill = task("Утренняя зарядка");
		report = task("Подготовить отчет");
		day = Time.useYearMonthDay(report.getShedule().getStartDate());
		// The tab may open on another date, so the report's day is picked and reloaded before any
		// test reads rows.
		show(day);
	}

	@AfterEach
	void close() throws Exception
	{
		// A test may leave work on a task running; finishing the seance on the Swing thread before
		// stopping keeps it from reaching the next test.
		edt(() -> { SeanceRecorder.finishStartedSeance(); return null; });
		stop(false);
	}

	/** On the Swing thread, also from inside waitUntil. */
	public static <T> T edt(Callable<T> call) throws Exception
	{
		// A call already on the Swing thread runs in place instead of being handed to onEdt, so
		// helpers such as records() work inside waitUntil conditions as well as from the test
		// thread.
		return SwingUtilities.isEventDispatchThread() ? call.call() : onEdt(call);
	}

	public static Program program()
	{
		return Program.getInstance();
	}

	public static Task task(String name)
	{
		// Depth-first over the top-level tasks and, below each, its subideas' tasks; the first
		// name match wins, and null means none, which tests use to check a deletion.
		return task(program().getIdeas(), name);
	}

	private static Task task(IdeasCollection ideas, String name)
	{
		for(Task t : ideas.getTasks())
		{
			// A task that does not match is searched below before the loop goes on to its next
			// sibling.
			Task s = t.getName().equals(name) ? t : task(t.getSubideas(), name);
			if(s != null) return s;
		}
		return null;
	}

	/** Clicks a shown button, menu item or pane link later, as the user does. */
	public static void clickShown(Container c, String text) throws Exception
	{
		// The lookup runs on the Swing thread, but doClick is queued, because a click that opens a
		// modal dialog would otherwise hold this thread until the dialog closed; isShowing skips
		// same-text buttons on hidden panes.
		AbstractButton b = edt(() -> find(c, AbstractButton.class, x -> text.equals(x.getText()) && x.isShowing()));
		SwingUtilities.invokeLater(b::doClick);
	}

	/** A right click as Linux reports it (the popup trigger comes with the press); gives the menu shown. */
	public static JPopupMenu rightClick(JTable table, int row) throws Exception
	{
		return edt(() -> {
			// Column 1 holds the record's name; the press lands 5 pixels inside that cell.
			Rectangle r = table.getCellRect(row, 1, true);
			// Only a press is dispatched, flagged as the popup trigger and with button 3; no
			// release follows.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
					r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
			// A popup may sit in a window of its own, so every window is searched for a showing
			// JPopupMenu; null means no menu opened.
			for(Window w : Window.getWindows())
			{
				JPopupMenu p = find(w, JPopupMenu.class, Component::isShowing);
				if(p != null) return p;
			}
			return null;
		});
	}

	public static void pressDelete(JTable table)
	{
		// A KEY_RELEASED for Delete, queued so the confirmation pane it opens does not block the
		// caller, who then answers it.
		SwingUtilities.invokeLater(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
	}

	/** The item of a menu of the menu bar, or of its submenu. */
	public static JMenuItem menuItem(MainForm form, String text, String sub) throws Exception
	{
		return edt(() -> {
			// Each menu of the bar is scanned in order; the first item with the text is returned,
			// or with sub the matching item inside it, which must then be a JMenu.
			for(int i = 0; i < form.getJMenuBar().getMenuCount(); i++)
			{
				JMenu m = form.getJMenuBar().getMenu(i);
				m.setSelected(true); // as it opens: the lists submenus are rebuilt
				m.setSelected(false);
				for(int k = 0; k < m.getItemCount(); k++)
					if(m.getItem(k) != null && text.equals(m.getItem(k).getText()))
						return sub == null ? m.getItem(k) : find(((JMenu) m.getItem(k)).getPopupMenu(), JMenuItem.class, x -> sub.equals(x.getText()));
			}
			// null when no menu holds the text.
			return null;
		});
	}

	/** Edits a cell through the table's own editor, as a double click and a choice do (Integer = index). */
	public static void editCell(JTable table, int row, int col, Object value)
	{
		// Queued because committing an edit can open a message pane (an empty name does) that the
		// test answers afterwards.
		SwingUtilities.invokeLater(() -> {
			table.editCellAt(row, col);
			Component c = table.getEditorComponent();
			// An Integer picks a combo entry by index, as the mark column is set with 4; any other
			// value is selected as an item in a combo editor, or else must be a String for a text
			// field editor.
			if(value instanceof Integer) ((JComboBox<?>) c).setSelectedIndex((Integer) value);
			else if(c instanceof JComboBox) ((JComboBox<?>) c).setSelectedItem(value);
			else ((JTextField) c).setText((String) value);
			// stopCellEditing hands the editor's value to the model, as leaving the cell does.
			table.getCellEditor().stopCellEditing();
		});
	}

	/** Names the new task in its dialog, then puts it on the top level. */
	public static void createTask(String name) throws Exception
	{
		// The new task's name goes through the same dialog path as a rename; the parent is chosen
		// afterwards in the "Выбор задачи" window.
		rename("Создать", name);
		Window parent = waitWindow("Выбор задачи");
		click(parent, "На верхний уровень");
		click(parent, "OK");
	}

	public static void rename(String dialog, String name) throws Exception
	{
		// The dialog is found by title, its first text field gets the name, and Ok confirms it.
		Window edit = waitWindow(dialog);
		edt(() -> { find(edit, JTextField.class, t -> true).setText(name); return null; });
		click(edit, "Ok");
	}

	public static String saveAs(String name) throws Exception
	{
		File file = new File(workDir(), name);
		// Deleted first so the wait below can only be ended by what this save writes.
		file.delete();
		Window save = waitWindow("Сохранить");
		edt(() -> {
			JFileChooser fc = find(save, JFileChooser.class, c -> true);
			fc.setSelectedFile(file);
			// Selecting the file and approving it acts as picking the file and pressing save.
			fc.approveSelection();
			return null;
		});
		// The write may finish after the chooser closes, so reading waits for a non-empty file;
		// Files.readString then decodes it as UTF-8.
		waitUntil(() -> file.length() > 0);
		return Files.readString(file.toPath());
	}

	public static Object treeSelection(MainForm form) throws Exception
	{
		// Opening in the tree switches tabs, so the selection is read only once the idea manager
		// is the selected tab.
		waitUntil(() -> find(form, JTabbedPane.class, t -> true).getSelectedComponent() instanceof IdeaManager);
		JTree tree = edt(() -> find(form, JTree.class, JTree::isShowing));
		// The user object of the last selected node is compared by identity with the task, as in
		// rightClickMenuWorksEditsAndOpensInTheTree.
		return ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent()).getUserObject();
	}

	/** Picks the day in the calendar; the same day again is reloaded as a return to the tab does. */
	private void show(Calendar c) throws Exception
	{
		// Both steps run in one Swing task, so nothing else runs between picking the day and
		// reloading it.
		edt(() -> { find(dm, JCalendar.class, x -> true).setCalendar(c); return form.loadDateManager(); });
	}

	private Calendar at(int days, int hour)
	{
		// day is cloned so the shared field never moves; a negative hour shifts only the day, e.g.
		// at(1, 7) is the next day at 7 and at(-7, -1) a week before with day's own time.
		Calendar c = (Calendar) day.clone();
		c.add(Calendar.DAY_OF_YEAR, days);
		if(hour >= 0) Time.setHour(c, hour);
		return c;
	}

	private DateTableModel model()
	{
		return (DateTableModel) table.getModel();
	}

	/** Every task record of the shown day: its name cell and its hour (-1 = the "день" row). */
	private Map<String, Integer> records() throws Exception
	{
		return edt(() -> {
			// LinkedHashMap keeps table order; keys are the full name cells with prefixes such as
			// "начать: ", so a name that appears on two rows keeps only its last hour.
			Map<String, Integer> m = new LinkedHashMap<>();
			for(int i = 0; i < model().getRowCount(); i++)
				if(!model().isEmtpyLine(i)) m.put(model().getValueAt(i, 1).toString(), model().getTimeColumnValue(i).getHour());
			return m;
		});
	}

	/** The row of a record, or with an hour the first empty row of that hour. */
	private int row(Object which) throws Exception
	{
		return edt(() -> {
			for(int i = 0; i < model().getRowCount(); i++)
				if(which.equals(model().isEmtpyLine(i) ? model().getTimeColumnValue(i).getHour() : model().getValueAt(i, 1).toString())) return i;
			return -1;
		});
	}

	private void select(String... names) throws Exception
	{
		int[] rows = new int[names.length];
		// Each name is resolved first; an unknown one gives -1, which addRowSelectionInterval
		// rejects with an exception.
		for(int i = 0; i < names.length; i++) rows[i] = row(names[i]);
		edt(() -> {
			// Cleared first so the selection holds exactly the named rows.
			table.clearSelection();
			for(int r : rows) table.addRowSelectionInterval(r, r);
			return null;
		});
	}

	private String dateText() throws Exception
	{
		// The first text field of the manager shows the date as Time.dateToStringShort writes it,
		// which tests compare against.
		return edt(() -> find(dm, JTextField.class, t -> true).getText());
	}

	private Task add(String name, Shedule shedule, Task parent) throws Exception
	{
		// Built and attached on the Swing thread; a null parent puts the task at the top level,
		// otherwise it becomes a subtask, and tests call show afterwards so the day is reloaded
		// with it.
		return edt(() -> {
			Task t = new Task();
			t.setName(name);
			t.setShedule(shedule);
			if(parent == null) program().getIdeas().add(t);
			else parent.add(t);
			return t;
		});
	}

	@Test
	void showsADayAndMovesBetweenDays() throws Exception
	{
		Map<String, Integer> r = records();
		// The demo day holds exactly these three records: the drill's seance and the report's
		// start and finish, each at the hour its schedule gives.
		assertEquals(Map.of("регулярно: Утренняя зарядка", drill.getShedule().getSeanseHour(),
				"начать: Подготовить отчет", report.getShedule().getStartHour(),
				"закончить: Подготовить отчет", report.getShedule().getFinishHour()), r);
		assertEquals(Time.dateToStringShort(day), dateText());
		// Row 0 is the all-day row, shown as "день".
		assertEquals("день", model().getTimeColumnValue(0).toString());
		// Each hour 0 to 23 has an empty row unless a record sits at that hour, so the day has no
		// gaps.
		for(int h = 0; h < 24; h++) assertTrue(row(h) >= 0 || r.containsValue(h));
		// Coloured by priority, then by mark; the hours of a day to come are not past.
		assertEquals(report.getPriority().getColor(), table.getColorOfRow(row("начать: Подготовить отчет")));
		edt(() -> { report.setMark(new Mark(5)); return null; });
		assertEquals(Constants.markedTaskColor, table.getColorOfRow(row("начать: Подготовить отчет")));
		TimeColumnRenderer time = (TimeColumnRenderer) table.getCellRenderer(0, 0);
		// The time cell of row 0 is drawn with the after-time colour on the demo day.
		assertEquals(Constants.afterTimeColor, edt(() -> time.getTableCellRendererComponent(table, "", false, false, 0, 0).getBackground()));

		Calendar today = Calendar.getInstance(), other = Calendar.getInstance();
		// Both buttons count from the real current date, not the shown day: Завтра gives today
		// plus one, and Вчера after it gives today minus one.
		click(dm, "Завтра");
		other.add(Calendar.DAY_OF_YEAR, 1);
		waitUntil(() -> dateText().equals(Time.dateToStringShort(other)));
		click(dm, "Вчера");
		other.add(Calendar.DAY_OF_YEAR, -2);
		waitUntil(() -> dateText().equals(Time.dateToStringShort(other)));
		// Yesterday is past, so the same cell now takes the before-time colour.
		assertEquals(Constants.beforeTimeColor, edt(() -> time.getTableCellRendererComponent(table, "", false, false, 0, 0).getBackground()));
		edt(() -> form.loadIdeaManager());
		// The command is taken from the menu bar while the ideas tab is shown; it must bring this
		// tab back on today's date, and its accelerator key is T.
		JMenuItem todayTasks = menuItem(form, "Дела на сегодня", null);
		assertEquals(KeyEvent.VK_T, todayTasks.getAccelerator().getKeyCode());
		SwingUtilities.invokeLater(todayTasks::doClick);
		// isShowing confirms the tab itself came back, not only the date text.
		waitUntil(() -> dateText().equals(Time.dateToStringShort(today)) && dm.isShowing());
	}

	@Test
	void aDayShowsItsOwnRecordsInTheirRows() throws Exception
	{
		// One-hour tasks at 15 and 16, the second a subtask, and one with hour -1, which lands in
		// the day row.
		Task hour = add("в час", SheduleBuilder.createOneHour(at(0, 15)), null);
		add("подзадача", SheduleBuilder.createOneHour(at(0, 16)), hour);
		add("в день", SheduleBuilder.createOneHour(at(0, -1)), null);
		SheduleBuilder b = new SheduleBuilder();
		// A span from yesterday 9:00 to tomorrow 18:00: the day between shows no record of it,
		// only its start and finish days do.
		b.setStartAndFinishDate(at(-1, 9), at(1, 18));
		add("долгая", b.createShedule(), null);
		b = new SheduleBuilder();
		// Weekly on the shown weekday from a week before to thirty days after, with no hour set.
		b.setStartAndFinishDate(at(-7, -1), at(30, -1));
		b.setElement(day.get(Calendar.DAY_OF_WEEK), true);
		b.setShedule();
		add("без часа", b.createShedule(), null);
		// A start with an hour still counts whole days from its weekday.
		b = new SheduleBuilder();
		b.setStartAndFinishDate(at(-7, 10), at(30, -1));
		b.setElement(day.get(Calendar.DAY_OF_WEEK), true);
		b.setShedule();
		add("с часа", b.createShedule(), null);

		show(day);
		Map<String, Integer> r = records();
		assertEquals(15, r.get("в час"));
		assertEquals(16, r.get("подзадача"));
		assertEquals(-1, r.get("в день"));
		// Regular records carry the "регулярно: " prefix; the hourless one sits in the day row.
		assertEquals(-1, r.get("регулярно: без часа"));
		assertTrue(r.containsKey("регулярно: с часа"), r.toString());
		assertFalse(r.toString().contains("долгая"), r.toString());
		show(at(-1, -1));
		assertEquals(9, records().get("начать: долгая"));
		show(at(1, -1));
		assertEquals(18, records().get("закончить: долгая"));
		// The next day is another weekday, so neither weekly task shows there.
		assertFalse(records().containsKey("регулярно: без часа"));
		assertFalse(records().containsKey("регулярно: с часа"));
		// A regular task: only on its weekdays, inside its dates, and not on a hidden day.
		show(at(5, -1));
		assertFalse(records().containsKey("регулярно: Утренняя зарядка"));
		// The next day does carry a drill seance (moveRules asserts it); hiding that day removes
		// the record there.
		edt(() -> { drill.getShedule().hideDay(at(1, -1)); return null; });
		show(at(1, -1));
		assertFalse(records().containsKey("регулярно: Утренняя зарядка"));
		// A week past the drill's finish date is outside its range even though it is the same
		// weekday.
		Calendar after = (Calendar) drill.getShedule().getFinishDate().clone();
		after.add(Calendar.DAY_OF_YEAR, 7);
		show(after);
		assertFalse(records().containsKey("регулярно: Утренняя зарядка"));
	}

	@Test
	void createsATaskOnAnEmptyRow() throws Exception
	{
		// The empty 15:00 row is selected, so the created task becomes a one-hour task at that
		// hour.
		edt(() -> { table.setRowSelectionInterval(row(15), row(15)); return null; });
		click(dm, "Создать");
		createTask("Позвонить");
		// The new record shows the bare name, as one-hour records do.
		waitUntil(() -> Integer.valueOf(15).equals(records().get("Позвонить")));
		assertTrue(Time.isOneHour(at(0, 15), task("Позвонить").getShedule().getStartDate()));
	}

	@Test
	void evaluatesAndDeletesFromThePaneAndTheKey() throws Exception
	{
		select("регулярно: Утренняя зарядка");
		clickShown(dm, "Выполнить и оценить");
		click(waitWindow("Оценка выполнения задачи"), "4");
		// For a regular task the mark belongs to the day: the task's own mark stays unset and the
		// next day has none.
		waitUntil(() -> drill.getMark(day).getValue() == 4);
		assertFalse(drill.getMark().isSet());
		assertNull(drill.getShedule().getMarkOfDay(at(1, -1)));

		// A regular task is hidden for that day only.
		select("регулярно: Утренняя зарядка");
		click(dm, "Удалить");
		answerPane("Вы хотите удалить Утренняя зарядка", JOptionPane.YES_OPTION, null);
		waitUntil(() -> !records().containsKey("регулярно: Утренняя зарядка"));
		show(at(1, -1));
		assertTrue(records().containsKey("регулярно: Утренняя зарядка"));

		// A one-off task goes, with its place in the lists.
		show(day);
		select("закончить: Подготовить отчет");
		// The Delete key leads to the same confirmation as the button.
		pressDelete(table);
		answerPane("Вы хотите удалить Подготовить отчет", JOptionPane.YES_OPTION, null);
		waitUntil(() -> records().isEmpty());
		assertNull(task("Подготовить отчет"));
		assertFalse(program().getTaskLists().getByName("На неделю").contains(report));
	}

	@Test
	void rightClickMenuWorksEditsAndOpensInTheTree() throws Exception
	{
		clickShown(rightClick(table, row("начать: Подготовить отчет")), "Работать над");
		// SeanceRecorder follows the task being worked on; starting and stopping go through the
		// row's popup.
		waitUntil(() -> SeanceRecorder.isTaskForCreatingSeanse(report));
		clickShown(rightClick(table, row("начать: Подготовить отчет")), "Остановить работу");
		waitUntil(SeanceRecorder::isTaskForCreatingSeanceEmpty);
		clickShown(rightClick(table, row("начать: Подготовить отчет")), "Редактировать");
		// The popup's edit dialog is titled "Редактировать"; after the rename both report records
		// carry the new name.
		rename("Редактировать", "Отчет за год");
		waitUntil(() -> records().containsKey("начать: Отчет за год"));
		clickShown(rightClick(table, row("закончить: Отчет за год")), "Открыть в дереве задач");
		// The tree selection is the same task object, now renamed.
		assertSame(report, treeSelection(form));
	}

	@Test
	void severalRowsAreEvaluatedEditedAndSaved() throws Exception
	{
		// Evaluated together, each keeps its hour.
		Task early = add("пораньше", SheduleBuilder.createOneHour(at(0, 5)), null);
		show(day);
		// Both rows get mark 3 from one dialog.
		select("пораньше", "регулярно: Утренняя зарядка");
		clickShown(dm, "Выполнить и оценить");
		click(waitWindow("Оценка выполнения задачи"), "3");
		waitUntil(() -> drill.getMark(day).getValue() == 3 && early.getMark().getValue() == 3);
		show(day);
		// After a reload the drill is still at its seance hour, so marking a day does not move it.
		assertEquals(drill.getShedule().getSeanseHour(), records().get("регулярно: Утренняя зарядка"));

		select("регулярно: Утренняя зарядка", "начать: Подготовить отчет");
		clickShown(dm, "Редактировать");
		Window edit = waitWindow("Редактировать задачи");
		Priority high = program().getPriorities().find("Высокий");
		// The priority combo is told apart by its three entries.
		edt(() -> { find(edit, JComboBox.class, c -> c.getItemCount() == 3).setSelectedItem(high); return null; });
		click(edit, "Применить");
		waitUntil(() -> drill.getPriority() == high && report.getPriority() == high);
		clickShown(rightClick(table, row("начать: Подготовить отчет")), "Сохранить в файл");
		String html = saveAs("calendar-day.html");
		// The file written from the report's popup names both selected tasks, so the right click
		// keeps the two-row selection.
		assertTrue(html.contains("Утренняя зарядка") && html.contains("Подготовить отчет"), html);
	}

	@Test
	void movesRecordsByAStepOrToAnExactHour() throws Exception
	{
		// Hours are read before any move so the expected ones can be computed from them.
		int seance = drill.getShedule().getSeanseHour(), start = report.getShedule().getStartHour();
		select("регулярно: Утренняя зарядка");
		clickShown(dm, "Перенести на другое время");
		Window move = waitWindow("Перенос задачи на другое время");
		click(move, "На 3 часа");
		click(move, "OK");
		// A step of 3 hours puts the seance at seance + 3 on the same day.
		waitUntil(() -> Integer.valueOf(seance + 3).equals(records().get("регулярно: Утренняя зарядка")));

		select("закончить: Подготовить отчет");
		clickShown(dm, "Перенести на другое время");
		Window exact = waitWindow("Перенос задачи на другое время");
		click(exact, "Указать точное время");
		edt(() -> {
			// Two days on, with the hour box checked and 9 in the hour spinner, which is the
			// spinner whose maximum is 23.
			find(exact, JCalendar.class, c -> true).setCalendar(at(2, -1));
			find(exact, JCheckBox.class, c -> "Час".equals(c.getText())).setSelected(true);
			find(exact, JSpinner.class, c -> c.getModel() instanceof SpinnerNumberModel
					&& Integer.valueOf(23).equals(((SpinnerNumberModel) c.getModel()).getMaximum())).setValue(9);
			return null;
		});
		click(exact, "OK");
		// The finish leaves the shown day and turns up at 9 two days later.
		waitUntil(() -> !records().containsKey("закончить: Подготовить отчет"));
		show(at(2, -1));
		assertEquals(9, records().get("закончить: Подготовить отчет"));

		// Several by a step only; the exact time is not offered.
		show(day);
		select("начать: Подготовить отчет", "регулярно: Утренняя зарядка");
		clickShown(dm, "Переместить на другое время");
		move = waitWindow("Перенос задачи на другое время");
		Window several = move;
		// With two rows selected the exact-time button is disabled.
		assertFalse(edt(() -> find(several, AbstractButton.class, b -> "Указать точное время".equals(b.getText())).isEnabled()));
		click(move, "На 6 часов");
		click(move, "OK");
		waitUntil(() -> Integer.valueOf(start + 6).equals(records().get("начать: Подготовить отчет")));
		// The drill, already moved by 3, moves 6 more to seance + 9, while the report's start goes
		// from start to start + 6.
		assertEquals(seance + 9, records().get("регулярно: Утренняя зарядка"));
	}

	/** What DateManager does once the time dialog is confirmed. */
	private void moveSelected(String name, Calendar to) throws Exception
	{
		select(name);
		// Queued because the move can open a message or a question the test then answers.
		SwingUtilities.invokeLater(() -> table.moveToAnotherDate(to));
	}

	@Test
	void moveRules() throws Exception
	{
		// A regular seance can't go to a day that has one; to a day without one it goes.
		moveSelected("регулярно: Утренняя зарядка", at(1, 7));
		// The next day already has a drill seance, so the move is refused with a message and the
		// record stays here.
		answerPane("2 сеанса задачи Утренняя зарядка не могут быть назначены на 1 день", JOptionPane.OK_OPTION, null);
		waitUntil(() -> records().containsKey("регулярно: Утренняя зарядка"));
		assertTrue(drill.getShedule().isNextSeanceInDay(at(1, -1)));
		// Five days on has no drill seance, so the move goes through and the record leaves this
		// day.
		moveSelected("регулярно: Утренняя зарядка", at(5, 8));
		waitUntil(() -> !records().containsKey("регулярно: Утренняя зарядка"));
		show(at(5, -1));
		assertEquals(8, records().get("регулярно: Утренняя зарядка"));

		// A start past the finish asks: nothing, both shifted, or both to the new time.
		show(day);
		// The original Calendar objects are kept so a cancelled move can be checked by identity to
		// leave them in place.
		Calendar start = report.getShedule().getStartDate(), finish = report.getShedule().getFinishDate();
		moveSelected("начать: Подготовить отчет", at(0, 20));
		click(waitWindow("Перенос времени"), "Отмена");
		waitUntil(() -> records().containsKey("начать: Подготовить отчет"));
		assertSame(start, report.getShedule().getStartDate());
		// Closed from its frame, the question counts as Отмена too.
		moveSelected("начать: Подготовить отчет", at(0, 20));
		Window closed = waitWindow("Перенос времени");
		edt(() -> { closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)); return null; });
		waitUntil(() -> !closed.isShowing());
		assertSame(start, edt(() -> report.getShedule().getStartDate()));
		moveSelected("начать: Подготовить отчет", at(0, 20));
		Window ask = waitWindow("Перенос времени");
		// The shift option's label carries both new times, the finish keeping its distance from
		// the start.
		click(ask, "Перенести старт на " + Time.dateToStringShortWithTime(at(0, 20)) + ", финиш на "
				+ Time.dateToStringShortWithTime(Time.addOffset(start, at(0, 20), finish)));
		click(ask, "OK");
		// The old duration in hours: start and finish two hours apart give 2, so the finish goes
		// to 22.
		int length = finish.get(Calendar.HOUR_OF_DAY) - start.get(Calendar.HOUR_OF_DAY);
		waitUntil(() -> Integer.valueOf(20 + length).equals(records().get("закончить: Подготовить отчет")));
		assertEquals(20, records().get("начать: Подготовить отчет"));
		moveSelected("закончить: Подготовить отчет", at(0, 5));
		ask = waitWindow("Перенос времени");
		// Moving the finish to 5, before the start, and picking this option sets both to 5, which
		// makes a one-hour record shown under its bare name.
		click(ask, "Перенести  и старт, и фишиш на " + Time.dateToStringShortWithTime(at(0, 5)));
		click(ask, "OK");
		waitUntil(() -> Integer.valueOf(5).equals(records().get("Подготовить отчет")));
		// A one-hour record moves as one.
		moveSelected("Подготовить отчет", at(2, 6));
		waitUntil(() -> !records().containsKey("Подготовить отчет"));
		// The one-hour record moves whole, two days on at 6, and stays one-hour.
		assertTrue(Time.isOneHour(at(2, 6), report.getShedule().getStartDate()) && report.getShedule().isOneHourAction());
	}

	@Test
	void editsTheCellsOfARecord() throws Exception
	{
		editCell(table, row("регулярно: Утренняя зарядка"), 1, "");
		// An empty name is refused with a message, and the name stays unchanged.
		answerPane("Имя не должно быть пустым", JOptionPane.OK_OPTION, null);
		waitUntil(() -> !table.isEditing());
		assertEquals("Утренняя зарядка", drill.getName());
		editCell(table, row("регулярно: Утренняя зарядка"), 1, "Зарядка");
		waitUntil(() -> drill.getName().equals("Зарядка"));
		Priority high = program().getPriorities().find("Высокий");
		// Column 2 is the priority, 3 the task group and 4 the mark; combos take the object
		// itself, the mark its index.
		editCell(table, row("регулярно: Зарядка"), 2, high);
		waitUntil(() -> drill.getPriority() == high);
		com.daldabex.data.TaskGroup work = program().getTaskGroups().find("Работа");
		editCell(table, row("регулярно: Зарядка"), 3, work);
		waitUntil(() -> drill.getTaskGroup() == work);
		// The mark of a regular task is the day's own, and the task stays at its hour.
		int hour = drill.getShedule().getSeanseHour();
		editCell(table, row("регулярно: Зарядка"), 4, 4);
		waitUntil(() -> drill.getMark(day).getValue() == 4);
		assertFalse(drill.getMark().isSet());
		show(day);
		assertEquals(hour, records().get("регулярно: Зарядка"));
		// The mark cell of a regular task shows the day's mark as "На 4".
		assertEquals("На 4", edt(() -> model().getValueAt(row("регулярно: Зарядка"), 4).toString()));
	}
}
