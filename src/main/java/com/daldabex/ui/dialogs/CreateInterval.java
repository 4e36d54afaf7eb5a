/*
 * Modal dialog that asks for a start and a finish date and time and builds an Interval from them.
 * showDialog blocks in setVisible until OK or Cancel disposes the window, then returns the dialog
 * so the caller can read isOk and getInterval. Components are created lazily by their getters,
 * which lets the constructor fill in the dates before the layout is built. OK stores whatever
 * createInterval returns, which is null when the Interval constructor rejects the pair, so a
 * rejected range reads the same as Cancel.
 */
package com.daldabex.ui.dialogs;

import com.daldabex.exceptions.SheduleException;
import com.daldabex.model.Time;
import com.daldabex.ui.common.JTimePanel;
import com.daldabex.ui.main.MainForm;
import com.daldabex.util.ControlKeyBinding;
import com.daldabex.util.Interval;
import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

public class CreateInterval extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JDateChooser startDate = null;
	private JPanel startPanel = null;
	private JLabel startDateLabel = null;
	private JLabel startTimeLabel = null;
	private JTimePanel startTime=null;
	private JPanel finishPanel = null;
	private JDateChooser finishDate = null;
	private JLabel finishDateLabel = null;
	private JLabel finishTimeLabel = null;
	private JTimePanel finishTime=null;
	private JPanel buttonPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	/**
	 * Stays null until OK produces an interval; isOk is true exactly when this is set.
	 */
	private Interval interval=null;
	public CreateInterval(Interval period) {
		// Modal with the main form as owner, so setVisible in showDialog does not return until the
		// dialog is disposed.
		super(MainForm.getInstance(), true);
		// Runs before initialize: the lazy getters create the choosers and time panels here, and
		// initialize later places those same instances.
		setDatesAndTimes(period);
		initialize();
	}

	public static CreateInterval showDialog(Interval period){
		CreateInterval dialog = new CreateInterval(period);
		// pack replaces the fixed 250 by 218 size set in initialize with the layout's preferred
		// size.
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
		return dialog;
	}
	public static CreateInterval showDialog() {
		Calendar now=Calendar.getInstance();
		// Both ends come from the same current moment, so the dialog opens with identical start
		// and finish fields.
		return showDialog(Interval.create(now, now));
	}
	/**
	 * Each end takes its date and its time from the same Calendar of the period; createInterval
	 * later merges them back into one Calendar per end.
	 */
	private void setDatesAndTimes(Interval period) {
		getStartDate().setCalendar(period.getStart());
		getFinishDate().setCalendar(period.getFinish());
		getStartTime().setTime(period.getStart());
		getFinishTime().setTime(period.getFinish());
	}
	public Interval getInterval(){
		return interval;
	}
	public boolean isOk() {
		return interval!=null;
	}
	private void initialize() {
		this.setSize(250, 218);
		this.setTitle("Запись");
		this.setContentPane(getJContentPane());
	}

	/**
	 * Stacks three blocks in one column: the start panel keeps default constraints and, as the
	 * first component added, lands in the top cell; the finish panel is at row 1 with a 5-pixel
	 * top gap; the buttons are at row 2, anchored right.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints buttonPanelConstraints = new GridBagConstraints();
			buttonPanelConstraints.gridx = 0;
			buttonPanelConstraints.anchor = GridBagConstraints.EAST;
			buttonPanelConstraints.gridy = 2;
			GridBagConstraints finishPanelConstraints = new GridBagConstraints();
			finishPanelConstraints.gridx = 0;
			finishPanelConstraints.insets = new Insets(5, 0, 0, 0);
			finishPanelConstraints.gridy = 1;
			GridBagConstraints startPanelConstraints = new GridBagConstraints();
			startPanelConstraints.gridheight = 1;
			startPanelConstraints.gridwidth = 1;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getStartPanel(), startPanelConstraints);
			jContentPane.add(getFinishPanel(), finishPanelConstraints);
			jContentPane.add(getButtonPanel(), buttonPanelConstraints);
		}
		return jContentPane;
	}
	private JDateChooser getStartDate() {
		if(startDate==null){
			startDate=new JDateChooser();
		}
		return startDate;
	}

	private JPanel getStartPanel() {
		if(startPanel==null){
			GridBagConstraints startTimeFieldConstraints = new GridBagConstraints();
			startTimeFieldConstraints.gridx = 1;
			startTimeFieldConstraints.insets = new Insets(3, 3, 3, 3);
			startTimeFieldConstraints.gridy = 2;
			GridBagConstraints startTimeLabelConstraints = new GridBagConstraints();
			startTimeLabelConstraints.gridx = 0;
			startTimeLabelConstraints.gridy = 2;
			startTimeLabel = new JLabel();
			startTimeLabel.setText("Время");
			GridBagConstraints startDateLabelConstraints = new GridBagConstraints();
			startDateLabelConstraints.gridx = 0;
			startDateLabelConstraints.anchor = GridBagConstraints.NORTH;
			startDateLabelConstraints.gridy = 1;
			startDateLabel = new JLabel();
			startDateLabel.setText("Дата");
			// Date row is row 1 and time row is row 2, with labels in column 0 and fields in
			// column 1; ipadx 57 makes the chooser 57 pixels wider than its minimum width, and
			// fill stretches it across the column.
			GridBagConstraints startDateFieldConstraints = new GridBagConstraints();
			startDateFieldConstraints.insets = new Insets(3, 3, 0, 3);
			startDateFieldConstraints.gridy = 1;
			startDateFieldConstraints.ipadx = 57;
			startDateFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			startDateFieldConstraints.gridx = 1;
			startPanel = new JPanel();
			startPanel.setLayout(new GridBagLayout());
			startPanel.setBorder(BorderFactory.createTitledBorder(null, "Начало", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Microsoft Sans Serif", Font.PLAIN, 11), Color.black));
			startPanel.add(getStartDate(), startDateFieldConstraints);
			startPanel.add(startDateLabel, startDateLabelConstraints);
			startPanel.add(startTimeLabel, startTimeLabelConstraints);
			startPanel.add(getStartTime(), startTimeFieldConstraints);
		}
		return startPanel;
	}
	private JTimePanel getStartTime() {
		if(startTime==null){
			startTime=new JTimePanel();
		}
		return startTime;
	}
	/**
	 * Mirrors getStartPanel with the finish components under a different title.
	 */
	private JPanel getFinishPanel() {
		if(finishPanel==null){
			GridBagConstraints finishTimeFieldConstraints = new GridBagConstraints();
			finishTimeFieldConstraints.insets = new Insets(3, 3, 3, 3);
			finishTimeFieldConstraints.gridy = 2;
			finishTimeFieldConstraints.gridx = 1;
			GridBagConstraints finishTimeLabelConstraints = new GridBagConstraints();
			finishTimeLabelConstraints.gridx = 0;
			finishTimeLabelConstraints.gridy = 2;
			finishTimeLabel = new JLabel();
			finishTimeLabel.setText("Время");
			GridBagConstraints finishDateLabelConstraints = new GridBagConstraints();
			finishDateLabelConstraints.anchor = GridBagConstraints.NORTH;
			finishDateLabelConstraints.gridy = 1;
			finishDateLabelConstraints.gridx = 0;
			finishDateLabel = new JLabel();
			finishDateLabel.setText("Дата");
			GridBagConstraints finishDateFieldConstraints = new GridBagConstraints();
			finishDateFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			finishDateFieldConstraints.gridx = 1;
			finishDateFieldConstraints.gridy = 1;
			finishDateFieldConstraints.ipadx = 57;
			finishDateFieldConstraints.insets = new Insets(3, 3, 0, 3);
			finishPanel = new JPanel();
			finishPanel.setLayout(new GridBagLayout());
			finishPanel.setBorder(BorderFactory.createTitledBorder(null, "Конец", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Microsoft Sans Serif", Font.PLAIN, 11), Color.black));
			finishPanel.add(getFinishDate(), finishDateFieldConstraints);
			finishPanel.add(finishDateLabel, finishDateLabelConstraints);
			finishPanel.add(finishTimeLabel, finishTimeLabelConstraints);
			finishPanel.add(getFinishTime(), finishTimeFieldConstraints);
		}
		return finishPanel;
	}
	private JDateChooser getFinishDate() {
		if(finishDate==null){
			finishDate=new JDateChooser();
		}
		return finishDate;
	}
	private JTimePanel getFinishTime() {
		if(finishTime==null){
			finishTime=new JTimePanel();
		}
		return finishTime;
	}
	/**
	 * OK comes first with 20 extra pixels of width and 5-pixel gaps above, below and to its right;
	 * Cancel keeps default constraints and follows it in the same row.
	 */
	private JPanel getButtonPanel() {
		if(buttonPanel==null){
			GridBagConstraints cancelConstraints = new GridBagConstraints();
			cancelConstraints.insets = new Insets(0, 0, 0, 0);
			GridBagConstraints okConstraints = new GridBagConstraints();
			okConstraints.ipadx = 20;
			okConstraints.insets = new Insets(5, 0, 5, 5);
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.add(getOkButton(), okConstraints);
			buttonPanel.add(getCancelButton(), cancelConstraints);
		}
		return buttonPanel;
	}
	private JButton getOkButton() {
		if(okButton==null){
			// A local class, so actionPerformed can assign the enclosing dialog's interval field.
			class OkAction extends AbstractAction {
				public OkAction() {
					this.putValue(Action.NAME, "Ok");
					this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
					this.putValue(Action.ACTION_COMMAND_KEY, "okAction");
				}

				public void actionPerformed(ActionEvent e) {
					// The dialog closes even when createInterval returns null after its error
					// message, leaving isOk false.
					interval=createInterval();
					CreateInterval.this.dispose();
				}

			}
			OkAction okAction=new OkAction();
			okButton = new JButton();
			okButton.setAction(okAction);
			// setAction already took the button text from the action's NAME; this call replaces it
			// with the visible label.
			okButton.setText("OK");
			ControlKeyBinding.bind(okButton, okAction);
		}
		return okButton;
	}
	/**
	 * Combines each date chooser's Calendar with its time panel's Calendar via
	 * Time.mergeDateAndTime; if the Interval constructor throws SheduleException, an error message
	 * is shown and null is returned.
	 */
	private Interval createInterval() {
		Calendar start=Time.mergeDateAndTime(getStartDate().getCalendar(), getStartTime().getCalendar());
		Calendar finish=Time.mergeDateAndTime(getFinishDate().getCalendar(), getFinishTime().getCalendar());
		try {
			return new Interval(start,finish);
		} catch (SheduleException e) {
			DialogMessage.errorMessage("Финиш не может быть раньше старта");
		}
		return null;
	}
	private JButton getCancelButton() {
		if(cancelButton==null){
			class CloseAction extends AbstractAction {
				public CloseAction() {
					this.putValue(Action.NAME, "Cancel");
					this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
					this.putValue(Action.ACTION_COMMAND_KEY, "cancelAction");
				}

				/**
				 * Cancel only disposes, so interval keeps its null and isOk reports false.
				 */
				public void actionPerformed(ActionEvent e) {
					CreateInterval.this.dispose();
				}

			}
			CloseAction closeAction=new CloseAction();
			cancelButton = new JButton();
			cancelButton.setAction(closeAction);
			cancelButton.setText("Отмена");
			ControlKeyBinding.bind(cancelButton, closeAction);
		}
		return cancelButton;
	}

}
