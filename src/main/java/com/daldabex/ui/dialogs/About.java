/*
 * Builds a small about dialog with a title label above a logo image and an OK button that disposes
 * it. showDialog uses the ownerless constructor, so centring relative to a null owner places it in
 * the middle of the screen. The public constructor attaches the dialog to a given owner but leaves
 * showing it to the caller. Both the OK button and the window's close box dispose it.
 */
package com.daldabex.ui.dialogs;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class About extends JDialog {
	private JPanel dialogPane;
	private JPanel contentPanel;
	private JLabel label2;
	private JLabel label1;
	private JPanel buttonBar;
	private JButton okButton;

	private About() {
		// The cast selects the Frame overload of the JDialog constructor; a bare null would be
		// ambiguous between the Frame, Dialog and Window overloads.
		super((JFrame) null);
		initComponents();
	}

	public About(Dialog owner) {
		super(owner);
		initComponents();
	}

	public static void showDialog(){
		About about = new About();
		// initComponents has already packed; this second pack recomputes the size just before
		// showing.
		about.pack();
		about.setVisible(true);
	}
	private void okButtonAction(ActionEvent e) {
		this.dispose();
	}

	private void initComponents() {
		// JFormDesigner - Component initialization - DO NOT MODIFY //GEN-BEGIN:initComponents
		dialogPane = new JPanel();
		contentPanel = new JPanel();
		label2 = new JLabel();
		label1 = new JLabel();
		buttonBar = new JPanel();
		okButton = new JButton();
		CellConstraints cc = new CellConstraints();

		// ======== this ========
		setTitle("О программе");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		// ======== dialogPane ========
		dialogPane.setBorder(Borders.DIALOG_BORDER);
		dialogPane.setLayout(new BorderLayout());

		// ======== contentPanel ========
		contentPanel.setLayout(new FormLayout(
			"center:200dlu:grow",
			"default, 150dlu:grow"));

		// ---- label2 ----
		label2.setText("A-Vix| TM-Helper 2");
		contentPanel.add(label2, cc.xywh(1, 1, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

		// ---- label1 ----
		label1.setIcon(new ImageIcon(getClass().getResource("/com/daldabex/ui/icons/logo.png")));
		contentPanel.add(label1, cc.xywh(1, 2, 1, 1, CellConstraints.CENTER, CellConstraints.CENTER));
		dialogPane.add(contentPanel, BorderLayout.CENTER);

		// ======== buttonBar ========
		buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
		// The glue column absorbs spare width, pushing the OK button in the second column to the
		// right edge.
		buttonBar.setLayout(new FormLayout(
			new ColumnSpec[] {
				FormFactory.GLUE_COLSPEC,
				FormFactory.BUTTON_COLSPEC
			},
			RowSpec.decodeSpecs("pref")));

		// ---- okButton ----
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButtonAction(e);
			}
		});
		buttonBar.add(okButton, cc.xy(2, 1));
		dialogPane.add(buttonBar, BorderLayout.SOUTH);
		contentPane.add(dialogPane, BorderLayout.CENTER);
		pack();
		// Runs after pack so the final size is known when centring.
		setLocationRelativeTo(getOwner());
		// JFormDesigner - End of component initialization  //GEN-END:initComponents
	}
}
