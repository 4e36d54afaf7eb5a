/*
 * Keeps a task pane in step with what is selected in a DateManager timeline. The constructor
 * builds four action groups once and adds them to the pane in a fixed order: empty line, single
 * busy task, several tasks, then help. Each show method first calls clear, which hides the three
 * selection groups, and then makes one of them visible. After any show call exactly one of those
 * three is visible, and the help group is never hidden. Every selection action forwards to a
 * DateManager method, and every help action opens a help topic.
 */
package com.daldabex.ui.dm;

import com.daldabex.help.Help;
import com.l2fprod.common.swing.JTaskPane;
import com.l2fprod.common.swing.JTaskPaneGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Контроллирует: jTaskPane
 *
 */
class DMTaskPaneModel {
	/**
	 * Receives every click from the empty, busy and multi groups; the anonymous actions read this
	 * field when they fire.
	 */
	private DateManager manager;

	/** Таасковая панель */
	private JTaskPane taskPane;

	/** Задачи которые отображаюся, когда линейка свободна */
	private JTaskPaneGroup emptyLineTasks = new JTaskPaneGroup();

	/** Задачи которые отображаюся, когда в одной линейке только одна *занятая* задача */
	private JTaskPaneGroup busyLineTasks = new JTaskPaneGroup();

	/** Задачи которые отображаюся, когда в линейке выделенно несколько заданий */
	private JTaskPaneGroup multiLineTasks = new JTaskPaneGroup();

	/**
	 * Help group; clear and the show methods never change its visibility.
	 */
	private JTaskPaneGroup helpTasks = new JTaskPaneGroup();

	/**
	 * Both arguments are used straight away by init, which adds groups to taskPane and builds
	 * actions that later call the manager.
	 */
	public DMTaskPaneModel(DateManager manager, JTaskPane taskPane) {
		this.manager = manager;
		this.taskPane = taskPane;
		init();
	}

	/** Создание комопнентов taskpane */
	private void init() {
		 // The call order sets the order in which the groups appear in the pane, with help added
		 // last.
		 initEmptyLineTasks();
		 initBusyLineTasks();
		 initMultiLineTasks();
		 initHelpTasks();
	}

	/** Отображывает задачи, которые относятся к одной таске
	 * @param name  имя таски
	 */

	public void showTask(String name) {
			// The title is rebuilt on each call; for example the name "Report" gives "Действия с
			// Report", and a null name gives "Действия с null". The group is revalidated and
			// repainted so the new title and visibility are laid out.
			clear();
			busyLineTasks.setTitle("Действия с " + name);
			busyLineTasks.setVisible(true);
			busyLineTasks.revalidate();
			busyLineTasks.repaint();
	}

	/**
	 * Отображывает задачи, которые отображаются, когда в линейке нет заданей
	 */
	public void showEmptyLine() {
		// Unlike showTask, this keeps the fixed title "Новая запись" set in initEmptyLineTasks.
		clear();
		emptyLineTasks.setVisible(true);
		emptyLineTasks.revalidate();
		emptyLineTasks.repaint();
	}

	/**
	 * Отображывает задачи, которые отображаются, когда в линейке больше одной задачи
	 */
	public void showMultiLine() {
		clear();
		multiLineTasks.setVisible(true);
		multiLineTasks.revalidate();
		multiLineTasks.repaint();
	}

	/**
	 * Leaves helpTasks untouched, so calling clear alone leaves only the help group showing.
	 */
	public void clear() {
		busyLineTasks.setVisible(false);
		emptyLineTasks.setVisible(false);
		multiLineTasks.setVisible(false);
	}

	private void initHelpTasks() {
		helpTasks.add(new AbstractAction("Задачи и время") {
			public void actionPerformed(ActionEvent e) {
				// Each help item passes its own topic key, DM1 to DM4, to Help.open.
				Help.open("DM1");
			}
		});

		helpTasks.add(new AbstractAction("Создание, удаление задач") {
			public void actionPerformed(ActionEvent e) {
				Help.open("DM2");
			}
		});

		helpTasks.add(new AbstractAction("Перенос на другое время") {
			public void actionPerformed(ActionEvent e) {
				Help.open("DM3");
			}
		});

		helpTasks.add(new AbstractAction("Редактирование") {
			public void actionPerformed(ActionEvent e) {
				Help.open("DM4");
			}
		});

		// The special flag and the title are set before the group is added as the last group of
		// the pane.
		helpTasks.setSpecial(true);
		helpTasks.setTitle("Подсказки");
		taskPane.add(helpTasks);

	}

	private void initBusyLineTasks() {
		busyLineTasks.add(new AbstractAction("Выполнить и оценить") {
			public void actionPerformed(ActionEvent e) {
				// Evaluate, move, delete and save call the same manager methods in the busy and
				// multi groups. The groups differ in editing, which calls editTask here and
				// editManyTasks there, and only this group has the tree navigation item.
				manager.evaluateTasks();
			}
		});
		busyLineTasks.add(new AbstractAction("Редактировать") {
			public void actionPerformed(ActionEvent e) {
				manager.editTask();
			}
		});
		busyLineTasks.add(new AbstractAction("Открыть в дереве задач") {
			public void actionPerformed(ActionEvent e) {
				manager.gotoTree();
			}
		});
		busyLineTasks.add(new AbstractAction("Перенести на другое время") {
			public void actionPerformed(ActionEvent e) {
				manager.moveToAnotherDate();
			}
		});
		busyLineTasks.add(new AbstractAction("Удалить") {
			public void actionPerformed(ActionEvent e) {
				manager.deleteTasks();
			}
		});
		busyLineTasks.add(new AbstractAction("Сохранить в файл") {
			public void actionPerformed(ActionEvent e) {
				manager.saveSelectedToFile();
			}
		});

		// No title is set here; showTask sets one each time it is called.
		taskPane.add(busyLineTasks);
	}

	private void initMultiLineTasks() {
        multiLineTasks.add(new AbstractAction("Выполнить и оценить") {
			public void actionPerformed(ActionEvent e) {
				manager.evaluateTasks();
			}
		});
		multiLineTasks.add(new AbstractAction("Редактировать") {
			public void actionPerformed(ActionEvent e) {
				manager.editManyTasks();
			}
		});
		multiLineTasks.add(new AbstractAction("Переместить на другое время") {
			public void actionPerformed(ActionEvent e) {
				manager.moveToAnotherDate();
			}
		});
		multiLineTasks.add(new AbstractAction("Удалить") {
			public void actionPerformed(ActionEvent e) {
				manager.deleteTasks();
			}
		});
		multiLineTasks.add(new AbstractAction("Сохранить в файл") {
			public void actionPerformed(ActionEvent e) {
				manager.saveSelectedToFile();
			}
		});
		// Fixed title, since this group covers a selection of several tasks rather than one named
		// task.
		multiLineTasks.setTitle("Выделенные задачи");
		taskPane.add(multiLineTasks);
	}

	private void initEmptyLineTasks() {
		emptyLineTasks.add(new AbstractAction("Создать задачу") {
			public void actionPerformed(ActionEvent e) {
				manager.createTask();
			}
		});
		emptyLineTasks.setTitle("Новая запись");
		// Its only action is task creation.
		taskPane.add(emptyLineTasks);
	}
}
