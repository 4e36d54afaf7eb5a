/*
 * Drives the task lists tab end to end through the Swing UI. Each test starts the program on a
 * fresh "lists" user file, opens the list manager, acts on its widgets on the event thread through
 * edt, and then waits until the data model shows the change. The fields set in open are shared by
 * the helpers: rows reads the names shown in the table, select and menu turn task names into row
 * indices through rows, and selectList picks a list by its TaskList object. close ends any work
 * session a test started with "Работать над" before the program stops.
 */
package com.daldabex.ui.lists;

import static com.daldabex.TestApp.*;
import static com.daldabex.ui.dm.DateManagerTest.clickShown;
import static com.daldabex.ui.dm.DateManagerTest.createTask;
import static com.daldabex.ui.dm.DateManagerTest.edt;
import static com.daldabex.ui.dm.DateManagerTest.editCell;
import static com.daldabex.ui.dm.DateManagerTest.menuItem;
import static com.daldabex.ui.dm.DateManagerTest.pressDelete;
import static com.daldabex.ui.dm.DateManagerTest.program;
import static com.daldabex.ui.dm.DateManagerTest.rename;
import static com.daldabex.ui.dm.DateManagerTest.rightClick;
import static com.daldabex.ui.dm.DateManagerTest.saveAs;
import static com.daldabex.ui.dm.DateManagerTest.task;
import static com.daldabex.ui.dm.DateManagerTest.treeSelection;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldabex.data.GlobalTaskListsCollection;
import com.daldabex.data.Mark;
import com.daldabex.data.Task;
import com.daldabex.data.TaskList;
import com.daldabex.data.seance.SeanceRecorder;
import com.daldabex.ui.main.MainForm;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The task lists tab on the demo data: "Покупки" (Купить краску), "На неделю" (Подготовить отчет, Утренняя зарядка). */
public class ListManagerTest
{
	private MainForm form;
	private ListManager lm;
	private ListTable table;
	private JList<?> lists;
	private GlobalTaskListsCollection all;
	private Task drill, report, paint, tiles;

	@BeforeEach
	void open() throws Exception
	{
		// Deleting the user file first means each test starts from the demo data and not from
		// whatever an earlier run left under that name.
		userFile("lists").delete();
		form = start("lists", null, true);
		// The panel returned on the event thread is searched with always-true predicates, so it is
		// assumed to hold just one table and one JList.
		lm = edt(() -> form.loadListManager());
		table = find(lm, ListTable.class, t -> true);
		lists = find(lm, JList.class, t -> true);
		all = program().getTaskLists();
		// Tasks are looked up once by name, and the tests then compare them by identity (==,
		// assertSame), so these must be the objects the model itself keeps.
		drill = task("Утренняя зарядка");
		report = task("Подготовить отчет");
		paint = task("Купить краску");
		tiles = task("Выбрать плитку");
	}

	@AfterEach
	void close() throws Exception
	{
		edt(() -> { SeanceRecorder.finishStartedSeance(); return null; });
		stop(false);
	}

	private void selectList(String name) throws Exception
	{
		// The list is selected by the collection's own TaskList object, and the true argument
		// scrolls the JList to it.
		edt(() -> { lists.setSelectedValue(all.getByName(name), true); return null; });
	}

	private List<String> rows() throws Exception
	{
		return edt(() -> {
			List<String> r = new ArrayList<>();
			// Only column 0, the task name, is read through toString, so every check in the tests
			// compares displayed text.
			for(int i = 0; i < table.getRowCount(); i++) r.add(table.getValueAt(i, 0).toString());
			return r;
		});
	}

	private void select(String... names) throws Exception
	{
		// rows is called outside the lambda because it makes its own edt call, and the indices are
		// then found by name inside it.
		List<String> r = rows();
		edt(() -> {
			// Clearing first leaves exactly the named rows selected, whatever was selected before.
			table.clearSelection();
			for(String n : names) table.addRowSelectionInterval(r.indexOf(n), r.indexOf(n));
			return null;
		});
	}

	private void menu(String name, String item) throws Exception
	{
		// The row is found by task name, right-clicked, and the popup item with the given text is
		// pressed.
		clickShown(rightClick(table, rows().indexOf(name)), item);
	}

