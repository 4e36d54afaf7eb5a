/*
 * A modal dialog for reordering a task's sub-ideas and sub-tasks, then writing the new order back
 * to the task. It uses two list models and one EnumeratedList that shows one model at a time; the
 * two radio buttons swap which model is on screen. setUpDown runs after every selection change,
 * move or swap, and keeps the Up/Down buttons and the two model fields in step with the list. OK
 * calls changeOrder and then disposes the dialog. Cancel disposes it without calling changeOrder,
 * so moveToAnotherIndex is never invoked.
 */
package com.daldabex.ui.dialogs;

import com.daldabex.data.Idea;
import com.daldabex.data.Task;
import com.daldabex.model.ListModelCreator;
import com.daldabex.ui.common.EnumeratedList;
import com.daldabex.ui.common.WindowBoundsSaver;
import com.daldabex.ui.main.MainForm;
import com.daldabex.util.ControlKeyBinding;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class SubtasksOrder extends javax.swing.JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel contentPanel = null;
	private JLabel description = null;
	private JRadioButton ideas = null;
	private JRadioButton tasks = null;
	private JButton up = null;
	private JButton down = null;
	private JPanel buttons = null;
	private JButton cancelButton = null;
	private Task task = null;
	private JScrollPane scroll = null;
	private EnumeratedList list = null;
	private JButton okButton = null;
	/**
	 * These two fields hold the orderings. The one not on screen is parked here, and setUpDown
	 * refreshes the visible one. changeOrder reads both.
	 */
	private DefaultListModel ideasModel = null;
	private DefaultListModel tasksModel = null;
	
	/**
	 * initialize must run before setUpDown, because setUpDown reads list, up, down and ideas, and
	 * initialize is what builds them.
	 */
	public SubtasksOrder(Task task) {
		super(MainForm.getInstance(), true);
		this.task = task;
		ideasModel = ListModelCreator.createListModel(task.getSubideas().getIdeas());
		tasksModel = ListModelCreator.createListModel(task.getSubideas().getTasks());
		initialize();
		setUpDown();
		WindowBoundsSaver.register(this);
	}

	/**
	 * Buttons follow the selected index. With 4 rows and index 3, Up is enabled and Down is
	 * disabled. Index 0 disables Up. Index -1 (no selection) disables both.
	 */
	private void setUpDown() {
		int i = list.getSelectedIndex();
		up.setEnabled(true);
		down.setEnabled(true);
		if(i==-1 || i==0)
			up.setEnabled(false);
		if(i==-1 || i==list.getModel().getSize()-1)
			down.setEnabled(false);
		// Points the field for the visible kind at whatever model the list currently holds, so
		// changeOrder reads the order on screen.
		if(ideas.isSelected())
			ideasModel = (DefaultListModel) list.getModel();
		else
			tasksModel = (DefaultListModel) list.getModel();
	}


	/**
	 * Walks each model front to back and passes every item with its position in the dialog list.
	 * Example: ideas shown as [C, A, B] give calls for C at 0, A at 1, then B at 2. Each kind
	 * counts its indexes from 0 within its own model.
	 */
	private void changeOrder() {
		for(int i=0;i<ideasModel.getSize();i++)
		{
			Idea idea = (Idea) ideasModel.get(i);
			task.getSubideas().moveToAnotherIndex(idea,i);
		}
		for(int i=0;i<tasksModel.getSize();i++)
		{
			Task t = (Task) tasksModel.get(i);
			task.getSubideas().moveToAnotherIndex(t,i);
		}
	}
	
	/**
	 * pack replaces the 465x343 size set in initialize. Because the dialog is modal, setVisible
	 * returns only after OK or Cancel disposes it.
	 */
	public static void showDialog(Task task)
	{
		SubtasksOrder s = new SubtasksOrder(task);
		s.pack();
		s.setLocationRelativeTo(s.getOwner());
		s.setVisible(true);
	}

	private void initialize() {
		this.setSize(465, 343);
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle("Порядок идей и подзадач задачи  \""+task.getName()+"\"");
		this.setContentPane(getContentPanel());
		// The group makes the two radio buttons exclusive. getContentPanel has already created
		// them, so these getters return the same instances.
		ButtonGroup bg = new ButtonGroup();
		bg.add(getIdeas());
		bg.add(getTasks());
	}

	private JPanel getContentPanel() {
		if (contentPanel == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.gridy = 2;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.weighty = 1.0;
			// The list's scroll pane covers rows 2–3 and columns 0–2. Its weights of 1 give it all
			// extra space when the dialog is resized.
			gridBagConstraints3.gridheight = 2;
			gridBagConstraints3.gridwidth = 3;
			gridBagConstraints3.insets = new Insets(3, 3, 3, 0);
			gridBagConstraints3.gridx = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 3;
			// Down sits in row 3 directly under Up. It is anchored north so it stays beside the
			// top of the list rather than centring in the stretched row.
			gridBagConstraints.anchor = GridBagConstraints.NORTH;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new Insets(0, 0, 0, 3);
			gridBagConstraints.gridy = 3;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			// The OK/Cancel panel fills row 4 across all four columns and is right-aligned.
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints2.gridwidth = 4;
			gridBagConstraints2.ipadx = 0;
			gridBagConstraints2.insets = new Insets(7, 7, 7, 7);
			gridBagConstraints2.gridy = 4;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 3;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.insets = new Insets(0, 0, 0, 3);
			gridBagConstraints1.gridy = 2;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.gridy = 2;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.gridy = 1;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.insets = new Insets(0, 0, 0, 3);
			gridBagConstraints4.gridy = 1;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridwidth = 4;
			gridBagConstraints11.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints11.anchor = GridBagConstraints.WEST;
			gridBagConstraints11.gridy = 0;
			description = new JLabel();
			description.setText("Вы можете изменить порядок подзадач и идей");
			contentPanel = new JPanel();
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.add(description, gridBagConstraints11);
			contentPanel.add(getIdeas(), gridBagConstraints4);
			contentPanel.add(getTasks(), gridBagConstraints5);
			contentPanel.add(getUp(), gridBagConstraints1);
			contentPanel.add(getButtons(), gridBagConstraints2);
			contentPanel.add(getDown(), gridBagConstraints);
			contentPanel.add(getScroll(), gridBagConstraints3);
		}
		return contentPanel;
	}

	private JRadioButton getIdeas() {
		if (ideas == null) {
			ideas = new JRadioButton();
			ideas.setText("Идеи");
			// Tasks, not ideas, are selected at start, which matches the list's initial
			// tasksModel.
			ideas.setSelected(false);
			ideas.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {    
					// ItemListener also fires on deselection, and this check ignores that event.
					if(!ideas.isSelected())return;
					// Saves the outgoing model before swapping, so the tasks order the user has
					// edited is not lost.
					tasksModel = (DefaultListModel) list.getModel();
					// JList.setModel clears the selection, so after a swap both move buttons stay
					// disabled until a row is picked.
					list.setModel(ideasModel);
					setUpDown();
				}

			});
		}
		return ideas;
	}

	private JRadioButton getTasks() {
		if (tasks == null) {
			tasks = new JRadioButton();
			tasks.setText("Задачи");
			// This is set before the listener is attached, so no swap runs during construction.
			tasks.setSelected(true);
			tasks.addItemListener(new java.awt.event.ItemListener() {
				
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Mirrors the ideas listener: it stores the ideas model that is leaving the
					// screen and shows tasksModel.
					if(!tasks.isSelected())return;
					ideasModel = (DefaultListModel) list.getModel();
					list.setModel(tasksModel);
					setUpDown();
				}
			});
		}
		return tasks;
	}

	private JButton getUp() {
		if (up == null) {
			up = new JButton();
			up.setText("Вверх");
			up.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {   
					// Recomputes the buttons from whatever index is selected after the move, for
					// example disabling Up once the row reaches index 0.
					list.moveSelectedUp();
					setUpDown();
				}
			});
		}
		return up;
	}


	private JButton getDown() {
		if (down == null) {
			down = new JButton();
			down.setText("Вниз");
			down.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					list.moveSelectedDown();
					setUpDown();
				}
			});
		}
		return down;
	}


	private JPanel getButtons() {
		if (buttons == null) {
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.insets = new Insets(0, 0, 0, 3);
			// The extra horizontal padding widens OK. It sits left of Cancel in column 0.
			gridBagConstraints9.ipadx = 25;
			gridBagConstraints9.gridy = 0;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.anchor = GridBagConstraints.NORTH;
			gridBagConstraints8.gridx = 3;
			gridBagConstraints8.gridy = 3;
			gridBagConstraints8.insets = new Insets(0, 0, 0, 3);
			gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.gridy = 0;
			buttons = new JPanel();
			buttons.setLayout(new GridBagLayout());
			buttons.add(getCancelButton(), gridBagConstraints7);
			buttons.add(getOkButton(), gridBagConstraints9);
		}
		return buttons;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			class CloseAction extends AbstractAction {
				public CloseAction() {
					putValue(Action.NAME, "Cancel");
					// Escape is declared as the accelerator, so Escape and the button share this
					// action.
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
					putValue(Action.ACTION_COMMAND_KEY, "cancelAction");
				}
				public void actionPerformed(ActionEvent e) {   
					// Closing here skips changeOrder, so the task keeps its previous order.
					dispose();
				}
			}
			CloseAction closeAction = new CloseAction();
			cancelButton = new JButton();	
			cancelButton.setAction(closeAction);
			cancelButton.setText("Отмена");
			ControlKeyBinding.bind(cancelButton, closeAction);
		}
		return cancelButton;
	}

	/**
	 * This method initializes scroll	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getScroll() {
		if (scroll == null) {
			scroll = new JScrollPane();
			scroll.setViewportView(getList());
		}
		return scroll;
	}

	/**
	 * This method initializes list	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getList() {
		if (list == null) {
			list = new EnumeratedList();
			// The list starts on tasksModel to agree with the Tasks radio button, which is
			// selected initially.
			list.setModel(tasksModel);
			list.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

				public void valueChanged(javax.swing.event.ListSelectionEvent e) {   
					// Any selection change, including the clear done by setModel, re-evaluates
					// which move buttons are allowed.
					setUpDown();
				}
			});
		}
		return list;
	}

	private JButton getOkButton() {
		if (okButton == null) {
			class OkAction extends AbstractAction {
				public OkAction() {
					putValue(Action.NAME, "Ok");
					// Enter is declared as the accelerator for confirming.
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
					putValue(Action.ACTION_COMMAND_KEY, "okAction");
				}
				public void actionPerformed(ActionEvent e) 
				{   
					// The reorder must run before dispose. The models are read directly, so
					// nothing depends on the window still being shown.
					changeOrder();
					dispose();
				}
			}
			OkAction okAction = new OkAction();
			okButton = new JButton();	
			okButton.setAction(okAction);
			okButton.setText("OK");
			ControlKeyBinding.bind(okButton, okAction);
		}
		return okButton;
	}

}
