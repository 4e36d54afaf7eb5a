/*
 * Tests the settings dialog opened with Ctrl+O, covering general options, priorities and task
 * groups. Each test deletes its own user file, starts the program on it, changes values through
 * the dialog's widgets and checks Program's model. Two of the tests also stop with saving and
 * start again to check that the values persist. The helpers find widgets by type, text or
 * position, delete drives the replacement chooser shown when an item is removed, and tasks
 * flattens the idea tree so tasks can be counted.
 */
package com.daldabex.ui.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daldabex.TestApp;
import com.daldabex.data.Idea;
import com.daldabex.data.IdeasCollection;
import com.daldabex.data.Task;
import com.daldabex.data.seance.SeanceRecorder;
import com.daldabex.model.Options;
import com.daldabex.model.Program;
import com.daldabex.ui.icons.IconManager;
import com.daldabex.ui.main.MainForm;
import com.l2fprod.common.swing.JFontChooser;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Опции → "Настройки": general options, priorities and task groups. */
public class OptionsDialogTest
{
	@AfterEach
	void close() throws Exception
	{
		// Each test starts the program itself with its own user file name, so only the stop is
		// shared, and it does not save.
		TestApp.stop(false);
	}

	/** Ctrl+O in the main window. */
	private static Window openOptions() throws Exception
	{
		MainForm form = MainForm.getInstance();
		// The built key event goes straight to processKeyBindings, so the main window's Ctrl+O
		// binding fires without depending on focus. Queuing it with invokeLater keeps the test
		// thread free to wait for the dialog.
		SwingUtilities.invokeLater(() -> SwingUtilities.processKeyBindings(new KeyEvent(form, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_O, KeyEvent.CHAR_UNDEFINED)));
		return TestApp.waitWindow("Настройки");
	}

	private static Container tab(Window options, int index) throws Exception
	{
		// Tab 1 holds the priorities and tab 2 the task groups, as the tests use them.
		return TestApp.onEdt(() -> (Container)TestApp.find(options, JTabbedPane.class, t -> true).getComponentAt(index));
	}

	private static void select(Container c, Object value) throws Exception
	{
		TestApp.onEdt(() -> {
			// The item is matched by the object passed in, and false means the list is not
			// scrolled to it.
			TestApp.find(c, JList.class, l -> true).setSelectedValue(value, false);
			return null;
		});
	}

	/** Presses the font button and picks the font in the chooser. */
	private static void chooseFont(AbstractButton button, Font font) throws Exception
	{
		// The click is queued because it opens the chooser, which the test thread then finds and
		// fills.
		SwingUtilities.invokeLater(button::doClick);
		Window chooser = TestApp.waitWindow("Выберите шрифт");
		TestApp.onEdt(() -> {
			TestApp.find(chooser, JFontChooser.class, c -> true).setSelectedFont(font);
			return null;
		});
		TestApp.click(chooser, "OK");
	}

	/** "Удалить" on the tab's element, replaced by the chosen one. */
	private static void delete(Container tab, Object old, Object replacement) throws Exception
	{
		select(tab, old);
		TestApp.click(tab, "Удалить");
		Window replace = TestApp.waitWindow("Выбор того, чем заменится удаляемый");
		select(replace, replacement);
		TestApp.click(replace, "OK");
		// Waiting for the replacement window to be disposed makes sure the replacement is applied
		// before the test goes on.
		TestApp.waitUntil(() -> !replace.isDisplayable());
	}

	/** All tasks, at every depth. */
	private static List<Task> tasks(IdeasCollection ideas, List<Task> found)
	{
		for(Idea i : ideas)
		{
			if(i instanceof Task) found.add((Task)i);
			// Every idea is searched, not only tasks, so tasks under non-task ideas are found as
			// well.
			tasks(i.getSubideas(), found);
		}
		return found;
	}