	@Test
	void createsRenamesDeletesAndShowsLists() throws Exception
	{
		// A duplicate name and an empty name each bring an error pane and then a new prompt, and
		// only "Отпуск" is accepted, which makes three lists in all.
		clickShown(lm, "Создать список");
		answerPane("Введи название", JOptionPane.OK_OPTION, "Покупки");
		answerPane("Такое название уже используется", JOptionPane.OK_OPTION, null);
		answerPane("Введи название", JOptionPane.OK_OPTION, "");
		answerPane("Строка должна быть не пустой", JOptionPane.OK_OPTION, null);
		answerPane("Введи название", JOptionPane.OK_OPTION, "Отпуск");
		waitUntil(() -> all.getByName("Отпуск") != null && lists.getModel().getSize() == 3);

		selectList("Отпуск");
		clickShown(lm, "Переименовать список");
		answerPane("Введи новое название", JOptionPane.OK_OPTION, "Отдых");
		waitUntil(() -> all.getByName("Отдых") != null && all.getByName("Отпуск") == null);
		// Renaming also updates the text field that shows the selected list's name.
		waitUntil(() -> "Отдых".equals(find(lm, javax.swing.JTextField.class, t -> true).getText()));

		clickShown(lm, "Удалить список");
		answerPane("Вы хотите удалить этот список", JOptionPane.YES_OPTION, null);
		waitUntil(() -> all.getByName("Отдых") == null && lists.getModel().getSize() == 2);

		// A list shows its tasks; a done one only with "Показывать выполненные".
		selectList("На неделю");
		assertEquals(List.of("Подготовить отчет", "Утренняя зарядка"), rows());
		// A mark of 5 makes the report done, and switching lists away and back rebuilds the table,
		// which then hides it.
		edt(() -> { report.setMark(new Mark(5)); return null; });
		selectList("Покупки");
		selectList("На неделю");
		assertEquals(List.of("Утренняя зарядка"), rows());
		click(lm, "Показывать выполненные");
		waitUntil(() -> rows().size() == 2);
	}

	@Test
	void addsExistingTasksAndRemovesThem() throws Exception
	{
		selectList("Покупки");
		clickShown(lm, "Добавить задачи в список");
		Window select = waitWindow("Выбор задач");
		JTree tree = find(select, JTree.class, t -> true);
		edt(() -> {
			// A task already in the list is named so, and can't be added again.
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			// Walks every node below the root. "Купить краску" is already in the list, so it
			// appears as a plain string with a suffix and not as the task. Three rows are
			// selected, but only two tasks are added, and the table goes from one row to three.
			for(DefaultMutableTreeNode n = root.getNextNode(); n != null; n = n.getNextNode())
				if(n.getUserObject() == tiles || n.getUserObject() == drill || "Купить краску (Добавлена в список)".equals(n.getUserObject()))
					tree.addSelectionPath(new TreePath(n.getPath()));
			assertEquals(3, tree.getSelectionCount());
			return null;
		});
		click(select, "OK");
		waitUntil(() -> rows().size() == 3);
		TaskList shopping = all.getByName("Покупки");
		assertTrue(tiles.getTaskLists().contains(shopping) && drill.getTaskLists().contains(shopping));

		// Removed from both sides after the question, with the Delete key or the pane.
		select("Утренняя зарядка", "Выбрать плитку");
		pressDelete(table);
		answerPane("Вы хотите удалить выделенные задачи  из списка Покупки", JOptionPane.YES_OPTION, null);
		waitUntil(() -> rows().equals(List.of("Купить краску")));
		assertFalse(drill.getTaskLists().contains(shopping) || shopping.contains(tiles));
		// Removal only affects this list, so drill keeps its place in "На неделю".
		assertTrue(all.getByName("На неделю").contains(drill));
		select("Купить краску");
		clickShown(lm, "Удалить из списка");
		answerPane("Вы хотите удалить Купить краску из списка Покупки", JOptionPane.YES_OPTION, null);
		waitUntil(() -> rows().isEmpty());
		assertFalse(paint.getTaskLists().contains(shopping));
	}

