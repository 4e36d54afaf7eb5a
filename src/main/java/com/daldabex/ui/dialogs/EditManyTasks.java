/*
 * A modal dialog that sets one priority and one task group on a whole list of tasks at once.
 * showDialog builds it, packs it and blocks while it is visible. The constructor stores the list
 * and builds the UI through lazy getters, each of which creates its component once and caches it
 * in a field. The two combo boxes take their models from Program and start on the first task's
 * values. The OK action writes the current selections onto every task and closes the dialog, while
 * the close action only disposes it.
 */
package com.daldabex.ui.dialogs;

import com.daldabex.data.Priority;
import com.daldabex.data.Task;
import com.daldabex.data.TaskGroup;
import com.daldabex.model.Program;
import com.daldabex.ui.common.WindowBoundsSaver;
import com.daldabex.ui.main.MainForm;
import com.daldabex.util.ControlKeyBinding;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class EditManyTasks extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JComboBox priority = null;
	private JComboBox taskGroup = null;

	private JLabel priorityLabel = null;
	private JLabel taskGroupLabel = null;
	private JPanel buttonPanel = null;
	private JButton closeButton = null;
	private JButton okButton = null;
	private JPanel contentPanel = null;

	/**
	 * Held by reference; applyChanges changes the Task objects in it, not the list itself.
	 */
	private ArrayList<Task> tasks = null;

	public EditManyTasks(ArrayList<Task> ideas) {
		// Modal with the main form as owner, so the setVisible call in showDialog does not return
		// until the dialog is disposed.
		super(MainForm.getInstance(), true);
		this.tasks = ideas;
		initialize();
		// Registered only after initialize, so the window already has its size, title and content.
		WindowBoundsSaver.register(this);
	}

	public static void showDialog(ArrayList<Task> ideas) {
		EditManyTasks dialog = new EditManyTasks(ideas);
		dialog.pack();
		dialog.setVisible(true);
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(300, 200);
		// pack in showDialog sizes the window from its own preferred size, so this fixed 300x200
		// takes precedence over the size the layout would compute.
		this.setPreferredSize(new Dimension(300, 200));
		this.setTitle("Редактировать задачи");
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			// The content panel sits in row 2 with full weight and takes the spare space. The
			// button panel sits in row 3, spans two columns, has no vertical weight and is
			// anchored bottom-right.
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.gridy = 2;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
			gridBagConstraints.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints.weighty = 0.0;
			gridBagConstraints.gridy = 3;
			// Both labels are created here, before getContentPanel runs at the end of this block,
			// because that method adds these fields directly and would find them null otherwise.
			taskGroupLabel = new JLabel();
			taskGroupLabel.setText("Группа задач");
			priorityLabel = new JLabel();
			priorityLabel.setText("Приоритет");
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getButtonPanel(), gridBagConstraints);
			jContentPane.add(getContentPanel(), gridBagConstraints1);
		}
		return jContentPane;
	}

	private JComboBox getPriority() {
		if (priority == null) {
			priority = new JComboBox();
			priority.setModel(getModelOfPriorities());
			// Preselects the first task's priority; with an empty list, null is passed instead.
			priority.setSelectedItem(getPriorityOfFirstTask());
			priority.setPreferredSize(new Dimension(150, 25));
		}
		return priority;
	}

	private ComboBoxModel getModelOfPriorities() {
		return Program.getInstance().getComboBoxModelOfPriorities();
	}

	private Priority getPriorityOfFirstTask() {
		// Without this guard, tasks.get(0) would throw IndexOutOfBoundsException on an empty list.
		if (tasks.isEmpty())
			return null;
		return tasks.get(0).getPriority();
	}

	private JComboBox getTaskGroup() {
		if (taskGroup == null) {
			taskGroup = new JComboBox();
			taskGroup.setModel(getModelOfTaskGroups());
			taskGroup.setSelectedItem(getTaskGroupOfFirstTask());
			taskGroup.setPreferredSize(new Dimension(150, 25));
		}
		return taskGroup;
	}

	private ComboBoxModel getModelOfTaskGroups() {
		return Program.getInstance().getComboBoxModelOfTaskGroups();
	}

	private TaskGroup getTaskGroupOfFirstTask() {
		if (tasks.isEmpty())
			return null;
		return tasks.get(0).getTaskGroup();
	}

	/**
	 * This method initializes buttonPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			// The OK button is placed in column 0 and the close button in column 1, so OK shows on
			// the left even though it is added second.
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.insets = new Insets(5, 0, 5, 5);
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints6.gridy = 0;
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.add(getCloseButton(), gridBagConstraints5);
			buttonPanel.add(getOkButton(), gridBagConstraints6);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes closeButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCloseButton() {
		if (closeButton == null) {
			class CloseAction extends AbstractAction {
				public CloseAction() {
					super();
					// setText below replaces this NAME as the button's visible label.
					this.putValue(Action.NAME, "Cancel"); //$NON-NLS-1$
					this.putValue(Action.ACCELERATOR_KEY,
							KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
					this.putValue(Action.ACTION_COMMAND_KEY, "cancelAction"); //$NON-NLS-1$
				}

				@Override
				public void actionPerformed(ActionEvent e) {
					EditManyTasks.this.dispose();
				}
			}

			CloseAction closeAction = new CloseAction();
			closeButton = new JButton();
			closeButton.setAction(closeAction);
			closeButton.setText("Закрыть");
			ControlKeyBinding.bind(closeButton, closeAction);
		}
		return closeButton;
	}

	/**
	 * This method initializes okButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			class OkAction extends AbstractAction {
				public OkAction() {
					super();
					this.putValue(Action.NAME, "Ok"); //$NON-NLS-1$
					this.putValue(Action.ACCELERATOR_KEY,
							KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
					this.putValue(Action.ACTION_COMMAND_KEY, "okAction"); //$NON-NLS-1$
				}

				@Override
				public void actionPerformed(ActionEvent e) {
					// applyChanges runs before dispose, so it reads the selections from this
					// dialog's live combo boxes.
					applyChanges();
					EditManyTasks.this.dispose();
				}
			}
			OkAction okAction = new OkAction();
			okButton = new JButton();
			okButton.setAction(okAction);
			okButton.setText("Применить");
			ControlKeyBinding.bind(okButton, okAction);
		}
		return okButton;
	}

	/**
	 * Every task gets both selected values, whether or not the user touched a combo. Because the
	 * combos start on the first task's values, an untouched combo copies the first task's value
	 * onto all the others. With an empty list nothing changes.
	 */
	private void applyChanges() {
		for (Task task : this.tasks) {
			// Both getters return the cached combos built for the panel, so the selection is read
			// afresh for each task but is the same for all of them.
			task.setPriority(getSelectedPriority());
			task.setTaskGroup(getSelectedTaskGroup());
		}
	}

	private TaskGroup getSelectedTaskGroup() {
		// The cast requires the Program model to hold TaskGroup items; any other item type throws
		// ClassCastException.
		return (TaskGroup) getTaskGroup().getSelectedItem();
	}

	private Priority getSelectedPriority() {
		// Same rule as the task group: the cast requires Priority items in the model.
		return (Priority) getPriority().getSelectedItem();
	}

	/**
	 * This method initializes contentPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getContentPanel() {
		if (contentPanel == null) {
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.anchor = GridBagConstraints.WEST;
			gridBagConstraints21.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints21.gridx = 1;
			gridBagConstraints21.gridy = 1;
			gridBagConstraints21.weightx = 0.5D;
			gridBagConstraints21.fill = GridBagConstraints.VERTICAL;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.anchor = GridBagConstraints.WEST;
			gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
			// Each cell follows the component added just before it, and the add order below
			// decides where it lands.
			gridBagConstraints11.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints11.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints11.weightx = 0.5D;
			gridBagConstraints11.fill = GridBagConstraints.VERTICAL;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.weightx = 0.5;
			gridBagConstraints.gridx = 0;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints2.weightx = 0.5;
			gridBagConstraints2.weighty = 0.0D;
			gridBagConstraints2.gridx = GridBagConstraints.RELATIVE;
			contentPanel = new JPanel();
			contentPanel.setLayout(new GridBagLayout());
			// The task group label is fixed at column 0, row 1, and its combo at column 1, row 1.
			// The priority label and combo use relative cells, so changing the order of these four
			// adds moves them.
			contentPanel.add(priorityLabel, gridBagConstraints2);
			contentPanel.add(taskGroupLabel, gridBagConstraints);
			contentPanel.add(getPriority(), gridBagConstraints11);
			contentPanel.add(getTaskGroup(), gridBagConstraints21);
		}
		return contentPanel;
	}
}
