/*
 * Exercises the ideas-and-tasks tab of a freshly started program: each test selects ideas in the
 * tree, acts through side-pane links, plain buttons, key events, popup menus opened with the real
 * mouse and the dialogs these open, then checks the data model, the tree and the description pane.
 * Reads of Swing state run through TestApp.onEdt, while clicks and keys are queued with
 * invokeLater so the test thread can find modal dialogs with waitWindow and answer them. Ideas are
 * looked up by name over the whole collection, so the demo data's names stand for the objects
 * under test.
 */
package com.daldabex.ui.im;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldabex.TestApp;
import com.daldabex.data.Idea;
import com.daldabex.data.Mark;
import com.daldabex.data.SheduleBuilder;
import com.daldabex.data.Task;
import com.daldabex.data.TaskList;
import com.daldabex.data.seance.SeanceRecorder;
import com.daldabex.model.Program;
import com.daldabex.model.Time;
import com.daldabex.ui.common.CheckBoxList;
import com.daldabex.ui.dialogs.masters.createIdea.RegularAction;
import com.daldabex.ui.dm.DateTableModel;
import com.daldabex.ui.main.MainForm;
import com.daldabex.util.Interval;
import com.l2fprod.common.swing.JTaskPaneGroup;
import com.toedter.calendar.JDateChooser;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The ideas and tasks tab on the demo data, driven through its panes, buttons, keys and menus. */
public class IdeaManagerTest
{
	private IdeaManager im;
	/**
	 * The first JTree under the tab; selection, right clicks and key events all go to it.
	 */
	private JTree tree;

	@BeforeEach
	void open() throws Exception
	{
		// Deleted before start so nothing a previous test saved under this name is picked up.
		TestApp.userFile("im4").delete();
		MainForm form = TestApp.start("im4", null, true);
		im = TestApp.onEdt(form::loadIdeaManager);
		tree = TestApp.find(im, JTree.class, t -> true);
	}

	@AfterEach
	void close() throws Exception
	{
		TestApp.stop(false);
	}

	@Test
	void selectionShowsTaskIdeaOrSeveral() throws Exception
	{
		Task repair = task("Ремонт на кухне"), tile = task("Выбрать плитку");
		// A subtask of the kitchen repair is marked first, so the parent's description and
		// progress bar reflect it.
		TestApp.onEdt(() -> { tile.setMark(new Mark(5)); return null; });
		select(repair);
		String html = info();
		assertTrue(html.contains("Ремонт на кухне") && html.contains("Высокий") && html.contains("Дом")
				&& html.contains("НЕ ВЫПОЛНЕНА") && html.contains("начало:"), html);
		assertEquals(40, (int)TestApp.onEdt(() -> TestApp.find(im, JProgressBar.class, p -> true).getValue()));
		select(task("Подготовить отчет"));
		assertTrue(info().contains("Сеансы:"));
		// One task, one idea, two tasks, and a task with an idea each bring their own description
		// text or side-pane group.
		select(find("Выучить испанский"));
		assertTrue(info().contains("Идея: Выучить испанский"));
		select(repair, task("Подготовить отчет"));
		assertTrue(TestApp.onEdt(() -> groupShown("Выделенные задачи")));
		select(repair, find("Выучить испанский"));
		assertTrue(TestApp.onEdt(() -> groupShown("Выделенные идеи, задачи") && !groupShown("Выделенные задачи")));
	}

	@Test
	void createTopLevelTaskRefusesEmptyName() throws Exception
	{
		click(pane("Создать глобальную задачу"));
		Window edit = TestApp.waitWindow("Создать");
		// Enter on the empty name asks for a name and leaves the dialog open.
		key(edit, KeyEvent.VK_ENTER, 0);
		TestApp.answerPane("Введите название", JOptionPane.OK_OPTION, null);
		// Angle brackets are kept as typed; the lookup below matches the raw text.
		TestApp.onEdt(() -> { TestApp.find(edit, JTextField.class, f -> true).setText("Новая <задача>"); return null; });
		key(edit, KeyEvent.VK_ENTER, 0);
		TestApp.waitUntil(() -> !edit.isShowing());
		Task t = task("Новая <задача>");
		assertTrue(Program.getInstance().getIdeas().getTasks().contains(t));
		// The refused attempt created no task with an empty name.
		assertEquals(0, Program.getInstance().getIdeas().getTasks().stream().filter(x -> x.getName().isEmpty()).count());
	}