	@Test
	void createsTasksInAListAndOpensListsFromQuickActions() throws Exception
	{
		selectList("Покупки");
		clickShown(lm, "Создать задачу в списке");
		createTask("Купить клей");
		waitUntil(() -> rows().contains("Купить клей"));
		assertTrue(task("Купить клей").getTaskLists().contains(all.getByName("Покупки")));

		edt(() -> form.loadIdeaManager());
		// The click is queued with invokeLater so that the dialog it opens does not hold up the
		// test thread, which goes on to fill the dialog in createTask. The idea manager is loaded
		// first, so this command must bring the list manager back by itself.
		SwingUtilities.invokeLater(menuItem(form, "Создать задачу в списке", "На неделю")::doClick);
		createTask("Позвонить");
		waitUntil(() -> rows().contains("Позвонить") && lm.isShowing());
		assertTrue(all.getByName("На неделю").contains(task("Позвонить")));

		edt(() -> form.loadIdeaManager());
		SwingUtilities.invokeLater(menuItem(form, "Открыть список", "Покупки")::doClick);
		waitUntil(() -> lm.isShowing() && lists.getSelectedValue() == all.getByName("Покупки"));
		// The existing task comes first and the newly created one comes after it.
		assertEquals(List.of("Купить краску", "Купить клей"), rows());
	}

	@Test
	void aTaskIsWorkedOnAddedToAnotherListEvaluatedEditedOpenedAndSaved() throws Exception
	{
		selectList("На неделю");
		menu("Подготовить отчет", "Работать над");
		waitUntil(() -> SeanceRecorder.isTaskForCreatingSeanse(report));
		// Row 0 is the report, as the first test's order shows, and the submenu lists the other
		// lists by name.
		JMenu other = find(rightClick(table, 0), JMenu.class, m -> "Добавить в список".equals(m.getText()));
		SwingUtilities.invokeLater(find(other.getPopupMenu(), JMenuItem.class, i -> "Покупки".equals(i.getText()))::doClick);
		waitUntil(() -> all.getByName("Покупки").contains(report) && report.getTaskLists().contains(all.getByName("Покупки")));

		select("Подготовить отчет");
		clickShown(lm, "Выполнить и оценить");
		// The mark dialog offers one button per value, and "5" sets the report's mark.
		click(waitWindow("Оценка выполнения задачи"), "5");
		waitUntil(() -> report.getMark().getValue() == 5);
		clickShown(lm, "Редактировать");
		rename("Редактировать", "Отчет за год");
		waitUntil(() -> rows().contains("Отчет за год"));
		clickShown(lm, "Сохранить список в файл");
		// saveAs writes the file and returns its text, which must name the list and both of its
		// tasks after the rename.
		String list = saveAs("week.html");
		assertTrue(list.contains("На неделю") && list.contains("Отчет за год") && list.contains("Утренняя зарядка"), list);
		select("Утренняя зарядка");
		clickShown(lm, "Открыть в дереве задач");
		// The command switches to the task tree and selects the very same task object.
		assertSame(drill, treeSelection(form));
	}

	@Test
	void editsTheCellsOfATask() throws Exception
	{
		selectList("На неделю");
		// Row 1 is "Утренняя зарядка" because the report is row 0. The column index comes from the
		// model's Columns enum, not from a fixed number.
		editCell(table, 1, ListTableModel.Columns.Name.getPosition(), "Зарядка");
		waitUntil(() -> drill.getName().equals("Зарядка"));
		editCell(table, 1, ListTableModel.Columns.Mark.getPosition(), 3);
		waitUntil(() -> drill.getMark().getValue() == 3);
		// The deadline column cannot be edited from this table.
		assertFalse(edt(() -> table.getModel().isCellEditable(1, ListTableModel.Columns.Deadline.getPosition())));
	}

	@Test
	void membershipHoldsOnBothSides() throws Exception
	{
		edt(() -> {
			TaskList week = all.getByName("На неделю"), shopping = all.getByName("Покупки");
			// A task joins a list once, however often it is added.
			assertTrue(tiles.getTaskLists().add(week));
			assertFalse(tiles.getTaskLists().add(week));
			assertEquals(3, week.size());
			// A deleted list leaves its tasks; a deleted task leaves its lists.
			all.remove(shopping);
			assertFalse(paint.getTaskLists().contains(shopping) || shopping.contains(paint));
			// Removing "Ремонт на кухне" from the ideas also takes tiles out of week.
			program().getIdeas().remove(task("Ремонт на кухне"));
			assertFalse(week.contains(tiles));
			return null;
		});
		// Reloading the manager rebuilds the JList from the collection, which now holds only "На
		// неделю".
		edt(() -> form.loadListManager());
		assertEquals(1, lists.getModel().getSize());
	}
}
