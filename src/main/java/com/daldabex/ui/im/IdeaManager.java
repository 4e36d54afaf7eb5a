/*
 * Builds a Swing panel that shows the program's ideas and tasks in a tree. Beside the tree are an
 * HTML description and a progress bar for the current selection, and a side task pane whose
 * content follows the selection. Every selection change runs verifyInvariant, which enables the
 * delete, edit and evaluate buttons and picks a task-pane panel for the kind of selection: none,
 * one idea, one task, several ideas, or several tasks only. Buttons, the Delete key and four
 * right-click popup menus all act on the current tree selection, mostly by opening dialogs from
 * other classes. Creating, deleting, moving and reordering then call reinit, while editing and
 * evaluation keep the selection and only redraw its description.
 */
package com.daldabex.ui.im;

import com.daldabex.data.Idea;
import com.daldabex.data.Task;
import com.daldabex.data.TaskList;
import com.daldabex.disc.DiscManager;
import com.daldabex.model.Program;
import com.daldabex.ui.common.ListsMenu;
import com.daldabex.ui.common.RecordSeanceMenuItem;
import com.daldabex.ui.dialogs.DialogMessage;
import com.daldabex.ui.dialogs.DialogResult;
import com.daldabex.ui.dialogs.EditManyTasks;
import com.daldabex.ui.dialogs.Evaluate;
import com.daldabex.ui.dialogs.SelectParentDialog;
import com.daldabex.ui.dialogs.SelectTaskLists;
import com.daldabex.ui.dialogs.SubtasksOrder;
import com.daldabex.ui.edit.EditController;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;
import com.l2fprod.common.swing.JTaskPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Панель управления идеями
 */
public class IdeaManager extends JPanel {
	/**
	 * Shared instance that supplies the tree model and the ideas collection that deleteSelected
	 * removes from.
	 */
	private Program program = Program.getInstance();
	/**
	 * Wraps taskPane, so it can only be created after initComponents; verifyInvariant calls it on
	 * every selection change.
	 */
	private IMTaskPaneModel taskPaneModel;
	
	/**
	 * Each popup menu is built once at field initialization and reused; projectTreeMouseReleased
	 * picks one per right-click from the kind of selection.
	 */
	private TreeIdeaMenu treeIdeaMenu = new TreeIdeaMenu();
	private TreeTaskMenu treeTaskMenu = new TreeTaskMenu();
	private MultiSelectionMenu multiSelectionMenu = new MultiSelectionMenu();
	private MultiSelectionMenuOfTasks multiSelectionMenuOfTasks = 
		new MultiSelectionMenuOfTasks();
	
	

	/** Создает новый экземпляр IdeaManager */
	public IdeaManager() {
		// Components must exist first, because the next step wires projectTree and taskPaneModel
		// needs taskPane.
		initComponents();
		exInitComponents();
		
		// Must be assigned before reinit, because reinit runs verifyInvariant, which calls
		// taskPaneModel in every branch.
		taskPaneModel = new IMTaskPaneModel(this, taskPane);
		reinit();
	}

