/*
 * Shows a modal user-picker dialog that lists the users held by UserManager, lets the user add or
 * delete entries, and accepts a choice only after PasswordChecker approves the typed password. The
 * caller calls showDialog, which blocks until the dialog is disposed, and then reads getResult and
 * getUser. The components are built lazily by their getters when initialize requests the content
 * pane. Each change of list contents or selection passes through verifyInvariant, which keeps the
 * buttons and the name and password fields matched to the current selection.
 */
package com.daldabex.ui.dialogs.logon;

import com.daldabex.data.User;
import com.daldabex.ui.dialogs.DialogMessage;
import com.daldabex.ui.dialogs.DialogResult;
import com.daldabex.ui.icons.IconManager;
import com.daldabex.users.PasswordChecker;
import com.daldabex.users.UserManager;
import com.daldabex.util.ControlKeyBinding;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Logon extends JDialog
{
	private static final long serialVersionUID = 1L;
	private JButton addNewUser = null;
	private JPanel buttonPanel = null;
	private JButton cancelButton = null;
	private JButton deleteUser = null;
	private JPanel jContentPane = null;
	private JPanel listPanel = null;
	private JScrollPane listScrollPane = null;
	private JLabel logo = null;
	private JLabel nameLabel = null;
	private JButton okButton = null;
	private PasswordChecker passCheck;
	private JLabel passwordLabel = null;
	/**
	 * Set to YES only by selectUser after a valid password; closing with Cancel, Escape or a
	 * rejected password leaves it NO.
	 */
	private DialogResult result = DialogResult.NO;	
	private UserManager userManager = UserManager.getUserManager();
	private JTextField userName = null;
	private JPanel userPanel = null;
	private JPasswordField userPassword = null;
	/**
	 * Holds the User array from UserManager, so the casts to User on its selected value depend on
	 * reinit being the only source of list data.
	 */
	private JList usersList = null;

	public Logon(PasswordChecker checker)
	{
		// The true flag makes the dialog modal, which is what lets showDialog block until dispose
		// is called.
		super((JFrame)null, true);
		passCheck = checker;
		initialize();
		setLocationRelativeTo(getOwner());
	}
	
	/**
	 * The user is stored only after its file is created, so an IOException leaves the manager and
	 * the list unchanged.
	 */
	private void addNewUser(){
		AddNewUser add = new AddNewUser();
		add.showDialog();
		if (add.getResult() == DialogResult.NO)
			return;
		User user = add.getUser();
		try {
			// A user new to the program gets the complex file with demo tasks, any other the simple one.
			if (add.isFirstTime())
				user.createComplexFile();
			else
				user.createSimpleFile();
			userManager.addUser(user);
			// Reloads the list so the new user shows up; the reload also clears the selection.
			reinit();
		} catch (IOException e) {
			DialogMessage.errorMessage("Данные повреждены. Создание пользователя невозможно");
		}
	}

	/**
	 * Deletion needs a selection, a confirmation and then the user's own password, in that order;
	 * any refusal returns before UserManager is touched.
	 */
	private void deleteUser(){
		User user = (User)getUsersList().getSelectedValue();
		if (user == null)
			return;
		String message = "Вы хотите удалить " + user.getName();
		if (DialogMessage.ask(message, "Подтверждение") == DialogResult.NO)
			return;
		String password = DialogMessage.askString("Введите пароль пользователя:"); 				
		if (!passCheck.isValid(user.getName(), password.toCharArray())){
			DialogMessage.errorMessage("Неверный пароль");
			return;
		}
		// After deleting, reinit rebuilds the list, and verifyInvariant then disables OK and
		// Delete because no row is selected.
		userManager.deleteUser(user);
		reinit();		
	}
	
	private JButton getAddNewUser()
	{
		if (addNewUser == null)
		{
			addNewUser = new JButton();
			addNewUser.setText("Добавить");
			addNewUser.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							addNewUser();
						}
					});
		}
		return addNewUser;
	}

	/**
	 * OK goes in the first cell and Cancel in column 1; ipadx widens OK by 25 pixels and the right
	 * inset leaves a 5-pixel gap before Cancel.
	 */
	private JPanel getButtonPanel()
	{
		if (buttonPanel == null)
		{
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.ipadx = 25;
			gridBagConstraints.insets = new Insets(0, 0, 0, 5);
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 0;
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.add(getOkButton(), gridBagConstraints);
			buttonPanel.add(getCancelButton(), gridBagConstraints1);
		}
		return buttonPanel;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			// Escape is set as the accelerator, and dispose closes the dialog without touching
			// result, so it stays NO.
			class CloseAction extends AbstractAction {
				public CloseAction() {
					putValue(Action.NAME, "Cancel");
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
					putValue(Action.ACTION_COMMAND_KEY, "cancelAction");
				}

	    public void actionPerformed(ActionEvent e) {
	      dispose();
	    }
	  }

		// setAction takes its text from the action's NAME, so setText must follow it to show the
		// label.
		CloseAction closeAction = new CloseAction();
		  cancelButton = new JButton();
	    cancelButton.setAction(closeAction);
	    cancelButton.setText("Закрыть");

	    ControlKeyBinding.bind(cancelButton, closeAction);
	  }

	  return cancelButton;
	}

	private JButton getDeleteUser()
	{
		if (deleteUser == null)
		{
			deleteUser = new JButton();
			deleteUser.setText("Удалить");
			deleteUser.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							deleteUser();
						}
					});
		}
		return deleteUser;
	}
	
	/**
	 * Lays out a grid: the logo spans columns 1 and 2 on row 0, the list panel (column 1) and the
	 * user panel (column 2) share row 1, and the button panel spans both columns on row 2,
	 * anchored to the right.
	 */
	private JPanel getJContentPane()
	{
		if (jContentPane == null)
		{
			logo = new JLabel();
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.ipadx = 0;
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.fill = GridBagConstraints.NONE;
			gridBagConstraints5.anchor = GridBagConstraints.CENTER;
			gridBagConstraints5.gridy = 0;
			logo.setText("");
			logo.setIcon(IconManager.getSystemIcon("startLogo"));
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.insets = new Insets(0, 0, 5, 5);
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 2;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.anchor = GridBagConstraints.NORTH;
			gridBagConstraints1.insets = new Insets(5, 0, 5, 0);
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridwidth = GridBagConstraints.RELATIVE;
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			// Adds 118 pixels to the list panel's minimum height so several names are visible
			// without scrolling.
			gridBagConstraints2.ipady = 118;
			gridBagConstraints2.insets = new Insets(5, 0, 5, 5);
			gridBagConstraints2.gridy = 1;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(logo, gridBagConstraints5);
			jContentPane.add(getListPanel(), gridBagConstraints2);
			jContentPane.add(getUserPanel(), gridBagConstraints1);
			jContentPane.add(getButtonPanel(), gridBagConstraints);
		}
		return jContentPane;
	}
	
	/**
	 * The scroll pane fills row 0 across three columns and takes all extra space; Add sits under
	 * it in column 2 and Delete in column 3.
	 */
	private JPanel getListPanel()
	{
		if (listPanel == null)
		{
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 3;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.insets = new Insets(3, 0, 3, 3);
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 2;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.anchor = GridBagConstraints.EAST;
			gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.fill = GridBagConstraints.BOTH;
			gridBagConstraints7.gridy = 0;
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.weighty = 1.0;
			gridBagConstraints7.gridwidth = 3;
			gridBagConstraints7.gridx = 2;
			listPanel = new JPanel();
			listPanel.setLayout(new GridBagLayout());
			listPanel.setBorder(BorderFactory.createTitledBorder(null, "Список пользователей", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Microsoft Sans Serif", Font.PLAIN, 11), Color.black));
			listPanel.add(getListScrollPane(), gridBagConstraints7);
			listPanel.add(getDeleteUser(), gridBagConstraints4);
			listPanel.add(getAddNewUser(), gridBagConstraints3);
		}
		return listPanel;
	}
	
	private JScrollPane getListScrollPane()
	{
		if (listScrollPane == null)
		{
			listScrollPane = new JScrollPane();
			listScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			listScrollPane.setViewportView(getUsersList());
		}
		return listScrollPane;
	}

	private JButton getOkButton() {
		if (okButton == null) {
			// Enter is set as the accelerator, so pressing it runs the same password check as
			// clicking OK.
			class OkAction extends AbstractAction {
				public OkAction()
				{
					putValue(Action.NAME, "Ok");
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
							KeyEvent.VK_ENTER, 0));
					putValue(Action.ACTION_COMMAND_KEY, "okAction");
				}

				public void actionPerformed(ActionEvent e) {
					// dispose runs after selectUser whatever its outcome, so a rejected password
					// still closes the dialog, with result left at NO.
					selectUser();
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

	public DialogResult getResult() {
		return result;
	}

	/**
	 * Returns null unless a row is selected and the password was accepted; otherwise it copies the
	 * typed characters into the selected User before returning it.
	 */
	public User getUser()
	{
		if (getUsersList().isSelectionEmpty() || result == DialogResult.NO)
			return null;
		User user = (User)getUsersList().getSelectedValue();
		user.setPassword(getUserPassword().getPassword());
		return user;
	}
	
	/**
	 * Read-only because verifyInvariant fills it from the selected user, and selectUser checks the
	 * password against this text.
	 */
	private JTextField getUserName()
	{
		if (userName == null)
		{
			userName = new JTextField();
			userName.setEditable(false);
		}
		return userName;
	}
	
	/**
	 * Stacks four rows in column 0: name label, name field, password label, password field; the
	 * two fields stretch across the panel's width.
	 */
	private JPanel getUserPanel()
	{
		if (userPanel == null)
		{
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.anchor = GridBagConstraints.WEST;
			gridBagConstraints8.weightx = 1.0;
			gridBagConstraints8.gridy = 1;
			gridBagConstraints8.fill = GridBagConstraints.BOTH;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 3;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.gridy = 2;
			passwordLabel = new JLabel();
			passwordLabel.setText("Пароль");
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			nameLabel = new JLabel();
			nameLabel.setText("Имя");
			userPanel = new JPanel();
			userPanel.setLayout(new GridBagLayout());
			userPanel.setBorder(BorderFactory.createTitledBorder(null, "Пользователь", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Microsoft Sans Serif", Font.PLAIN, 11), Color.black));
			userPanel.setPreferredSize(new Dimension(149, 92));
			userPanel.add(nameLabel, gridBagConstraints);
			userPanel.add(getUserName(), gridBagConstraints8);
			userPanel.add(passwordLabel, gridBagConstraints1);
			userPanel.add(getUserPassword(), gridBagConstraints2);
		}
		return userPanel;
	}
	
	private JPasswordField getUserPassword()
	{
		if (userPassword == null)
			userPassword = new JPasswordField();
		return userPassword;
	}
	
	/**
	 * Only one user can be selected at a time; every selection change is sent to verifyInvariant.
	 */
	private JList getUsersList()
	{
		if (usersList == null)
		{
			usersList = new JList();
			usersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			usersList.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			usersList.addListSelectionListener(new ListSelectionListener()
					{
						public void valueChanged(ListSelectionEvent e){
							verifyInvariant();
						}
					});
		}
		return usersList;
	}
	
	/**
	 * pack in showDialog resizes the dialog to the 375 by 334 preferred size, replacing the size
	 * set by setSize.
	 */
	private void initialize()
	{
		setSize(355, 334);
		setPreferredSize(new Dimension(375, 334));
		setTitle("Выбор пользователя");
		setContentPane(getJContentPane());
		// Loads the users last, once the content pane and its components exist, so that
		// verifyInvariant has buttons and fields to update.
		reinit();
	}
	
	/**
	 * setListData replaces the list model and clears the selection, so verifyInvariant always
	 * starts from an empty selection here.
	 */
	private void reinit(){
		getUsersList().setListData(userManager.getUsersArray());
		verifyInvariant();
	}
	private void selectUser(){
		// Reads the fields directly rather than through their getters; both already exist because
		// initialize builds the content pane before the dialog is shown.
		if (!passCheck.isValid(userName.getText(), userPassword.getPassword())){
			DialogMessage.errorMessage("Неверный пароль");
			return;
		}				
		result = DialogResult.YES;
		dispose();
	}
	
	/**
	 * setVisible on a modal dialog returns only after dispose, so getResult and getUser are
	 * meaningful once this method returns.
	 */
	public void showDialog(){
		pack();
		setVisible(true);
	}
	/**
	 * OK and Delete are enabled only while a row is selected, and the name field always shows that
	 * user's name. The password field is cleared on every change so a password typed for one user
	 * is never checked against another.
	 */
	private void verifyInvariant(){
		if (getUsersList().isSelectionEmpty()){
			getOkButton().setEnabled(false);
			getDeleteUser().setEnabled(false);
			getUserName().setText("");
			getUserPassword().setText("");
		}else{
			User user = (User)usersList.getSelectedValue();
			getOkButton().setEnabled(true);
			getDeleteUser().setEnabled(true);
			getUserName().setText(user.getName());
			getUserPassword().setText("");
		}
	}
}
