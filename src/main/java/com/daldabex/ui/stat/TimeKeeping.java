/*
 * Shows the time records of a chosen set of tasks within a chosen period, along with their average
 * and total durations. Three controls each end in updateTableAndStatistic, which hands the current
 * task list and period to the table: the task choice (one task via setTask, or several from a
 * dialog), the subtasks checkbox and the period combobox. The table then swaps in a new model, and
 * its "model" property listener rewrites the two duration labels. Each component is built lazily
 * by its getter, and initialize places them in the grid.
 */
package com.daldabex.ui.stat;

import com.daldabex.data.Task;
import com.daldabex.data.seance.Seance;
import com.daldabex.ui.dialogs.CreateInterval;
import com.daldabex.ui.dialogs.SelectPeriodOfTime;
import com.daldabex.ui.dialogs.SelectTasks;
import com.daldabex.util.Interval;
import com.daldabex.util.Interval.PupularType;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class TimeKeeping extends JPanel {

	private static final long serialVersionUID = 1L;

	private JLabel averageDuration = null;
	private JButton createSeance = null;
	/**
	 * Period the table is filtered by. It starts as the Hour preset's interval, computed once at
	 * construction, and only setTime changes it.
	 */
	private Interval period = PupularType.Hour.toInterval();
	/**
	 * Tasks picked by the user. selectedTasksWithSubtasks is derived from this list by
	 * calculateTasksWithSubtasks. It must be recomputed after every change here, or the subtasks
	 * view would keep showing the old selection.
	 */
	private ArrayList<Task> selectedTasks = new ArrayList<>();
	private ArrayList<Task> selectedTasksWithSubtasks = new ArrayList<>();
	private JPanel statResults = null;
	private TimeKeepingStatTable statTable = null;
	private JScrollPane statTableScroll = null;
	private JPanel targetPanel = null;
	private JPanel taskPanel = null;
	private JButton tasks = null;
	private JComboBox timeLimits = null;
	private JPanel timePanel = null;
	private JLabel totalDuration = null;
	private JCheckBox withSubtasks = null;

	public TimeKeeping() {
		initialize();
	}

	/**
	 * Shows one task's records for the current day. Choosing Day in the combobox fires setTime
	 * only when the selection actually changes. The explicit refresh afterwards covers the case
	 * where Day was already selected; when the selection does change, the table is simply rebuilt
	 * twice.
	 */
	public void setTask(Task task) {
		selectedTasks.clear();
		selectedTasks.add(task);
		calculateTasksWithSubtasks();
		getTimeLimits().setSelectedItem(PupularType.Day);
		updateTableAndStatistic();
	}

	/**
	 * Refills the derived list in place from the current selection. Each task contributes whatever
	 * flatSubtasks returns for it, and addAll keeps any repeats across tasks.
	 */
	private void calculateTasksWithSubtasks() {
		selectedTasksWithSubtasks.clear();
		for (Task task : selectedTasks)
			selectedTasksWithSubtasks.addAll(task.flatSubtasks());

	}

	/**
	 * Adds a record in two modal steps: first pick one task, then enter its interval. Cancelling
	 * either step leaves the data untouched. The new record shows up only if its task is in the
	 * current list and its start falls inside the period.
	 */
	private void createSeance() {
		SelectTasks selectTasksDialog = SelectTasks.showSelectOneTask();
		if (selectTasksDialog.isOk() == false)
			return;

		CreateInterval createIntervalDialog = CreateInterval.showDialog();
		if (createIntervalDialog.isOk()) {
			selectTasksDialog.getSelectedTask().getSeances().add(new Seance(createIntervalDialog.getInterval()));
			updateTableAndStatistic();
		}
	}

	private String getAverageStat() {
		return getStatTable().getAverage();
	}

	private JButton getCreateSeance() {
		if (createSeance == null) {
			createSeance = new JButton();
			createSeance.setText("Создать запись...");
			createSeance.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					createSeance();
				}
			});
		}
		return createSeance;
	}

	/**
	 * The combobox model holds only PupularType values, set in getTimeLimits, so this cast matches
	 * what the combobox can contain.
	 */
	private PupularType getIntervalType() {
		return (PupularType) getTimeLimits().getSelectedItem();
	}

	/**
	 * Chooses by the checkbox state at call time and returns the list itself. The table keeps that
	 * list and reuses it when it rebuilds after edits.
	 */
	private ArrayList<Task> getSelectedTasks() {
		return isShowWithSubtasks() ? selectedTasksWithSubtasks : selectedTasks;
	}

	/**
	 * Creates the two labels that updateStatistic writes to. That method dereferences them, so
	 * this getter must run before any table model change; initialize calls it. Average sits in row
	 * 0 and total in row 1, both left-aligned.
	 */
	private JPanel getStatResults() {
		if (statResults == null) {
			GridBagConstraints averageConstraints = new GridBagConstraints();
			averageConstraints.anchor = GridBagConstraints.WEST;

			GridBagConstraints totalConstraints = new GridBagConstraints();
			totalConstraints.gridx = 0;
			totalConstraints.anchor = GridBagConstraints.WEST;
			totalConstraints.gridy = 1;

			totalDuration = new JLabel();
			totalDuration.setText("Суммарная продолжительность");
			totalDuration.setFont(new Font("Tahoma", Font.BOLD, 12));
			averageDuration = new JLabel();
			averageDuration.setText("Средняя продолжительность");
			averageDuration.setFont(new Font("Tahoma", Font.BOLD, 12));
			statResults = new JPanel();
			statResults.setLayout(new GridBagLayout());
			statResults.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			statResults.setBackground(Color.white);
			statResults.add(averageDuration, averageConstraints);
			statResults.add(totalDuration, totalConstraints);
		}
		return statResults;
	}

	/**
	 * The listener is added after the table is constructed, so the setModel call in the table's
	 * own constructor never reaches updateStatistic.
	 */
	private TimeKeepingStatTable getStatTable() {
		if (statTable == null) {
			statTable = new TimeKeepingStatTable();
			// Editing or deleting records rebuilds the table's model: the durations follow it.
			statTable.addPropertyChangeListener("model", new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent e) {
					updateStatistic();
				}
			});
		}
		return statTable;
	}

	private JScrollPane getStatTableScroll() {
		if (statTableScroll == null) {
			statTableScroll = new JScrollPane();
			statTableScroll.setViewportView(getStatTable());
		}
		return statTableScroll;
	}

	private String getSummStat() {
		return getStatTable().getTotal();
	}

	/**
	 * Stacks the task panel above the period panel in column 1 of this inner grid.
	 */
	private JPanel getTargetPanel() {
		if (targetPanel == null) {
			GridBagConstraints timePanelConstraints = new GridBagConstraints();
			timePanelConstraints.gridx = 1;
			timePanelConstraints.fill = GridBagConstraints.HORIZONTAL;
			timePanelConstraints.insets = new Insets(5, 0, 0, 0);
			timePanelConstraints.gridy = 1;
			GridBagConstraints taskPanelConstraints = new GridBagConstraints();
			taskPanelConstraints.gridx = 1;
			taskPanelConstraints.gridy = 0;
			GridBagConstraints spreadConstraints = new GridBagConstraints();
			spreadConstraints.fill = GridBagConstraints.BOTH;
			spreadConstraints.gridy = 0;
			spreadConstraints.weightx = 1.0;
			spreadConstraints.weighty = 1.0;
			spreadConstraints.gridx = 1;
			GridBagConstraints spreadConstraintsLeft = new GridBagConstraints();
			spreadConstraintsLeft.fill = GridBagConstraints.BOTH;
			spreadConstraintsLeft.gridy = 1;
			spreadConstraintsLeft.weightx = 1.0;
			spreadConstraintsLeft.weighty = 1.0;
			spreadConstraintsLeft.gridx = 0;

			targetPanel = new JPanel();
			targetPanel.setLayout(new GridBagLayout());
			targetPanel.add(getTaskPanel(), taskPanelConstraints);
			targetPanel.add(getTimePanel(), timePanelConstraints);
		}
		return targetPanel;
	}

	private JPanel getTaskPanel() {
		if (taskPanel == null) {
			GridBagConstraints withSubtasksConstraints = new GridBagConstraints();
			withSubtasksConstraints.anchor = GridBagConstraints.WEST;
			withSubtasksConstraints.gridwidth = 2;
			withSubtasksConstraints.gridx = 0;
			withSubtasksConstraints.gridy = 1;
			withSubtasksConstraints.insets = new Insets(0, 0, 5, 0);
			GridBagConstraints tasksConstraints = new GridBagConstraints();
			tasksConstraints.fill = GridBagConstraints.BOTH;
			// The button takes the next free cell. As the first component added, that is row 0,
			// column 0.
			tasksConstraints.gridx = GridBagConstraints.RELATIVE;
			tasksConstraints.gridy = GridBagConstraints.RELATIVE;
			tasksConstraints.insets = new Insets(0, 0, 5, 0);
			taskPanel = new JPanel();
			taskPanel.setLayout(new GridBagLayout());
			taskPanel.setBorder(BorderFactory.createTitledBorder(null, "Задачи", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Microsoft Sans Serif", Font.PLAIN, 11), Color.black));
			taskPanel.add(getTasks(), tasksConstraints);

			taskPanel.add(getWithSubtasks(), withSubtasksConstraints);
		}
		return taskPanel;
	}

	private JButton getTasks() {
		if (tasks == null) {
			tasks = new JButton();
			tasks.setText("Выберите задачи");
			tasks.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					selectTasksInDialog();
				}
			});
		}
		return tasks;
	}

	/**
	 * Changing the selection fires a DESELECTED event for the old item and a SELECTED event for
	 * the new one. Reacting only to SELECTED keeps setTime, and with it the Manual dialog, to one
	 * call per change.
	 */
	private JComboBox getTimeLimits() {
		if (timeLimits == null) {
			timeLimits = new JComboBox<>();
			timeLimits.setModel(new DefaultComboBoxModel<>(PupularType.values()));
			timeLimits.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED)
						setTime();
				}
			});
		}
		return timeLimits;
	}

	private JPanel getTimePanel() {
		if (timePanel == null) {
			GridBagConstraints timeLimitsConstraints = new GridBagConstraints();
			timeLimitsConstraints.fill = GridBagConstraints.NONE;
			timeLimitsConstraints.gridheight = 2;
			timeLimitsConstraints.gridx = GridBagConstraints.RELATIVE;
			timeLimitsConstraints.gridy = GridBagConstraints.RELATIVE;
			timeLimitsConstraints.weightx = 1.0;
			timeLimitsConstraints.insets = new Insets(0, 0, 0, 0);
			timePanel = new JPanel();
			timePanel.setLayout(new GridBagLayout());
			timePanel.setBorder(BorderFactory.createTitledBorder(null, "Промежуток времени", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Microsoft Sans Serif", Font.PLAIN, 11), Color.black));
			timePanel.add(getTimeLimits(), timeLimitsConstraints);
		}
		return timePanel;
	}

	/**
	 * A checkbox fires one item event per toggle, so each toggle rebuilds the table from the other
	 * list.
	 */
	private JCheckBox getWithSubtasks() {
		if (withSubtasks == null) {
			withSubtasks = new JCheckBox();
			withSubtasks.setText("Включая подзадачи");
			withSubtasks.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					updateTableAndStatistic();
				}
			});
		}
		return withSubtasks;
	}

	/**
	 * In the outer grid, the task and period chooser fills column 0 across rows 0-1, anchored to
	 * the top. Column 1 holds the statistics box in row 0, the table in row 1 and the create
	 * button, right-aligned, in row 2. The table is the only weighted cell, so it takes all the
	 * spare space.
	 */
	private void initialize() {
		GridBagConstraints createSeanceConstraints = new GridBagConstraints();
		createSeanceConstraints.gridx = 1;
		createSeanceConstraints.anchor = GridBagConstraints.EAST;
		createSeanceConstraints.insets = new Insets(0, 0, 5, 5);
		createSeanceConstraints.gridy = 2;
		GridBagConstraints statResultsConstraints = new GridBagConstraints();
		statResultsConstraints.gridx = 1;
		statResultsConstraints.fill = GridBagConstraints.HORIZONTAL;
		statResultsConstraints.insets = new Insets(5, 0, 0, 5);
		statResultsConstraints.ipadx = 10;
		statResultsConstraints.ipady = 10;
		statResultsConstraints.gridy = 0;
		GridBagConstraints statTableConstraints = new GridBagConstraints();
		statTableConstraints.fill = GridBagConstraints.BOTH;
		statTableConstraints.gridy = 1;
		statTableConstraints.weightx = 1.0;
		statTableConstraints.weighty = 1.0;
		statTableConstraints.insets = new Insets(5, 0, 5, 5);
		statTableConstraints.gridx = 1;
		GridBagConstraints targetPanelConstraints = new GridBagConstraints();
		targetPanelConstraints.gridx = 0;
		targetPanelConstraints.anchor = GridBagConstraints.NORTH;
		targetPanelConstraints.insets = new Insets(5, 5, 5, 5);
		targetPanelConstraints.gridheight = 2;
		targetPanelConstraints.gridy = 0;
		this.setSize(429, 200);
		this.setLayout(new GridBagLayout());
		this.add(getTargetPanel(), targetPanelConstraints);
		this.add(getStatTableScroll(), statTableConstraints);
		this.add(getStatResults(), statResultsConstraints);
		this.add(getCreateSeance(), createSeanceConstraints);
	}

	private boolean isShowWithSubtasks() {
		return getWithSubtasks().isSelected();
	}

	/**
	 * Replaces the selection with the list the dialog returns. The subtask list is recomputed
	 * before refreshing because it was built from the old selection.
	 */
	private void selectTasksInDialog() {
		SelectTasks dialog = SelectTasks.showSelectTasks();
		selectedTasks = dialog.getSelectedTasks();
		calculateTasksWithSubtasks();
		updateTableAndStatistic();
	}

	/**
	 * Preset types turn into an interval directly, while Manual asks for a period. If that dialog
	 * is cancelled, the previous period stays, yet the table is still refreshed and the combobox
	 * keeps showing Manual.
	 */
	private void setTime() {
		if (getIntervalType() != PupularType.Manual)
			period = getIntervalType().toInterval();
		else {
			SelectPeriodOfTime dialog = SelectPeriodOfTime.showDialog();
			if (dialog.isOk())
				period = dialog.getInterval();
		}
		updateTableAndStatistic();
	}

	/**
	 * Rebuilds the table from the current task list and period; the new model updates both
	 * statistics.
	 */
	private void updateTableAndStatistic() {
		getStatTable().init(getSelectedTasks(), period);
	}

	/**
	 * Called from the table's model listener. With no records both getters return an empty string,
	 * so each label ends at the colon.
	 */
	private void updateStatistic() {
		averageDuration.setText("Средняя продолжительность: " + getAverageStat());
		totalDuration.setText("Суммарная продолжительнось: " + getSummStat());
	}

}
