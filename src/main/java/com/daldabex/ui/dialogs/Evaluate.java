/*
 * Shows a modal dialog that asks for a mark from 0 to 5 for one task or for a group of tasks, then
 * writes the chosen mark back to them. The static evaluateTask and evaluateTasks methods build the
 * dialog, pick the title mode and block in showDialog until the user closes it. Each mark button's
 * action calls setMark, which stores a new Mark, sets result to YES and disposes the window. The
 * static caller then reads result and mark. Cancel, Escape or the window close button leave result
 * at NO, and nothing is written to any task.
 */
package com.daldabex.ui.dialogs;

import com.daldabex.data.Mark;
import com.daldabex.data.Task;
import com.daldabex.ui.main.MainForm;
import com.daldabex.util.ControlKeyBinding;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public class Evaluate extends JDialog {

	/**
	 * Selects the title wording. Create is for a task that has no mark yet; Edit is for re-marking
	 * a task whose mark is already set.
	 */
	public enum OpenType {
		Create,
		Edit
	}

	/**
	 * Starts as NO so that every way of closing except a mark button counts as a refusal. This
	 * includes the window close button, which only disposes the dialog.
	 */
	private DialogResult result = DialogResult.NO;

	/**
	 * Appended to the title label in showDialog. It is not used while the components are built, so
	 * the constructor can assign it after initComponents.
	 */
	private String taskName;

	/**
	 * Replaced only by setMark. Callers read it only when result is YES, so this default instance
	 * is never handed to a task.
	 */
	private Mark mark = new Mark();

	/**
	 * Modal and owned by the main form, so setVisible in showDialog blocks the calling code until
	 * dispose is called. Private, so dialogs are created only through the static evaluate methods.
	 */
	private Evaluate(String taskName) {
		super(MainForm.getInstance(), true);
		initComponents();
		exInitComponents();
		this.taskName = taskName;
	}

	/**
	 * Connects each button to its action through the project's key-binding helper. The actions are
	 * created in initComponents, so this must run after it.
	 */
	private void exInitComponents() {
		ControlKeyBinding.bind(cancelButton, cancelAction);
		ControlKeyBinding.bind(mark0, mark0Action);
		ControlKeyBinding.bind(mark1, mark1Action);
		ControlKeyBinding.bind(mark2, mark2Action);
		ControlKeyBinding.bind(mark3, mark3Action);
		ControlKeyBinding.bind(mark4, mark4Action);
		ControlKeyBinding.bind(mark5, mark5Action);
	}

	/**
	 * Sets the title text for the chosen mode, then packs again because the longer label can
	 * change the preferred width. setVisible(true) returns only after an action or the window
	 * close disposes the dialog.
	 */
	private void showDialog(OpenType type) {
		switch (type) {
			case Create:
				titleLable.setText("Оценка выполнения задачи: " + taskName);
				break;
			case Edit:
				titleLable.setText("Повторная оценка выполнения задачи:" + taskName);
				break;
		}
		pack();
		setVisible(true);
	}

	/**
	 * Returns true only when a mark was chosen and written to the task. A null task returns false
	 * without showing anything. With a null date the one-argument setMark is used; otherwise the
	 * mark is stored against the given date.
	 */
	public static boolean evaluateTask(Task task, Calendar date) {
		if (task == null) return false;
		// Only the task's name reaches the dialog; the Task itself is updated here after the
		// dialog closes.
		Evaluate dialog = new Evaluate(task.getName());
		if (task.getMark().isSet()) {
			dialog.showDialog(OpenType.Edit);
		} else {
			dialog.showDialog(OpenType.Create);
		}
		// Reached only after the modal dialog has been disposed, so result and mark are final at
		// this point.
		if (dialog.getResult() == DialogResult.YES) {
			if (date == null) {
				task.setMark(dialog.getMark());
			} else {
				task.setMark(dialog.getMark(), date);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same as the two-argument form, with a null date, so Task.setMark(Mark) is used.
	 */
	public static boolean evaluateTask(Task task) {
		return evaluateTask(task, null);
	}

	/**
	 * Asks once and applies the answer to every task in the iterable. The dialog always opens in
	 * Create mode, whatever marks the tasks already have. An empty iterable still shows the dialog
	 * and returns true on a mark.
	 */
	public static boolean evaluateTasks(Iterable<Task> tasks, Calendar date) {
		// This text follows the colon in the Create title, which is why it begins with a space.
		Evaluate dialog = new Evaluate(" выделенные задачи");
		dialog.showDialog(OpenType.Create);
		if (dialog.getResult() == DialogResult.YES) {
			for (Task task : tasks) {
				if (date == null) {
					// dialog.getMark() returns the same Mark object on every pass, so all tasks
					// receive one shared instance.
					task.setMark(dialog.getMark());
				} else {
					task.setMark(dialog.getMark(), date);
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public static boolean evaluateTasks(Iterable<Task> tasks) {
		return evaluateTasks(tasks, null);
	}

	/**
	 * Shared by all six mark actions. The order matters: mark and result must be set before
	 * dispose, because dispose lets the blocked showDialog call return to the static caller, which
	 * reads them at once.
	 */
	private void setMark(int value) {
		mark = new Mark(value);
		result = DialogResult.YES;
		dispose();
	}

	public Mark getMark() {
		return mark;
	}

	private DialogResult getResult() {
		return result;
	}

	private void initComponents() {
		dialogPane = new JPanel();
		contentPanel = new JPanel();
		titleLable = new JLabel();
		panel1 = new JPanel();
		panel2 = new JPanel();
		mark1 = new JButton();
		mark2 = new JButton();
		mark3 = new JButton();
		mark4 = new JButton();
		mark5 = new JButton();
		mark0 = new JButton();
		buttonBar = new JPanel();
		cancelButton = new JButton();
		mark1Action = new Mark1Action();
		mark2Action = new Mark2Action();
		mark3Action = new Mark3Action();
		mark4Action = new Mark4Action();
		mark5Action = new Mark5Action();
		mark0Action = new Mark0Action();
		cancelAction = new CancelAction();
		CellConstraints cc = new CellConstraints();

		//======== this ========
		setTitle("\u041e\u0446\u0435\u043d\u043a\u0430 \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u044f \u0437\u0430\u0434\u0430\u0447\u0438");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== dialogPane ========
		{
			dialogPane.setBorder(Borders.DIALOG_BORDER);
			dialogPane.setLayout(new BorderLayout());

			//======== contentPanel ========
			{
				// One growing column, at least its preferred width but capped at 250dlu, with a
				// title row, a 3dlu gap and a filling row for the buttons.
				contentPanel.setLayout(new FormLayout(
					"min(pref;250dlu):grow",
					"default, 3dlu, fill:default:grow"));

				//---- titleLable ----
				titleLable.setText("\u041e\u0446\u0435\u043d\u043a\u0430 \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u044f \u0437\u0430\u0434\u0430\u0447\u0438:");
				titleLable.setFont(new Font("Tahoma", Font.PLAIN, 18));
				titleLable.setDoubleBuffered(true);
				contentPanel.add(titleLable, cc.xy(1, 1));

				//======== panel1 ========
				{
					panel1.setLayout(new FormLayout(
						"default",
						"default, 3dlu, fill:default"));

					//======== panel2 ========
					{
						// Five columns of equal weight 0.2 with label gaps between them. The
						// buttons for marks 1 to 5 occupy odd columns 1, 3, 5, 7 and 9 and share
						// any extra width equally.
						panel2.setLayout(new FormLayout(
							new ColumnSpec[] {
								new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 0.19999999999999998),
								FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
								new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 0.19999999999999998),
								FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
								new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 0.19999999999999998),
								FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
								new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 0.19999999999999998),
								FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
								new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 0.19999999999999998)
							},
							RowSpec.decodeSpecs("default")));

						//---- mark1 ----
						mark1.setFont(new Font("Tahoma", Font.PLAIN, 36));
						mark1.setDoubleBuffered(true);
						mark1.setAction(mark1Action);
						mark1.setToolTipText("\u041f\u043e\u0441\u0442\u0430\u0432\u0438\u0442\u044c \u043e\u0446\u0435\u043d\u043a\u0443 1 \u0437\u0430 \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u0435 \u0437\u0430\u0434\u0430\u0447\u0438");
						panel2.add(mark1, cc.xy(1, 1));

						//---- mark2 ----
						mark2.setFont(new Font("Tahoma", Font.PLAIN, 36));
						mark2.setDoubleBuffered(true);
						mark2.setAction(mark2Action);
						mark2.setToolTipText("\u041f\u043e\u0441\u0442\u0430\u0432\u0438\u0442\u044c \u043e\u0446\u0435\u043d\u043a\u0443 2 \u0437\u0430 \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u0435 \u0437\u0430\u0434\u0430\u0447\u0438");
						panel2.add(mark2, cc.xy(3, 1));

						//---- mark3 ----
						mark3.setFont(new Font("Tahoma", Font.PLAIN, 36));
						mark3.setDoubleBuffered(true);
						mark3.setAction(mark3Action);
						mark3.setToolTipText("\u041f\u043e\u0441\u0442\u0430\u0432\u0438\u0442\u044c \u043e\u0446\u0435\u043d\u043a\u0443 3 \u0437\u0430 \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u0435 \u0437\u0430\u0434\u0430\u0447\u0438");
						panel2.add(mark3, cc.xy(5, 1));

						//---- mark4 ----
						mark4.setFont(new Font("Tahoma", Font.PLAIN, 36));
						mark4.setDoubleBuffered(true);
						mark4.setAction(mark4Action);
						mark4.setToolTipText("\u041f\u043e\u0441\u0442\u0430\u0432\u0438\u0442\u044c \u043e\u0446\u0435\u043d\u043a\u0443 4 \u0437\u0430 \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u0435 \u0437\u0430\u0434\u0430\u0447\u0438");
						panel2.add(mark4, cc.xy(7, 1));

						//---- mark5 ----
						mark5.setFont(new Font("Tahoma", Font.PLAIN, 36));
						mark5.setDoubleBuffered(true);
						mark5.setAction(mark5Action);
						mark5.setToolTipText("\u041f\u043e\u0441\u0442\u0430\u0432\u0438\u0442\u044c \u043e\u0446\u0435\u043d\u043a\u0443 5 \u0437\u0430 \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u0435 \u0437\u0430\u0434\u0430\u0447\u0438");
						// Unlike marks 1 to 4, this button is centred horizontally in its column
						// instead of filling it.
						panel2.add(mark5, cc.xywh(9, 1, 1, 1, CellConstraints.CENTER, CellConstraints.FILL));
					}
					panel1.add(panel2, cc.xywh(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.FILL));

					//---- mark0 ----
					mark0.setFont(new Font("Tahoma", Font.PLAIN, 12));
					mark0.setDoubleBuffered(true);
					mark0.setAction(mark0Action);
					mark0.setToolTipText("\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u0435 \u0437\u0430\u0434\u0430\u0447\u0438");
					// The zero mark sits below the row of numeric buttons, in the third row of
					// panel1 after a 3dlu gap, in a smaller font.
					panel1.add(mark0, cc.xy(1, 3));
				}
				contentPanel.add(panel1, cc.xywh(1, 3, 1, 1, CellConstraints.CENTER, CellConstraints.CENTER));
			}
			dialogPane.add(contentPanel, BorderLayout.CENTER);

			//======== buttonBar ========
			{
				buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
				// The first column has weight 1.0 and takes all spare width, which pushes the
				// Cancel button in column 2 to the right edge.
				buttonBar.setLayout(new FormLayout(
					new ColumnSpec[] {
						new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
						FormFactory.BUTTON_COLSPEC
					},
					RowSpec.decodeSpecs("pref")));

				//---- cancelButton ----
				cancelButton.setDoubleBuffered(true);
				cancelButton.setAction(cancelAction);
				cancelButton.setToolTipText("\u0417\u0430\u043a\u0440\u044b\u0442\u044c \u043e\u043a\u043d\u043e");
				cancelButton.setText("\u041e\u0442\u043c\u0435\u043d\u0430");
				buttonBar.add(cancelButton, cc.xy(2, 1));
			}
			dialogPane.add(buttonBar, BorderLayout.SOUTH);
		}
		contentPane.add(dialogPane, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(getOwner());
	}

	private JPanel dialogPane;
	private JPanel contentPanel;
	private JLabel titleLable;
	private JPanel panel1;
	private JPanel panel2;
	private JButton mark1;
	private JButton mark2;
	private JButton mark3;
	private JButton mark4;
	private JButton mark5;
	private JButton mark0;
	private JPanel buttonBar;
	private JButton cancelButton;
	private Mark1Action mark1Action;
	private Mark2Action mark2Action;
	private Mark3Action mark3Action;
	private Mark4Action mark4Action;
	private Mark5Action mark5Action;
	private Mark0Action mark0Action;
	private CancelAction cancelAction;

	/**
	 * Gives mark 0 when the button is pressed, and uses the plain 0 key as its accelerator. Its
	 * label marks the task as not done.
	 */
	private class Mark0Action extends AbstractAction {
		private Mark0Action() {
			putValue(NAME, "Не выполнена");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_0, 0));
			putValue(ACTION_COMMAND_KEY, "mark0Action");
		}

		public void actionPerformed(ActionEvent e) {
			setMark(0);
		}
	}

	private class Mark1Action extends AbstractAction {
		private Mark1Action() {
			putValue(NAME, "1");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_1, 0));
			putValue(ACTION_COMMAND_KEY, "mark1Action");
		}

		public void actionPerformed(ActionEvent e) {
			setMark(1);
		}
	}

	private class Mark2Action extends AbstractAction {
		private Mark2Action() {
			putValue(NAME, "2");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_2, 0));
			putValue(ACTION_COMMAND_KEY, "mark2Action");
		}

		public void actionPerformed(ActionEvent e) {
			setMark(2);
		}
	}

	private class Mark3Action extends AbstractAction {
		private Mark3Action() {
			putValue(NAME, "3");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_3, 0));
			putValue(ACTION_COMMAND_KEY, "mark3Action");
		}

		public void actionPerformed(ActionEvent e) {
			setMark(3);
		}
	}

	private class Mark4Action extends AbstractAction {
		private Mark4Action() {
			putValue(NAME, "4");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_4, 0));
			putValue(ACTION_COMMAND_KEY, "mark4Action");
		}

		public void actionPerformed(ActionEvent e) {
			setMark(4);
		}
	}

	private class Mark5Action extends AbstractAction {
		private Mark5Action() {
			putValue(NAME, "5");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_5, 0));
			putValue(ACTION_COMMAND_KEY, "mark5Action");
		}

		public void actionPerformed(ActionEvent e) {
			setMark(5);
		}
	}

	/**
	 * Sets result back to NO explicitly before closing, so the static caller writes nothing even
	 * if the default had been changed.
	 */
	private class CancelAction extends AbstractAction {
		private CancelAction() {
			putValue(NAME, "Cancel");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
			putValue(ACTION_COMMAND_KEY, "cancelAction");
		}

		public void actionPerformed(ActionEvent e) {
			result = DialogResult.NO;
			dispose();
		}
	}

}