	@Test
	void generalOptionsApplyAndStay() throws Exception
	{
		TestApp.userFile("options").delete();
		MainForm form = TestApp.start("options", null, true);
		Window options = openOptions();
		JCheckBox tray = TestApp.find(options, JCheckBox.class, b -> "Сворачивать в системный трей".equals(b.getText()));
		JSpinner minutes = TestApp.find(options, JSpinner.class, s -> true);
		assertFalse(tray.isSelected());
		// A fresh user file starts with the tray off and a minimum session of 0 minutes.
		assertEquals(0, minutes.getValue());
		TestApp.onEdt(() -> {
			tray.setSelected(true);
			minutes.setValue(5);
			return null;
		});
		Container fonts = TestApp.find(options, JLabel.class, l -> "Шрифт описания задачи".equals(l.getText())).getParent();
		Font editor = new Font("Serif", Font.PLAIN, 17), main = new Font("Serif", Font.BOLD, 15);
		// The two font buttons are found by position (2 for the description, 3 for the main font)
		// inside the label's parent, so they depend on the panel's layout order.
		chooseFont((AbstractButton)fonts.getComponent(2), editor);
		// The editor button's text ends with the new size once the first chooser is done, so the
		// second chooser cannot open too early.
		TestApp.waitUntil(() -> ((AbstractButton)fonts.getComponent(2)).getText().endsWith(" 17"));
		chooseFont((AbstractButton)fonts.getComponent(3), main);
		// Only the main font brings the restart notice, since it applies from the next start.
		TestApp.answerPane("Изменения вступят при следующем запуске программы", JOptionPane.OK_OPTION, null);
		TestApp.click(options, "Закрыть");
		TestApp.waitUntil(() -> !options.isDisplayable());

		Options o = Program.getInstance().getOptions();
		assertTrue(o.getBooleanValue("isTray"));
		assertEquals(5, o.getIntValue("minSeanceTime"));
		// The description shows the new font at once.
		TestApp.onEdt(() -> {
			// Selecting row 1 shows that idea's description in the editor pane.
			TestApp.find(form, JTree.class, t -> true).setSelectionRow(1);
			return null;
		});
		Font shown = TestApp.onEdt(() -> {
			HTMLDocument d = (HTMLDocument)TestApp.find(form, JEditorPane.class, e -> true).getDocument();
			// The attributes of the character at length − 2 give the font of the shown text
			// itself, not the pane's component font.
			return d.getFont(d.getCharacterElement(d.getLength() - 2).getAttributes());
		});
		assertEquals(editor.getFamily(), shown.getFamily());
		assertEquals(17, shown.getSize());
		// A work session shorter than the minimum is not kept.
		Task task = tasks(Program.getInstance().getIdeas(), new ArrayList<>()).get(0);
		TestApp.onEdt(() -> {
			// Starting and finishing at once gives a session of about zero minutes, below the
			// 5-minute minimum, so none is recorded.
			SeanceRecorder.startSeanceForTask(task);
			SeanceRecorder.finishStartedSeance();
			return null;
		});
		assertFalse(task.getSeances().iterator().hasNext());

		// The main font comes with the next log on; all of it is kept in the user's file.
		TestApp.stop(true);
		MainForm next = TestApp.start("options", null, true);
		o = Program.getInstance().getOptions();
		assertTrue(o.getBooleanValue("isTray"));
		assertEquals(5, o.getIntValue("minSeanceTime"));
		assertEquals(17, Program.getInstance().getUiSettings().getEditorFont().getSize());
		Font label = TestApp.find(next, JLabel.class, l -> true).getFont();
		assertEquals(main.getFontName(), label.getFontName());
		assertEquals(15, label.getSize());
		// The main font also replaces the look-and-feel default for labels.
		assertEquals(label, UIManager.getFont("Label.font"));
	}

