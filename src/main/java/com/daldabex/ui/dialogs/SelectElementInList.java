/*
 * Shows a modal list from which the user picks one element to stand in for a given element. The
 * given element is removed from the list first, so it cannot be chosen. The constructor removes
 * the element, installs the model and sets the OK button's state. showDialog blocks until OK or
 * Cancel disposes the window. getSelected then returns the pick, or null. The selection listener
 * keeps OK enabled only while a list row is selected.
 */
package com.daldabex.ui.dialogs;

import com.daldabex.ui.main.MainForm;
import com.daldabex.util.ControlKeyBinding;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("unchecked")
public class SelectElementInList extends JDialog {

	/**
	 * Stays NO unless OK is pressed, so closing the window or pressing Cancel both count as no
	 * choice.
	 */
	private DialogResult result = DialogResult.NO;

	/**
	 * The caller's model object is installed directly, so removing the element also changes the
	 * caller's model. A caller that still needs the full list must pass a copy.
	 */
	public SelectElementInList(DefaultListModel model, Object element) {
		super(MainForm.getInstance(), true);
		initComponents();
		exInitComponents(model, element);
		// Runs after the model is set. A freshly installed model has no selection, so OK starts
		// disabled.
		verifyInvariant();
	}

	private void exInitComponents(DefaultListModel model, Object element) {
		// DefaultListModel.removeElement removes only the first matching entry. If the element is
		// absent the model is left unchanged; if it appears twice, one copy stays selectable.
		model.removeElement(element);
		priorityList.setModel(model);
		ControlKeyBinding.bind(okButton, okAction);
		ControlKeyBinding.bind(cancelButton, cancelAction);
	}

	/**
	 * The rule kept here is that OK is enabled exactly when a row is selected. It is rechecked on
	 * every selection change.
	 */
	private void verifyInvariant() {
		okButton.setEnabled(!priorityList.isSelectionEmpty());
	}

	public void showDialog() {
		pack();
		setVisible(true);
	}

	/**
	 * Returns null when the dialog was cancelled or nothing is selected. The selection is still
	 * readable after dispose because the list component object remains in memory.
	 */
	public Object getSelected() {
		if (priorityList.isSelectionEmpty() || result == DialogResult.NO) return null;
		return priorityList.getSelectedValue();
	}

	public DialogResult getResult() {
		return result;
	}

	/**
	 * Removes the element from the model, shows the dialog, waits for it to close and returns the
	 * chosen replacement or null. The model passed in stays without the element afterwards.
	 */
	public static Object getWithoutOne(DefaultListModel model, Object element) {
		SelectElementInList dialog = new SelectElementInList(model, element);
		dialog.showDialog();
		return dialog.getSelected();
	}

	private void priorityListValueChanged(ListSelectionEvent e) {
		verifyInvariant();
	}

	private void initComponents() {
		dialogPane = new JPanel();
		contentPanel = new JPanel();
		label1 = new JLabel();
		scrollPane1 = new JScrollPane();
		priorityList = new JList();
		buttonBar = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		okAction = new OkAction();
		cancelAction = new CancelAction();
		CellConstraints cc = new CellConstraints();

		//======== this ========
		setTitle("\u0412\u044b\u0431\u043e\u0440 \u0442\u043e\u0433\u043e, \u0447\u0435\u043c \u0437\u0430\u043c\u0435\u043d\u0438\u0442\u0441\u044f \u0443\u0434\u0430\u043b\u044f\u0435\u043c\u044b\u0439");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== dialogPane ========
		{
			dialogPane.setBorder(Borders.DIALOG_BORDER);
			dialogPane.setLayout(new BorderLayout());

			//======== contentPanel ========
			{
				contentPanel.setLayout(new FormLayout(
					"default:grow",
					"default, fill:default:grow"));

				//---- label1 ----
				label1.setText("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0438\u0437 \u0441\u043f\u0438\u0441\u043a\u0430 \u044d\u043b\u0435\u043c\u0435\u043d\u0442, \u043a\u043e\u0442\u043e\u0440\u044b\u043c \u0437\u0430\u043c\u0435\u043d\u0438\u0442\u0441\u044f \u0443\u0434\u0430\u043b\u044f\u0435\u043c\u044b\u0439:");
				contentPanel.add(label1, cc.xy(1, 1));

				//======== scrollPane1 ========
				{

					//---- priorityList ----
					priorityList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					priorityList.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
					priorityList.setToolTipText("\u0421\u043f\u0438\u0441\u043e\u043a \u0434\u043b\u044f \u0432\u044b\u0431\u043e\u0440\u0430 \u044d\u043b\u0435\u043c\u0435\u043d\u0442\u0430, \u043a\u043e\u0442\u043e\u0440\u044b\u043c \u0437\u0430\u043c\u0435\u043d\u0438\u0442\u044c\u0441\u044f \u0443\u0434\u0430\u043b\u044f\u0435\u043c\u044b\u0439");
					priorityList.addListSelectionListener(new ListSelectionListener() {
						@Override
						public void valueChanged(ListSelectionEvent e) {
							priorityListValueChanged(e);
						}
					});
					scrollPane1.setViewportView(priorityList);
				}
				contentPanel.add(scrollPane1, cc.xy(1, 2));
			}
			dialogPane.add(contentPanel, BorderLayout.CENTER);

			//======== buttonBar ========
			{
				buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
				// The glue column absorbs spare width, which right-aligns OK in column 2 and
				// Cancel in column 4, separated by a related gap.
				buttonBar.setLayout(new FormLayout(
					new ColumnSpec[] {
						FormFactory.GLUE_COLSPEC,
						FormFactory.BUTTON_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.BUTTON_COLSPEC
					},
					RowSpec.decodeSpecs("pref")));

				//---- okButton ----
				okButton.setAction(okAction);
				buttonBar.add(okButton, cc.xy(2, 1));

				//---- cancelButton ----
				cancelButton.setAction(cancelAction);
				cancelButton.setText("\u041e\u0442\u043c\u0435\u043d\u0430");
				buttonBar.add(cancelButton, cc.xy(4, 1));
			}
			dialogPane.add(buttonBar, BorderLayout.SOUTH);
		}
		contentPane.add(dialogPane, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(getOwner());
	}

	private JPanel dialogPane;
	private JPanel contentPanel;
	private JLabel label1;
	private JScrollPane scrollPane1;
	private JList priorityList;
	private JPanel buttonBar;
	private JButton okButton;
	private JButton cancelButton;
	private OkAction okAction;
	private CancelAction cancelAction;

	/**
	 * Enter is the accelerator. Setting result to YES before dispose lets getSelected return the
	 * selection once the blocked showDialog returns.
	 */
	private class OkAction extends AbstractAction {
		private OkAction() {
			putValue(NAME, "OK");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			putValue(ACTION_COMMAND_KEY, "okAction");
		}

		public void actionPerformed(ActionEvent e) {
			result = DialogResult.YES;
			dispose();
		}
	}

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