	@Test
	void createSubtaskTakesParentPriorityAndQuickIdeaAsksParent() throws Exception
	{
		Task repair = task("Ремонт на кухне");
		select(repair);
		click(pane("Создать подзадачу"));
		Window edit = TestApp.waitWindow("Создать");
		TestApp.onEdt(() -> { TestApp.find(edit, JTextField.class, f -> true).setText("Снять обои"); return null; });
		TestApp.click(edit, "Ok");
		TestApp.waitUntil(() -> !edit.isShowing());
		Task sub = task("Снять обои");
		assertTrue(repair.getSubideas().getTasks().contains(sub));
		// A new subtask takes its parent's priority and group and hangs under the parent's tree
		// node.
		assertSame(repair.getPriority(), sub.getPriority());
		assertSame(repair.getTaskGroup(), sub.getTaskGroup());
		assertSame(repair.getTreeNode(), sub.getTreeNode().getParent());

		// Быстрое действие → "Создать идею" (Ctrl+Shift+I): Cancel clicked while the empty name has the focus closes it.
		key(tree, KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
		Window cancelled = TestApp.waitWindow("Создать");
		JTextField empty = TestApp.onEdt(() -> TestApp.find(cancelled, JTextField.class, f -> true));
		TestApp.waitUntil(empty::isFocusOwner);
		// The button's centre on screen is computed on the Swing thread, then a real mouse click
		// goes there so focus moves as it would for a user.
		Point p = TestApp.onEdt(() -> {
			JButton b = TestApp.find(cancelled, JButton.class, c -> "Cancel".equals(c.getText()));
			return new Point(b.getLocationOnScreen().x + b.getWidth() / 2, b.getLocationOnScreen().y + b.getHeight() / 2);
		});
		mouseClick(p, InputEvent.BUTTON1_DOWN_MASK);
		TestApp.waitUntil(() -> !cancelled.isShowing());
		// Again, then the parent is chosen.
		key(tree, KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
		Window idea = TestApp.waitWindow("Создать");
		TestApp.onEdt(() -> { TestApp.find(idea, JTextField.class, f -> true).setText("Идея к отчету"); return null; });
		TestApp.click(idea, "Ok");
		// Ok on a quick idea leads to the parent chooser.
		chooseParent("Подготовить отчет");
		assertSame(task("Подготовить отчет").getTreeNode(), find("Идея к отчету").getTreeNode().getParent());
	}

	@Test
	void editScheduleAsRegularShowsInTreeAndCalendar() throws Exception
	{
		Task t = task("Подготовить отчет");
		select(t);
		// the task editor closed over its schedule window leaves the schedule editable
		click(pane("Редактировать"));
		Window first = TestApp.waitWindow("Редактировать");
		// The schedule button is found by its label, which is the schedule's own info text.
		TestApp.click(first, t.getShedule().getInfo());
		TestApp.waitWindow("Ограничения");
		TestApp.click(first, "Cancel");
		TestApp.waitUntil(() -> !first.isShowing());
		editSchedule(t, time -> {
			TestApp.find(time, JRadioButton.class, b -> b.getText().equals("Регулярное действие")).setSelected(true);
			RegularAction r = TestApp.find(time, RegularAction.class, x -> true);
			List<JDateChooser> dates = new ArrayList<>();
			// The predicate adds each JDateChooser it is shown and returns false, so the search
			// never stops on one and all are collected; index 0 is given the earlier date and 1
			// the later.
			TestApp.find(r, JDateChooser.class, d -> !dates.add(d));
			dates.get(1).setCalendar(new GregorianCalendar(2030, Calendar.MARCH, 31));
			dates.get(0).setCalendar(new GregorianCalendar(2030, Calendar.MARCH, 4));
			TestApp.find(r, JCheckBox.class, b -> b.getText().equals("В назначенный час")).setSelected(true);
			TestApp.find(r, JSpinner.class, s -> true).setValue(9);
			// The assertions below read indices 1 and 3 of the weekday list as Monday and
			// Wednesday.
			TestApp.find(r, CheckBoxList.class, l -> true).setSelectedIndices(new int[] {1, 3});
		});

		assertTrue(t.getShedule().hasShedule() && t.getShedule().isDayInclude(Calendar.MONDAY)
				&& t.getShedule().isDayInclude(Calendar.WEDNESDAY) && !t.getShedule().isDayInclude(Calendar.TUESDAY));
		assertEquals(9, t.getShedule().getSeanseHour());
		assertTrue(info().contains("расписание: пон ср"));
		DateTableModel day = (DateTableModel)Program.getInstance().getDateTableModel(new GregorianCalendar(2030, Calendar.MARCH, 6));
		// -2 means not found, kept apart from -1, the hour of the day row; the chosen day is a
		// Wednesday inside the range, so the task must sit at 9.
		int hour = -2;
		for(int i = 0; i < day.getRowCount(); i++)
			if(day.getRow(i).getTask() == t) hour = day.getTimeColumnValue(i).getHour();
		assertEquals(9, hour);
	}

	@Test
	void confirmedOneOffScheduleKeepsItsHours() throws Exception
	{
		Task t = task("Подготовить отчет");
		Calendar start = Time.getToday(), finish = Time.getToday();
		Time.setHour(start, 12);
		Time.setHour(finish, 14);
		// Instants are captured before the editor runs so the check compares exact times, not
		// Calendar objects the editor could change.
		long startMillis = start.getTimeInMillis(), finishMillis = finish.getTimeInMillis();
		TestApp.onEdt(() -> {
			SheduleBuilder b = new SheduleBuilder();
			b.setInterval(Interval.create(start, finish));
			t.setShedule(b.createShedule());
			return null;
		});
		// Ok with no change must keep the 12 and 14 hours.
		editSchedule(t, time -> {});
		assertEquals(startMillis, t.getShedule().getStartDate().getTimeInMillis());
		assertEquals(finishMillis, t.getShedule().getFinishDate().getTimeInMillis());
	}

	@Test
	void oneOffMadeRegularShowsOnItsFirstDay() throws Exception
	{
		Task t = task("Подготовить отчет");
		// The task must still show on its old start day once it is regular on all seven weekdays.
		Calendar first = t.getShedule().getStartDate();
		editSchedule(t, time -> {
			TestApp.find(time, JRadioButton.class, b -> b.getText().equals("Регулярное действие")).setSelected(true);
			TestApp.find(time, CheckBoxList.class, l -> true).setSelectedIndices(new int[] {0, 1, 2, 3, 4, 5, 6});
		});
		assertTrue(t.getShedule().hasShedule());
		DateTableModel day = (DateTableModel)Program.getInstance().getDateTableModel(first);
		boolean shown = false;
		for(int i = 0; i < day.getRowCount(); i++) shown |= day.getRow(i).getTask() == t;
		assertTrue(shown);
	}

	@Test
	void ideaAfterCompletedTaskIsDrawnInTheControlFont() throws Exception
	{
		Task tile = task("Выбрать плитку");
		Idea idea = find("Выучить испанский");
		TestApp.onEdt(() -> { tile.setMark(new Mark(5)); return null; });
		Font font = TestApp.onEdt(() -> {
			TreeCellRenderer r = tree.getCellRenderer();
			// The completed task's cell is drawn first, so the idea's font is checked right after
			// a completed task was rendered.
			r.getTreeCellRendererComponent(tree, tile.getTreeNode(), false, false, true, 0, false);
			return r.getTreeCellRendererComponent(tree, idea.getTreeNode(), false, false, true, 1, false).getFont();
		});
		assertEquals(Program.getInstance().getUiSettings().getControlFont(), font);
	}

	@Test
	void editSeveralTasksSetsOnePriorityAndGroup() throws Exception
	{
		Task a = task("Утренняя зарядка"), b = task("Купить краску");
		select(a, b);
		click(pane("Редактировать"));
		Window d = TestApp.waitWindow("Редактировать задачи");
		Object[] chosen = TestApp.onEdt(() -> {
			List<JComboBox> boxes = new ArrayList<>();
			// Same collecting trick as for the date choosers; the first two combos are priority
			// and group, in that order.
			TestApp.find(d, JComboBox.class, c -> !boxes.add(c));
			Object[] r = new Object[2];
			for(int i = 0; i < 2; i++)
			{
				JComboBox c = boxes.get(i);
				// Each combo is set to its last entry, and the chosen objects are kept for the
				// identity checks below.
				c.setSelectedIndex(c.getModel().getSize() - 1);
				r[i] = c.getSelectedItem();
			}
			return r;
		});
		TestApp.click(d, "Применить");
		TestApp.waitUntil(() -> !d.isShowing());
		assertTrue(a.getPriority() == chosen[0] && b.getPriority() == chosen[0]);
		assertTrue(a.getTaskGroup() == chosen[1] && b.getTaskGroup() == chosen[1]);
	}

	@Test
	void subtasksOrderIsKeptInCollectionAndTree() throws Exception
	{
		Task repair = task("Ремонт на кухне");
		select(repair);
		click(pane("Порядок подзадач"));
		Window d = TestApp.waitWindow("Порядок идей и подзадач задачи  \"Ремонт на кухне\"");
		// Moving index 1 up swaps the two subtasks; both the collection and the tree's first child
		// show the new order.
		TestApp.onEdt(() -> { TestApp.find(d, JList.class, l -> true).setSelectedIndex(1); return null; });
		TestApp.click(d, "Вверх");
		TestApp.click(d, "OK");
		TestApp.waitUntil(() -> !d.isShowing());
		assertEquals("[Купить краску, Выбрать плитку]", repair.getSubideas().getTasks().toString());
		assertEquals("Купить краску", TestApp.onEdt(() -> tree.getModel().getChild(repair.getTreeNode(), 0).toString()));
	}

	@Test
	void evaluateOneOrSeveralByKeysAndEscapeCancels() throws Exception
	{
		Task a = task("Выбрать плитку"), b = task("Купить краску");
		select(a);
		click(button("Выполнить и оценить"));
		// Key 4 in the mark dialog gives mark 4, after which the progress bar reads 100.
		key(TestApp.waitWindow("Оценка выполнения задачи"), KeyEvent.VK_4, 0);
		TestApp.waitUntil(() -> a.getMark().getValue() == 4);
		assertEquals(100, (int)TestApp.onEdt(() -> TestApp.find(im, JProgressBar.class, p -> true).getValue()));
		select(a, b);
		click(pane("Выполнить и оценить"));
		Window d = TestApp.waitWindow("Оценка выполнения задачи");
		// Escape closes the dialog without marking.
		key(d, KeyEvent.VK_ESCAPE, 0);
		TestApp.waitUntil(() -> !d.isShowing());
		assertEquals(0, b.getMark().getValue());
		click(pane("Выполнить и оценить"));
		key(TestApp.waitWindow("Оценка выполнения задачи"), KeyEvent.VK_5, 0);
		TestApp.waitUntil(() -> a.getMark().getValue() == 5 && b.getMark().getValue() == 5);
	}

	@Test
	void moveToTopLevelAndUnderAnotherTask() throws Exception
	{
		Task tile = task("Выбрать плитку"), report = task("Подготовить отчет");
		select(tile);
		click(pane("Переместить"));
		Window d = TestApp.waitWindow("Выбор задачи");
		// The first checkbox of the chooser puts the task on the top level.
		TestApp.onEdt(() -> { TestApp.find(d, JCheckBox.class, c -> true).setSelected(true); return null; });
		TestApp.click(d, "OK");
		TestApp.waitUntil(() -> !d.isShowing());
		assertTrue(Program.getInstance().getIdeas().getTasks().contains(tile));
		assertFalse(task("Ремонт на кухне").getSubideas().getTasks().contains(tile));
		// On the top level the task's node hangs under the tree's root.
		assertSame(tree.getModel().getRoot(), tile.getTreeNode().getParent());

		// A task and an idea move together under the chosen parent.
		select(tile, find("Выучить испанский"));
		click(pane("Переместить"));
		chooseParent("Подготовить отчет");
		assertSame(report.getTreeNode(), tile.getTreeNode().getParent());
		assertSame(report.getTreeNode(), find("Выучить испанский").getTreeNode().getParent());
		assertFalse(Program.getInstance().getIdeas().getTasks().contains(tile));
	}

	@Test
	void addSelectedTasksToListsFromPaneAndPopup() throws Exception
	{
		Task a = task("Выбрать плитку"), b = task("Утренняя зарядка");
		TaskList shop = Program.getInstance().getTaskLists().getByName("Покупки");
		TaskList week = Program.getInstance().getTaskLists().getByName("На неделю");
		select(a, b);
		click(pane("Добавить в списки"));
		Window d = TestApp.waitWindow("Выбор списков");
		TestApp.onEdt(() -> {
			JList l = TestApp.find(d, JList.class, x -> true);
			// Entries are matched by identity with the list object.
			for(int i = 0; i < l.getModel().getSize(); i++) if(l.getModel().getElementAt(i) == shop) l.setSelectedIndex(i);
			return null;
		});
		TestApp.click(d, "OK");
		TestApp.waitUntil(() -> !d.isShowing());
		assertTrue(shop.contains(a) && shop.contains(b) && a.getTaskLists().contains(shop) && b.getTaskLists().contains(shop));

		// The popup's submenu lists the task lists; clicking "На неделю" adds the right-clicked
		// task to it.
		JMenu lists = (JMenu)item(rightClick(a), "Добавить в список");
		for(int i = 0; i < lists.getItemCount(); i++)
			if(lists.getItem(i).getText().equals("На неделю")) click(lists.getItem(i));
		TestApp.waitUntil(() -> week.contains(a) && a.getTaskLists().contains(week));
		assertEquals(3, week.size());
	}

	@Test
	void rightClickMenusStartSwitchAndStopWork() throws Exception
	{
		Task a = task("Выбрать плитку"), b = task("Утренняя зарядка");
		JPopupMenu menu = rightClick(a);
		// A task's popup also offers ordering of its subtasks.
		assertNotNull(item(menu, "Порядок подзадач"));
		click(item(menu, "Работать над"));
		TestApp.waitUntil(() -> SeanceRecorder.isTaskForCreatingSeanse(a));
		// While work runs on the first task, the second's popup offers switching, and
		// SeanceRecorder then follows the second.
		click(item(rightClick(b), "Переключиться на"));
		TestApp.waitUntil(() -> SeanceRecorder.isTaskForCreatingSeanse(b));
		click(item(rightClick(b), "Остановить работу"));
		TestApp.waitUntil(() -> SeanceRecorder.isTaskForCreatingSeanceEmpty());
	}

	@Test
	void deleteByKeyAndButtonNamesTheSubideas() throws Exception
	{
		Task repair = task("Ремонт на кухне");
		select(repair);
		// Delete is dispatched to the tree as a key release, queued so the test thread can answer
		// the pane.
		SwingUtilities.invokeLater(() -> tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
		// The pane names the subtasks that would be deleted along with the task.
		assertEquals("Вы хотите удалить Ремонт на кухне\nБудут удалены и: Выбрать плитку, Купить краску",
				TestApp.answerPane("Вы хотите удалить", JOptionPane.NO_OPTION, null));
		TestApp.waitUntil(() -> shown(JOptionPane.class) == null);
		assertTrue(Program.getInstance().getIdeas().getTasks().contains(repair));

		// four sub-ideas are all named; "..." only when some are left out
		TestApp.onEdt(() -> { repair.add(new Idea("c", "")); repair.add(new Idea("d", "")); return null; });
		select(repair);
		JButton delete = button("Удалить");
		assertTrue(TestApp.onEdt(delete::isShowing) && TestApp.onEdt(delete::isEnabled));
		click(delete);
		assertTrue(TestApp.answerPane("Вы хотите удалить", JOptionPane.NO_OPTION, null).endsWith(": c, d, Выбрать плитку, Купить краску"));
		TestApp.waitUntil(() -> shown(JOptionPane.class) == null);
		TestApp.onEdt(() -> { repair.add(new Idea("e", "")); return null; });
		click(delete);
		// With five sub-ideas four names are listed and "..." stands for the rest; the added ideas
		// are named before the tasks.
		assertTrue(TestApp.answerPane("Вы хотите удалить", JOptionPane.YES_OPTION, null).endsWith(": c, d, e, Выбрать плитку, ..."));
		TestApp.waitUntil(() -> !Program.getInstance().getIdeas().getTasks().contains(repair));
		// The deleted task's node is detached from the tree.
		assertNull(repair.getTreeNode().getParent());
		// After the deletion the delete button is disabled.
		assertFalse(TestApp.onEdt(delete::isEnabled));
	}

	@Test
	void saveSelectionToHtmlFile() throws Exception
	{
		File out = new File(TestApp.workDir(), "im4-export.html");
		out.delete();
		Task t = task("Подготовить отчет");
		// A name with markup characters shows whether the file escapes them.
		TestApp.onEdt(() -> { t.setName("Отчет <Q1> & план"); return null; });
		select(t, find("Выучить испанский"));
		click(pane("Сохранить в файл"));
		TestApp.waitUntil(() -> shown(JFileChooser.class) != null);
		TestApp.onEdt(() -> {
			JFileChooser c = shown(JFileChooser.class);
			// The chosen name has no extension; the file written is expected with .html added,
			// which out names.
			c.setSelectedFile(new File(out.getParentFile(), "im4-export"));
			c.approveSelection();
			return null;
		});
		TestApp.waitUntil(out::exists);
		// written in the platform's charset: only the markup is compared
		String html = new String(Files.readAllBytes(out.toPath()), Charset.defaultCharset());
		// The escaped name must appear as entities, and splitting on <hr> must give three pieces.
		assertTrue(html.startsWith("<html><b>") && html.contains(" &lt;Q1&gt; &amp; ") && html.split("<hr>").length == 3, html);
	}

	// ---- helpers ----

	/** "Редактировать", the schedule button, the change in "Ограничения", then Ok in both. */
	private void editSchedule(Task t, Consumer<Window> change) throws Exception
	{
		select(t);
		click(pane("Редактировать"));
		// Each window is waited for before use, and each one's closing before the next step, so no
		// step acts on a window still opening or closing.
		Window edit = TestApp.waitWindow("Редактировать");
		TestApp.click(edit, t.getShedule().getInfo());
		Window time = TestApp.waitWindow("Ограничения");
		TestApp.onEdt(() -> { change.accept(time); return null; });
		TestApp.click(time, "Ok");
		TestApp.waitUntil(() -> !time.isShowing());
		TestApp.click(edit, "Ok");
		TestApp.waitUntil(() -> !edit.isShowing());
	}

	private static Idea find(String name) throws Exception
	{
		// Runs the search on the Swing thread; null when no idea has the name.
		return TestApp.onEdt(() -> find(Program.getInstance().getIdeas(), name));
	}

	private static Idea find(Iterable<Idea> ideas, String name)
	{
		for(Idea i : ideas)
		{
			// A parent is checked before its subideas, and each subtree is searched before the
			// next sibling.
			if(i.getName().equals(name)) return i;
			Idea r = find(i.getSubideas(), name);
			if(r != null) return r;
		}
		return null;
	}

	private static Task task(String name) throws Exception
	{
		// A missing name gives null; a name that belongs to a plain idea makes the cast throw.
		return (Task)find(name);
	}

	private void select(Idea... ideas) throws Exception
	{
		TestApp.onEdt(() -> {
			TreePath[] paths = new TreePath[ideas.length];
			// Each path is built from the idea's own tree node, so every idea must already have a
			// node in this tree.
			for(int i = 0; i < ideas.length; i++) paths[i] = new TreePath(ideas[i].getTreeNode().getPath());
			tree.setSelectionPaths(paths);
			return null;
		});
	}

	/** Picks the parent in "Выбор задачи" and presses OK. */
	private static void chooseParent(String name) throws Exception
	{
		Window d = TestApp.waitWindow("Выбор задачи");
		TestApp.onEdt(() -> {
			JTree t = TestApp.find(d, JTree.class, x -> true);
			// Only rows currently shown are searched, and when several match the last one stays
			// selected.
			for(int i = 0; i < t.getRowCount(); i++)
				if(t.getPathForRow(i).getLastPathComponent().toString().equals(name)) t.setSelectionRow(i);
			return null;
		});
		TestApp.click(d, "OK");
		TestApp.waitUntil(() -> !d.isShowing());
	}

	/** A link of the side task pane, in a group that is shown. */
	private AbstractButton pane(String text) throws Exception
	{
		// The pane-group ancestor and isShowing tell a side-pane link from a same-text button
		// elsewhere on the tab.
		return TestApp.onEdt(() -> TestApp.find(im, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing()
				&& SwingUtilities.getAncestorOfClass(JTaskPaneGroup.class, b) != null));
	}

	/** A plain button of the tab (under the tree or the description), not a pane link. */
	private JButton button(String text) throws Exception
	{
		// An exact class match leaves out JButton subclasses with the same text.
		return TestApp.onEdt(() -> TestApp.find(im, JButton.class, b -> b.getClass() == JButton.class && text.equals(b.getText())));
	}

	/** The text the description pane shows. */
	private String info() throws Exception
	{
		return TestApp.onEdt(() -> {
			JEditorPane p = TestApp.find(im, JEditorPane.class, x -> true);
			// The document's text is read instead of getText(), which for an HTML pane would
			// return markup.
			return p.getDocument().getText(0, p.getDocument().getLength());
		});
	}

	private boolean groupShown(String title)
	{
		// Its callers run it on the Swing thread.
		return TestApp.find(im, JTaskPaneGroup.class, g -> title.equals(g.getTitle()) && g.isVisible()) != null;
	}

	/** A menu item closes its menu before it acts, as a mouse click on it does. */
	private static void click(AbstractButton b)
	{
		// Queued so a dialog the click opens does not block the test thread.
		SwingUtilities.invokeLater(() -> {
			if(b instanceof JMenuItem) MenuSelectionManager.defaultManager().clearSelectedPath();
			b.doClick();
		});
	}

	private static void key(Component c, int code, int modifiers) throws Exception
	{
		SwingUtilities.invokeLater(() -> {
			// A key sent to a window goes to its root pane, so bindings held there apply.
			Component target = c instanceof RootPaneContainer ? ((RootPaneContainer)c).getRootPane() : c;
			// Only a press is sent, stamped with the current time; no typed or released event
			// follows.
			target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
		});
	}

	/** Opens the row's menu with the real mouse: the system's popup trigger comes with the press here. */
	private JPopupMenu rightClick(Idea idea) throws Exception
	{
		Point p = TestApp.onEdt(() -> {
			TreePath path = new TreePath(idea.getTreeNode().getPath());
			// Scrolled into view first so the path's bounds give a visible point on screen.
			tree.scrollPathToVisible(path);
			Rectangle r = tree.getPathBounds(path);
			Point s = tree.getLocationOnScreen();
			return new Point(s.x + r.x + r.width / 2, s.y + r.y + r.height / 2);
		});
		// Waits until no popup is open, so the popup found afterwards is the one this click
		// opened.
		TestApp.waitUntil(() -> shown(JPopupMenu.class) == null);
		mouseClick(p, InputEvent.BUTTON3_DOWN_MASK);
		TestApp.waitUntil(() -> shown(JPopupMenu.class) != null);
		return TestApp.onEdt(() -> shown(JPopupMenu.class));
	}

	/** A click of the real mouse at that point of the screen. */
	private static void mouseClick(Point p, int button) throws Exception
	{
		// java.awt.Robot drives the real pointer, so these calls need a display that accepts
		// synthetic input.
		Robot robot = new Robot();
		robot.mouseMove(p.x, p.y);
		robot.mousePress(button);
		robot.mouseRelease(button);
	}

	private static JMenuItem item(JPopupMenu menu, String text) throws Exception
	{
		return TestApp.onEdt(() -> TestApp.find(menu, JMenuItem.class, i -> text.equals(i.getText())));
	}

	/** A component of that kind shown in any window (popup menus and message boxes have their own). */
	private static <T extends Component> T shown(Class<T> type)
	{
		for(Window w : Window.getWindows())
		{
			// Hidden windows are skipped, and the first showing component of the type wins.
			T c = w.isShowing() ? TestApp.find(w, type, Component::isShowing) : null;
			if(c != null) return c;
		}
		return null;
	}
}