	private void exInitComponents() {
		// Discontiguous mode lets Ctrl-click gather scattered items, which the multi-selection
		// menus and batch actions work on.
		projectTree.getSelectionModel().setSelectionMode
			(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		projectTree.setCellRenderer(new TaskTreeCellRenderer());
		projectTree.setModel(program.getTreeModelOfIdeas());
		
		projectTree.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				// The Delete key goes through the same confirmation-guarded deletion as the button
				// and the menus.
				if(e.getKeyCode() == KeyEvent.VK_DELETE) deleteSelected();
			}

			public void keyPressed(KeyEvent e) {
			}
		});
	}
	
	/**
	 * Устанавливает все параметры панели по умолчанию.
	 * Используется после полной инициализации или после удаления
	 * выделенной идеи.
	 */
	public void reinit() {
		// Clearing fires the selection listener only when something was selected; the explicit
		// verifyInvariant below covers the already-empty case, so buttons and panels are reset
		// either way.
		projectTree.getSelectionModel().clearSelection();
		
		// Re-creates the tree's UI delegate so its rows are laid out again from the current model
		// after data changed.
		projectTree.updateUI();
		verifyInvariant();
	}
	
	/** Возвращает идею, содержащуюся в данном пути к ней. */
	private Idea getIdeaFromPath(TreePath t) {
		DefaultMutableTreeNode m = (DefaultMutableTreeNode)
			t.getLastPathComponent();

		// The hidden root carries no idea, so a path ending there yields null; moveToAnotherParent
		// relies on this for top-level items.
		return m.isRoot() ? null : (Idea)m.getUserObject();
	}
	
	/** Возвращает {@code true}, если ни одна идея не выделена */
	private boolean isEmptySelection() {
		return projectTree.getSelectionCount() == 0;
	}
	
	/** Возвращает {@code true}, если выделено больше 1 идеи */
	private boolean isMultiSelection() {
		return projectTree.getSelectionCount() > 1;
	}
	
	/** Возвращает {@code true}, если выделено больше 1 задачи */
	private boolean isMultiSelectionOfTasks() {
		// Needs at least two items, all of them Task: three selected with two tasks and one plain
		// idea gives false.
		if(!isMultiSelection()) return false;
		for(Idea i : getSelectedIdeas()) {
			if(!(i instanceof Task)) return false;
		}
		return true;
	}
	
	/** Возвращает {@code true}, если выделена 1 задача */
	private boolean isSelectedItemTask() {
		// True only when exactly one item is selected and it is a Task; several selected tasks
		// give false here.
		if(isEmptySelection() || isMultiSelection()) return false;
		return getSelectedIdea() instanceof Task;
	}
	
	/** Возвращает текущую выделенную идею. */
	private Idea getSelectedIdea() {
		if(isEmptySelection()) return null;
		// getSelectionPath returns the first selected path, so with several items selected only
		// the first is returned.
		return getIdeaFromPath(projectTree.getSelectionPath());
	}
	
	/** Возвращает список выделенных идей. */
	private ArrayList<Idea> getSelectedIdeas() {
		ArrayList<Idea> i = new ArrayList<Idea>();
		if(isEmptySelection()) return i;
		// One entry per selected path, in the order the selection model reports them.
		for(TreePath tp : projectTree.getSelectionPaths()) {
			i.add(getIdeaFromPath(tp));
		}
		return i;
	}
	
	/**
	 * Возвращает список выделенных задач
	 */
	private ArrayList<Task> getSelectedTasks() {
		ArrayList<Task> tasks = new ArrayList<Task>();
		// Filters instead of casting, so two tasks plus one plain idea yield a list of the two
		// tasks.
		for(Idea i : getSelectedIdeas()) {
			if(i instanceof Task) tasks.add(((Task)i));
		}
		return tasks;
	}
	
	/**
	 * Выполняет обновление компонентов в соответствии с правилами
     * доступности и отображения интерфейса
	 */
	private void verifyInvariant() {
		// Start with all three buttons disabled so each branch below enables only what its case
		// allows.
		deleteIdeaButton.setEnabled(false);
		editIdeaButton.setEnabled(false);
		evaluateButton.setEnabled(false);
		
		// Checked first because the single-item helpers below look at one item only; several tasks
		// get the batch task panel, any mix with plain ideas gets the ideas panel, and only delete
		// is enabled.
		if(isMultiSelection()) {
			deleteIdeaButton.setEnabled(true);
			
			if(isMultiSelectionOfTasks()) {
				taskPaneModel.showManyTasksPanel();
			}
			else {
				taskPaneModel.showManyIdeasPanel();
			}
		}
		else
		if(isSelectedItemTask()) {
			deleteIdeaButton.setEnabled(true);
			editIdeaButton.setEnabled(true);
			evaluateButton.setEnabled(true);
			
			taskPaneModel.showTaskPanel(getSelectedIdea().getName());
			
			showSelectedIdeaInfo();
		}
		else 
		if(!isEmptySelection()) {
		 	deleteIdeaButton.setEnabled(true);
		 	editIdeaButton.setEnabled(true);
		 	
		 	taskPaneModel.showIdeaPanel(getSelectedIdea().getName());
		 	
		 	showSelectedIdeaInfo();
		 }
		 else {
		 	// Nothing selected: blank the description and empty the task pane.
		 	info.setText("");
		 	taskPaneModel.clear();
		 }
	}
	
	/** Удаляет выделенные идеи. */
	public void deleteSelected() {
		// The confirmation sees the whole selection; removal and reinit happen only on
		// confirmation, and reinit then clears the now-stale selection.
		if(DialogMessage.isDeleteIdeas(getSelectedIdeas())) {
			program.getIdeas().remove(getSelectedIdeas());
			
			reinit();
		}
	}

	private void showSelectedIdeaInfo() {
		// Shows the first selected item; the progress bar is set only when exactly one task is
		// selected.
		info.setText(getSelectedIdea().getHtmlInfo());
		if(isSelectedItemTask()) {
			Task t = (Task) getSelectedIdea();
			progress.setValue(t.percentOfFinishing());
		}
	}
	
	/**
	 * Создает новую идею.
	 */
	public void createGlobalIdea() {
		// Null as the parent creates a top-level idea; reinit runs only when the dialog reports a
		// creation.
		if(EditController.showCreateIdea(null)) reinit();
	}
	
	/**
	 * Создает новую идею в контексте выделения. 
	 * Вызов метода следует осуществлять когда выделена либо нет выделения,
	 * либо выделена задача.
	 * Точно не указан тип выделенного объекта.
	 */
	public void createIdea() {
		if(EditController.showCreateIdea()) reinit();
	}
	
	/**
	 вызов метода следует осуществлять когда выделена задача.
	 Точно не указан тип выделенного объекта.
	 */
	public void createSubidea() {
		// The cast expects a single selected task as the parent, which holds when called from the
		// task popup menu, shown only in that case.
		if(EditController.showCreateIdea((Task)getSelectedIdea())) reinit();
	}
	
	/** Создает новую задачу в контексте выделения */
	public void createTask() {
		if(EditController.showCreateTask()) reinit();
	}
	
	/** Создает подзадачу выделенной задачи */
	public void createSubtask() {
		// Same precondition as createSubidea: one selected task becomes the parent of the new
		// subtask.
		if(EditController.showCreateTask((Task)getSelectedIdea())) reinit();
	}
	
	/** Создает глобальную задачу */
	public void createGlobalTask() {
		// Null as the parent makes the new task top-level.
		if(EditController.showCreateTask(null)) reinit();
	}
	
	/** Редактирование выделенной задачи или идеи */
	public void editIdeaOrTask() {
		// Without this guard getSelectedIdea would return null and the edit dialog would get
		// nothing to edit.
		if(isEmptySelection()) {
			DialogMessage.errorMessage("Задача не выделена");
			return;
		}
		// On success the selection is kept, unlike reinit, so the edited item stays selected and
		// its description and progress are redrawn.
		if(EditController.showEdit(getSelectedIdea())) {
			updateUI();
			showSelectedIdeaInfo();
		}
	}
	
	/** Задает порядок подзадач для выделенной задачи */
	public void editSubtaskOrder() {
		// reinit runs whatever the dialog outcome, redrawing the tree with the new child order and
		// clearing the selection.
		SubtasksOrder.showDialog((Task)getSelectedIdea());
		reinit();
	}
	
	/**
	 * Открывает диалог редактирования параметров выделенных 
	 * задач сразу
	 */
	public void editManyTasks() {
		// The dialog gets only the Task members of the selection; nothing is refreshed afterwards
		// here.
		EditManyTasks.showDialog(getSelectedTasks());
	}
	
	
	/** Выполнение и оценка задач */
	public void evaluateTasks() {
		// Accepts one task or a selection made only of tasks, so getSelectedTasks below returns
		// the whole selection.
		if(!isSelectedItemTask() &&  
			!isMultiSelectionOfTasks()) {
			DialogMessage.errorMessage("Вы можете оценить только задачу");
			return;
		}
		if(Evaluate.evaluateTasks(getSelectedTasks())) {
			updateUI();
			// With several tasks evaluated, the description shows the first selected one.
			showSelectedIdeaInfo();
		}
	}
	
	/** Показать и выделить идею в дереве */
	public void openAndShowIdea(Idea i) {
		// The node's path from the root becomes a TreePath; scrolling makes it visible by
		// expanding its ancestors, and selecting it fires the listener so the side panels follow.
		TreePath p = new TreePath(i.getTreeNode().getPath());
		projectTree.scrollPathToVisible(p);
		projectTree.setSelectionPath(p);
	}
	
	/**
	 * Перемещает выделенные идеи в другую задачу.
	 */
	void moveToAnotherParent() {
		if(isEmptySelection()) {
			DialogMessage.errorMessage("Задача или идея не выбрана");
			return;
		}
		
		// The dialog receives the selected ideas and, on YES, offers the chosen new parent Task
		// through getTaskParent.
		SelectParentDialog p = new SelectParentDialog(getSelectedIdeas());
		p.showDialog();

		if(p.getResult() == DialogResult.YES) {
			// Each selected path gives both the idea and its current parent; for a top-level idea
			// the parent path ends at the hidden root, so oldParent is null.
			for(TreePath t : projectTree.getSelectionPaths()) {
				Idea idea = getIdeaFromPath(t);
				Task oldParent = (Task)getIdeaFromPath(t.getParentPath());
				idea.moveToAnotherParent(
					oldParent, p.getTaskParent());
			}
			// Runs once after all moves so the tree is relaid out and the moved items are
			// deselected.
			reinit();
		}
	}
	
	// Добавление списка к выделенным задачам
	private void addTaskListToSelectedTasks(TaskList list) {
		// Repeats the task-only check because the lists submenus call this directly, not through
		// addTaskListsToSelectedTasks.
		if(!isSelectedItemTask() &&  
			!isMultiSelectionOfTasks()) {
			DialogMessage.errorMessage("Задача не выделена");
			return;
		}
		
		for(Task t : getSelectedTasks()) {
			// Every selected task receives the same list instance.
			t.getTaskLists().add(list);		
		}
	}
	
	/** добавить списки задач к выделенным задачам */
	void addTaskListsToSelectedTasks() {
		if(!isSelectedItemTask() &&  
			!isMultiSelectionOfTasks()) {
			DialogMessage.errorMessage("Задача не выделена");
			return;
		}
		SelectTaskLists s = new SelectTaskLists();
		s.showDialog();

		if(s.getResult() == DialogResult.YES) {
			// Each chosen list goes through addTaskListToSelectedTasks, so two lists and three
			// selected tasks make six additions.
			for(TaskList t : s.getSelectedTaskLists()) {
				addTaskListToSelectedTasks(t);
			}
		}
	}
	
	/**
	 * Every selection change, whether by the user or by code, re-derives buttons and panels.
	 */
	private void projectTreeValueChanged(TreeSelectionEvent e) {
		verifyInvariant();
	}

	private void deleteIdeaButtonAction(ActionEvent e) {
		deleteSelected();
	}

	private void editIdeaButtonAction(ActionEvent e) {
		editIdeaOrTask();
	}

	private void evaluateButtonAction(ActionEvent e) {
		evaluateTasks();
	}

	private void projectTreeMouseReleased(MouseEvent e) {
		// Only the platform's popup gesture is handled; plain clicks are left to the tree's own
		// selection handling.
		if(e.isPopupTrigger()) {
			TreePath p = projectTree.getPathForLocation(e.getX(), e.getY());
			// p is null when the click lands below the last row, and then no menu appears.
			if(p != null) {
				// Ctrl adds the row; a plain right-click on an unselected row replaces the
				// selection, while on an already selected row it keeps a multi-selection so the
				// menu acts on all of it.
				if(e.isControlDown())
					projectTree.addSelectionPath(p);
				else 
				if(!projectTree.getSelectionModel().isPathSelected(p))
					projectTree.setSelectionPath(p);

				// The menu is chosen from the updated selection, most specific first: tasks only,
				// any multi-selection, one task, otherwise one idea.
				if(isMultiSelectionOfTasks()) 
					multiSelectionMenuOfTasks.show(projectTree, e.getX(), e.getY());
				else if(isMultiSelection())
					multiSelectionMenu.show(projectTree, e.getX(), e.getY());
				else if(isSelectedItemTask())
					treeTaskMenu.show(projectTree, e.getX(), e.getY());
				else
					treeIdeaMenu.show(projectTree, e.getX(), e.getY());
			}
		}
	}

	/**
	 * Builds the component hierarchy: task pane on the left, then a split pane with the tree and
	 * delete button on one side and the description, progress and action buttons on the other.
	 */
	private void initComponents() {
		panel1 = new JPanel();
		panel4 = new JScrollPane();
		taskPane = new JTaskPane();
		splitPane = new JSplitPane();
		panel2 = new JPanel();
		scrollPane1 = new JScrollPane();
		projectTree = new JTree();
		panel7 = new JPanel();
		deleteIdeaButton = new JButton();
		panel3 = new JPanel();
		scrollPane2 = new JScrollPane();
		info = new JEditorPane();
		panel5 = new JPanel();
		label1 = new JLabel();
		progress = new JProgressBar();
		panel6 = new JPanel();
		evaluateButton = new JButton();
		editIdeaButton = new JButton();
		CellConstraints cc = new CellConstraints();

		//======== this ========
		setBackground(Color.white);
		// One column and one row that both grow, so panel1 fills this panel.
		setLayout(new FormLayout(
			"default:grow",
			"fill:pref:grow"));

		//======== panel1 ========
		{
			panel1.setBackground(Color.white);
			panel1.setMinimumSize(new Dimension(50, 100));
			panel1.setPreferredSize(new Dimension(50, 100));
			// A fixed 115 dlu column for the task pane, a gap, then a column taking all extra
			// width for the split pane.
			panel1.setLayout(new FormLayout(
				new ColumnSpec[] {
					new ColumnSpec(Sizes.dluX(115)),
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1)
				},
				RowSpec.decodeSpecs("fill:default:grow")));

			//======== panel4 ========
			{
				panel4.setBackground(Color.white);
				panel4.setBorder(null);
				panel4.setPreferredSize(new Dimension(20, 200));

				//---- taskPane ----
				taskPane.setBackground(Color.white);
				taskPane.setDoubleBuffered(true);
				panel4.setViewportView(taskPane);
			}
			panel1.add(panel4, cc.xy(1, 1));

			//======== splitPane ========
			{
				splitPane.setBackground(Color.white);
				splitPane.setDoubleBuffered(true);
				splitPane.setLastDividerLocation(-1);
				// Extra width is shared equally between the tree side and the description side.
				splitPane.setResizeWeight(0.5);

				//======== panel2 ========
				{
					panel2.setBackground(Color.white);
					panel2.setBorder(new TitledBorder(new EtchedBorder(), "Идеи, задачи", TitledBorder.LEFT, TitledBorder.TOP));
					panel2.setMinimumSize(new Dimension(0, 0));
					panel2.setPreferredSize(new Dimension(30, 100));
					// The tree's row takes the spare height, followed by a line gap and the delete
					// button's row.
					panel2.setLayout(new FormLayout(
						ColumnSpec.decodeSpecs("default:grow(0.5)"),
						new RowSpec[] {
							new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1),
							FormFactory.LINE_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC
						}));

					//======== scrollPane1 ========
					{
						scrollPane1.setBorder(null);
						scrollPane1.setPreferredSize(new Dimension(53, 200));

						//---- projectTree ----
						projectTree.setRootVisible(false);
						projectTree.setBorder(null);
						projectTree.setRowHeight(22);
						projectTree.setScrollsOnExpand(false);
						// Root handles are shown because the root is hidden, so top-level items
						// stay expandable.
						projectTree.setShowsRootHandles(true);
						projectTree.addTreeSelectionListener(new TreeSelectionListener() {
							public void valueChanged(TreeSelectionEvent e) {
								projectTreeValueChanged(e);
							}
						});
						// Swing reports the popup gesture on press on some platforms and on
						// release on others, so both handlers route to the same method.
						projectTree.addMouseListener(new MouseAdapter() {
							@Override
							public void mousePressed(MouseEvent e) {
								projectTreeMouseReleased(e);
							}
							@Override
							public void mouseReleased(MouseEvent e) {
								projectTreeMouseReleased(e);
							}
						});
						scrollPane1.setViewportView(projectTree);
					}
					panel2.add(scrollPane1, cc.xywh(1, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL));

					//======== panel7 ========
					{
						panel7.setBackground(Color.white);
						panel7.setPreferredSize(new Dimension(30, 23));
						panel7.setMinimumSize(new Dimension(30, 23));
						// The growing first column pushes content right; the delete button sits in
						// column 5 at the right edge, and column 3 stays empty.
						panel7.setLayout(new FormLayout(
							new ColumnSpec[] {
								new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
								FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
								FormFactory.DEFAULT_COLSPEC,
								FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
								FormFactory.DEFAULT_COLSPEC
							},
							RowSpec.decodeSpecs("default")));

						//---- deleteIdeaButton ----
						deleteIdeaButton.setText("\u0423\u0434\u0430\u043b\u0438\u0442\u044c");
						// Stays disabled until verifyInvariant sees a selection.
						deleteIdeaButton.setEnabled(false);
						deleteIdeaButton.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								deleteIdeaButtonAction(e);
							}
						});
						panel7.add(deleteIdeaButton, cc.xy(5, 1));
					}
					panel2.add(panel7, cc.xy(1, 3));
				}
				splitPane.setLeftComponent(panel2);

				//======== panel3 ========
				{
					panel3.setBorder(new TitledBorder(new EtchedBorder(), "\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435 \u0432\u044b\u0434\u0435\u043b\u0435\u043d\u043d\u043e\u0439 \u0438\u0434\u0435\u0438, \u0437\u0430\u0434\u0430\u0447\u0438"));
					panel3.setBackground(Color.white);
					panel3.setMinimumSize(new Dimension(0, 0));
					panel3.setPreferredSize(new Dimension(33, 100));
					// The description row takes the spare height; the progress row and the
					// right-aligned button row follow, each after a 3 dlu gap.
					panel3.setLayout(new FormLayout(
						"default:grow(0.5)",
						"fill:min:grow, 3dlu, default, 3dlu, default"));

					//======== scrollPane2 ========
					{
						scrollPane2.setDoubleBuffered(true);
						scrollPane2.setVerifyInputWhenFocusTarget(false);
						scrollPane2.setBorder(null);
						scrollPane2.setViewportBorder(null);
						scrollPane2.setPreferredSize(new Dimension(53, 200));

						//---- info ----
						info.setContentType("text/html");
						info.setDoubleBuffered(true);
						info.setBorder(null);
						info.setAutoscrolls(false);
						// Renders the HTML from getHtmlInfo read-only; changes go through the edit
						// dialog instead.
						info.setEditable(false);
						info.setFont(new Font("Tahoma", Font.PLAIN, 12));
						info.setPreferredSize(new Dimension(53, 66));
						scrollPane2.setViewportView(info);
					}
					panel3.add(scrollPane2, cc.xywh(1, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL));

					//======== panel5 ========
					{
						panel5.setBackground(Color.white);
						panel5.setLayout(new FormLayout(
							new ColumnSpec[] {
								FormFactory.DEFAULT_COLSPEC,
								FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
								new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1)
							},
							RowSpec.decodeSpecs("default")));

						//---- label1 ----
						label1.setText("\u0412\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u0435");
						label1.setDoubleBuffered(true);
						label1.setToolTipText("\u0423\u0441\u043b\u043e\u0432\u043d\u043e \u043e\u0442\u043e\u0431\u0440\u0430\u0436\u0430\u0435\u0442 \u043f\u0440\u043e\u0446\u0435\u043d\u0442 \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u044f \u0437\u0430\u0434\u0430\u0447\u0438. \n\u041a\u0430\u0436\u0434\u0430\u044f \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u043d\u0430\u044f \u043f\u043e\u0434\u0437\u0430\u0434\u0430\u0447\u0430 \u0443\u0432\u0435\u043b\u0438\u0447\u0438\u0432\u0430\u0435\u0442 \u0432\u0435\u043b\u0438\u0447\u0438\u043d\u0443");
						panel5.add(label1, cc.xy(1, 1));

						//---- progress ----
						progress.setDoubleBuffered(true);
						progress.setToolTipText("\u0423\u0441\u043b\u043e\u0432\u043d\u043e \u043e\u0442\u043e\u0431\u0440\u0430\u0436\u0430\u0435\u0442 \u043f\u0440\u043e\u0446\u0435\u043d\u0442 \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u044f \u0437\u0430\u0434\u0430\u0447\u0438. \n\u041a\u0430\u0436\u0434\u0430\u044f \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u043d\u0430\u044f \u043f\u043e\u0434\u0437\u0430\u0434\u0430\u0447\u0430 \u0443\u0432\u0435\u043b\u0438\u0447\u0438\u0432\u0430\u0435\u0442 \u0432\u0435\u043b\u0438\u0447\u0438\u043d\u0443");
						progress.setPreferredSize(new Dimension(20, 18));
						panel5.add(progress, cc.xy(3, 1));
					}
					panel3.add(panel5, cc.xy(1, 3));

					//======== panel6 ========
					{
						panel6.setBackground(Color.white);
						panel6.setLayout(new FormLayout(
							"default, 3dlu, default, 3dlu",
							"default"));

						//---- evaluateButton ----
						evaluateButton.setText("\u0412\u044b\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u0438 \u043e\u0446\u0435\u043d\u0438\u0442\u044c");
						evaluateButton.setEnabled(false);
						evaluateButton.setDoubleBuffered(true);
						evaluateButton.setToolTipText("\u041e\u0446\u0435\u043d\u0438\u0442\u044c \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u0435 \u0432\u044b\u0434\u0435\u043b\u0435\u043d\u043d\u043e\u0439 \u0437\u0430\u0434\u0430\u0447\u0438");
						evaluateButton.setMinimumSize(new Dimension(0, 0));
						evaluateButton.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								evaluateButtonAction(e);
							}
						});
						panel6.add(evaluateButton, cc.xy(1, 1));

						//---- editIdeaButton ----
						editIdeaButton.setText("\u0420\u0435\u0434\u0430\u043a\u0442\u0438\u0440\u043e\u0432\u0430\u0442\u044c");
						editIdeaButton.setBackground(Color.white);
						editIdeaButton.setEnabled(false);
						editIdeaButton.setDoubleBuffered(true);
						editIdeaButton.setToolTipText("\u0420\u0435\u0434\u0430\u043a\u0442\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u0432\u044b\u0434\u0435\u043b\u0435\u043d\u043d\u0443\u044e \u0438\u0434\u0435\u044e, \u0437\u0430\u0434\u0430\u0447\u0443");
						editIdeaButton.setMinimumSize(new Dimension(0, 0));
						editIdeaButton.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								editIdeaButtonAction(e);
							}
						});
						panel6.add(editIdeaButton, cc.xy(3, 1));
					}
					// Right-aligned in the last row, under the progress bar.
					panel3.add(panel6, cc.xywh(1, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.FILL));
				}
				splitPane.setRightComponent(panel3);
			}
			panel1.add(splitPane, cc.xy(3, 1));
		}
		add(panel1, cc.xywh(1, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL));
	}
	
	/**
	 * Всплывающее меню для случая, когда выделена одна идея.
	 * Показывается вручную из projectTreeMouseReleased.
	 */
	private class TreeIdeaMenu extends JPopupMenu {
		/**
		 * Its items call the outer panel's methods, so they act on whatever is selected when
		 * clicked.
		 */
		private TreeIdeaMenu() {
			initComponents();
		}
		
		
		protected void initComponents() {
			add(new JMenuItem(new AbstractAction("Редактировать") {
				public void actionPerformed(ActionEvent e) {
					editIdeaOrTask();
				}
			}));
			add(new JMenuItem(new AbstractAction("Удалить") {
				public void actionPerformed(ActionEvent e) {
					deleteSelected();
				}
			}));
			add(new JMenuItem(new AbstractAction("Переместить") {
				public void actionPerformed(ActionEvent e) {
					moveToAnotherParent();
				}
			}));	
			addSeparator();
			
			add(new JMenuItem(new AbstractAction("Сохранить в файл") {
				public void actionPerformed(ActionEvent e) {
					saveSelectedToFile();
				}
			}));	
		}	
	}
	
	/**
	 * Hands the whole selection, any mix of ideas and tasks, to DiscManager, which asks for the
	 * file.
	 */
	void saveSelectedToFile() {
		DiscManager.selectFileAndSaveIdeas(getSelectedIdeas());
	}
	
	/**
	 * Создаем отдельное всплывающее меню для случая, когда
	 * выделена конкретная задача.
	 */
	private class TreeTaskMenu extends JPopupMenu {
		private ListsMenu listsMenu;
		private RecordSeanceMenuItem recordSeanceMenuItem;
		
		private TreeTaskMenu() {
			initComponents();
		}
		
		/**
		 * Refreshes the lists submenu and the record item for the current task, so each opening
		 * reflects current state.
		 */
		private void reinit() {
			listsMenu.reinit();
			// The cast requires a single selected task, which holds because this menu is shown
			// only in that case.
			recordSeanceMenuItem.reinit((Task)getSelectedIdea());
		}
		
		/**
		 * Refreshing before super.show means the menu is up to date when it appears, not when it
		 * was built.
		 */
		@Override
		public void show(Component invoker, int x, int y) {
			reinit();
			super.show(invoker, x, y);
		}
		
		
		private void initComponents() {
			add(new JMenuItem(new AbstractAction("Выполнить и оценить") {
				public void actionPerformed(ActionEvent e) {
					evaluateTasks();
				}
			}));
			
			addSeparator();
			
			add(new JMenuItem(new AbstractAction("Редактировать") {
				public void actionPerformed(ActionEvent e) {
					editIdeaOrTask();
				}
			}));
			add(new JMenuItem(new AbstractAction("Порядок подзадач") {
				public void actionPerformed(ActionEvent e) {
					editSubtaskOrder();
				}
			}));
			add(new JMenuItem(new AbstractAction("Удалить") {
				public void actionPerformed(ActionEvent e) {
					deleteSelected();
				}
			}));
			add(new JMenuItem(new AbstractAction("Переместить") {
				public void actionPerformed(ActionEvent e) {
					moveToAnotherParent();
				}
			}));	
			
			addSeparator();
			
			add(new JMenuItem(new AbstractAction("Сохранить в файл") {
				public void actionPerformed(ActionEvent e) {
					saveSelectedToFile();
				}
			}));	
			
			addSeparator();
			
			add(new JMenuItem(new AbstractAction("Создать идею") {
				public void actionPerformed(ActionEvent e) {
					createSubidea();
				}
			}));
			add(new JMenuItem(new AbstractAction("Создать подзадачу") {
				public void actionPerformed(ActionEvent e) {
					createSubtask();
				}
			}));
			
			// The listener expects the event source to be the chosen TaskList.
			listsMenu = new ListsMenu("Добавить в список",
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						TaskList t = (TaskList)e.getSource();
						addTaskListToSelectedTasks(t);
					}
				}
			);
			add(listsMenu);
			
			addSeparator();
			
			add(recordSeanceMenuItem = new RecordSeanceMenuItem());
		}
	}
	
	private class MultiSelectionMenu extends JPopupMenu {
		/**
		 * initComponents is overridable and runs from this constructor, so a subclass version runs
		 * here before the subclass's own constructor body.
		 */
		protected MultiSelectionMenu() {
			initComponents();
		}
		
		protected void initComponents() {
			add(new JMenuItem(new AbstractAction("Удалить") {
				public void actionPerformed(ActionEvent e) {
					deleteSelected();
				}
			}));
			
			add(new JMenuItem(new AbstractAction("Переместить") {
				public void actionPerformed(ActionEvent e) {
					moveToAnotherParent();
				}
			}));	
			
			addSeparator();
			
			add(new JMenuItem(new AbstractAction("Сохранить в файл") {
				public void actionPerformed(ActionEvent e) {
					saveSelectedToFile();
				}
			}));
		}
	}
	
	/**
	 * Создаем отдельное всплывающее меню для случая, когда
	 * выделено больше одной задачи.
	 */
	private class MultiSelectionMenuOfTasks extends MultiSelectionMenu {
		/**
		 * Must stay without an initializer: it is assigned in initComponents during the superclass
		 * constructor, and a field initializer would run afterwards and overwrite it.
		 */
		private ListsMenu listsMenu;
		
		private MultiSelectionMenuOfTasks() {
			super();
		}
		
		private void reinit() {
			// Only the lists submenu needs refreshing, since this menu has no per-task record
			// item.
			listsMenu.reinit();
		}

		@Override
		public void show(Component invoker, int x, int y) {
			reinit();
			super.show(invoker, x, y);
		}
		
		@Override
		protected void initComponents() {
			// Task-only items go first, then the shared items from super.initComponents, then the
			// lists submenu, which fixes the menu's order.
			add(new JMenuItem(new AbstractAction("Выполнить и оценить") {
				public void actionPerformed(ActionEvent e) {
					evaluateTasks();
				}
			}));
			addSeparator();
			add(new JMenuItem(new AbstractAction("Редактировать") {
				public void actionPerformed(ActionEvent e) {
					editManyTasks();
				}	
			}));	
			
			super.initComponents();
			addSeparator();
			
			
			listsMenu = new ListsMenu("Добавить в список",
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						TaskList t = (TaskList)e.getSource();
						addTaskListToSelectedTasks(t);
					}
				}
			);
			add(listsMenu);
		}
	}
	
	private JPanel panel1;
	private JScrollPane panel4;
	private JTaskPane taskPane;
	private JSplitPane splitPane;
	private JPanel panel2;
	private JScrollPane scrollPane1;
	/**
	 * Its selection is the state every action in this panel reads.
	 */
	private JTree projectTree;
	private JPanel panel7;
	private JButton deleteIdeaButton;
	private JPanel panel3;
	private JScrollPane scrollPane2;
	/**
	 * Shows the HTML description of the first selected item, or nothing when the selection is
	 * empty.
	 */
	private JEditorPane info;
	private JPanel panel5;
	private JLabel label1;
	/**
	 * Holds percentOfFinishing of the last single task shown.
	 */
	private JProgressBar progress;
	private JPanel panel6;
	private JButton evaluateButton;
	private JButton editIdeaButton;

}