	@Test
	void prioritiesAreAddedRenamedColouredAndReplacedOnDelete() throws Exception
	{
		TestApp.userFile("priorities").delete();
		TestApp.start("priorities", null, true);
		Program program = Program.getInstance();
		Window options = openOptions();
		Container tab = tab(options, 1);
		// The name must be new and not empty.
		TestApp.click(tab, "Добавить");
		TestApp.answerPane("Название приоритета", JOptionPane.OK_OPTION, "Высокий");
		TestApp.answerPane("Такое название уже используется", JOptionPane.OK_OPTION, null);
		TestApp.answerPane("Название приоритета", JOptionPane.OK_OPTION, "");
		TestApp.answerPane("Строка должна быть не пустой", JOptionPane.OK_OPTION, null);
		TestApp.answerPane("Название приоритета", JOptionPane.OK_OPTION, "Срочно");
		TestApp.waitUntil(() -> program.getPriorities().find("Срочно") != null);

		// Editing the text field renames the selected priority, and the colour is then set through
		// the chooser.
		select(tab, program.getPriorities().find("Срочно"));
		TestApp.onEdt(() -> {
			TestApp.find(tab, JTextField.class, t -> true).setText("Очень срочно");
			return null;
		});
		TestApp.click(tab, "Выбери цвет");
		Window colours = TestApp.waitWindow("Выберите цвет");
		TestApp.onEdt(() -> {
			TestApp.find(colours, JColorChooser.class, c -> true).setColor(new Color(10, 20, 30));
			((JDialog)colours).getRootPane().getDefaultButton().doClick();
			return null;
		});
		TestApp.waitUntil(() -> program.getPriorities().find("Очень срочно") != null);
		assertEquals(new Color(10, 20, 30), program.getPriorities().find("Очень срочно").getColor());

		// Deleted "Высокий": every task of it (the kitchen and both its subtasks) gets the chosen one.
		delete(tab, program.getPriorities().find("Высокий"), program.getPriorities().find("Очень срочно"));
		TestApp.click(options, "Закрыть");
		TestApp.stop(true);

		TestApp.start("priorities", null, true);
		// The count is taken after a restart, so it checks the saved file as well as the live
		// model.
		assertEquals(3, tasks(Program.getInstance().getIdeas(), new ArrayList<>()).stream()
				.filter(t -> t.getPriority().getName().equals("Очень срочно")).count());
		assertNull(Program.getInstance().getPriorities().find("Высокий"));
		assertEquals(new Color(10, 20, 30), Program.getInstance().getPriorities().find("Очень срочно").getColor());
	}

	@Test
	void taskGroupsAreAddedWithAnIconAndReplacedOnDelete() throws Exception
	{
		TestApp.userFile("groups").delete();
		TestApp.start("groups", null, true);
		Program program = Program.getInstance();
		Window options = openOptions();
		Container tab = tab(options, 2);
		TestApp.click(tab, "Добавить");
		TestApp.answerPane("Название группы", JOptionPane.OK_OPTION, "Сад");
		TestApp.waitUntil(() -> program.getTaskGroups().find("Сад") != null);
		select(tab, program.getTaskGroups().find("Сад"));
		TestApp.click(tab, "Выбери иконку");
		Window icons = TestApp.waitWindow("Выбор иконки");
		// The icon is selected by its Icon object from IconManager, and the group keeps only its
		// name, "hobby".
		select(icons, IconManager.getIcon("hobby"));
		TestApp.click(icons, "OK");
		TestApp.waitUntil(() -> program.getTaskGroups().find("Сад").getIconName().equals("hobby"));

		delete(tab, program.getTaskGroups().find("Дом"), program.getTaskGroups().find("Сад"));
		TestApp.click(options, "Закрыть");
		// No restart is needed here, because deletion and replacement show in the live model at
		// once; tasks are matched to "Сад" by identity.
		assertNull(program.getTaskGroups().find("Дом"));
		assertEquals(3, tasks(program.getIdeas(), new ArrayList<>()).stream()
				.filter(t -> t.getTaskGroup() == program.getTaskGroups().find("Сад")).count());
	}
}
