/*
 * Lets the user edit a task's time constraints in a dialog with three exclusive radio buttons,
 * each switching a CardLayout card: no constraints, a one-time interval, or a regular schedule.
 * The constructor fills both editor cards from the task's current Shedule and picks the starting
 * card. Ok builds a new Shedule with SheduleBuilder from the selected card, stores it on the task
 * and runs the callback. Cancel drops the edits. Editors are kept per task through the inherited
 * isContains, getAlreadyCreated, add and remove calls. An editor is added in create and removed on
 * Ok, on Cancel or when its window closes.
 */
package com.daldabex.ui.edit;

import com.daldabex.data.Shedule;
import com.daldabex.data.SheduleBuilder;
import com.daldabex.data.Task;
import com.daldabex.exceptions.SheduleException;
import com.daldabex.ui.common.Callback;
import com.daldabex.ui.common.WindowBoundsSaver;
import com.daldabex.ui.dialogs.DialogMessage;
import com.daldabex.ui.dialogs.masters.createIdea.OneTimeAction;
import com.daldabex.ui.dialogs.masters.createIdea.RegularAction;
import com.daldabex.util.ControlKeyBinding;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.CardLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

public class TimeEdit extends Singleton{
	private JRadioButton no;
	private JPanel mainPanel;
	private JRadioButton oneTime;
	private JRadioButton manyTimes;
	private JPanel timePanel;
	private RegularAction regularAction;
	private OneTimeAction oneTimeAction;
	private JButton okButton;
	private JButton cancelButton;
	
	private Shedule shedule;
	private Task task;
	private JDialog dialog;
	private Callback callback;
	
	/**
	 * If an editor for this task is still registered, it is returned as is and the callback given
	 * here is not used; the first editor's callback stays in effect.
	 */
	public static TimeEdit create(Task task, Callback callback){
		if(isContains(task)){
			return (TimeEdit) getAlreadyCreated(task);
		} else {
			TimeEdit result = new TimeEdit(task, callback);
			add(task, result);
			return result;
		}
	}
	
	public static boolean alreadyShowed(Task task){
		return isContains(task);
	}
	
	/**
	 * $$$setupUI$$$ must run first because every later step uses the components it creates. The
	 * cards are filled and the starting card chosen before any item listener is attached, so the
	 * setSelected in showCorrectPanel fires no handler and showCorrectPanel shows the card itself.
	 */
	private TimeEdit(Task task, Callback callback) {
		$$$setupUI$$$();
		this.task = task;
		shedule = task.getShedule();
		this.callback = callback;
		
		initOneTimePanel();
		initManyTimesPanel();
		
		showCorrectPanel();
		
		// The three handlers don't check whether the event is a select or a deselect; each just
		// shows its own button's card.
		no.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				showPanel("noConstraints");
			}
		});
		
		oneTime.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				showPanel("oneTime");
			}
		});
		
		manyTimes.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				showPanel("regular");
			}
		});
		
		// setAction takes the button text from NAME, so the "Отмена" text set during UI setup
		// becomes "Cancel" here.
		cancelButton.setAction(new AbstractAction() {
			{
				putValue(NAME, "Cancel");
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
				putValue(ACTION_COMMAND_KEY, "cancelAction");
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				cancelAction();
			}
		});
		ControlKeyBinding.bind(cancelButton, cancelButton.getAction());
		
		okButton.setAction(new AbstractAction() {
			{
				putValue(NAME, "Ok");
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
				putValue(ACTION_COMMAND_KEY, "okAction");
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				okAction();
			}
		});
		ControlKeyBinding.bind(okButton, okButton.getAction());
	}

	/**
	 * If applyChanges throws, the task keeps its old shedule, the callback is not run, and the
	 * dialog stays open and registered so the user can correct the input.
	 */
	private void okAction() {
		try {
			applyChanges();
			remove(task);
			dialog.dispose();
		} catch (SheduleException e) {
			DialogMessage.errorMessage(e.getMessage());
		}
	}
	
	private void cancelAction(){
		shedule = null;
		remove(task);
		dialog.dispose();
	}
	
	/**
	 * -1 is passed as the seance hour when the shedule reports only a day limitation, so no hour
	 * is read from it in that case.
	 */
	private void initManyTimesPanel(){
		int seanseHour = -1;
		if(!shedule.isSeanseOnlyDayLimitation()){
			seanseHour = shedule.getSeanseHour();
		}
		regularAction.init(shedule.getStartDate(), shedule.getFinishDate(), seanseHour, shedule.getDayNumbers());
	}
	
	private void initOneTimePanel(){
		oneTimeAction.init(shedule.getInterval());
	}
	
	/**
	 * The checks run in order: with time limitation off the "no" card wins, even if a schedule
	 * exists; otherwise an existing schedule selects the regular card, and anything else falls to
	 * the one-time card.
	 */
	private void showCorrectPanel(){
		if(!shedule.isTimeLimitationOn()){
			no.setSelected(true);
			showPanel("noConstraints");
		} else if(shedule.hasShedule()){
			manyTimes.setSelected(true);
			showPanel("regular");
		} else {
			oneTime.setSelected(true);
			showPanel("oneTime");
		}
	}
	
	private void showPanel(String s){
		CardLayout cardLayout = 
			(CardLayout) timePanel.getLayout();
		cardLayout.show(timePanel, s);
	}
	
	/**
	 * A new dialog is built on each call. Closing it from the title bar goes through cancelAction,
	 * so the registration is removed there too, as it is when the owner disposes it.
	 */
	public void show(JDialog parent){
		// A JDialog built from an owner and a title is modeless, so setVisible returns at once and
		// the result arrives later through okAction.
		dialog = new JDialog(parent, "Ограничения");
		dialog.setContentPane(mainPanel);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancelAction();
			}
			// Closing the task editor disposes this window too, without windowClosing.
			@Override
			public void windowClosed(WindowEvent e) {
				remove(task);
			}
		});
		WindowBoundsSaver.register(dialog, "time");
		dialog.pack();
		dialog.setVisible(true);
	}
	
	/**
	 * A fresh builder is filled only from the card whose radio button is selected. With "no"
	 * selected, nothing is set before createShedule. The task gets the new shedule and the
	 * callback runs only if createShedule does not throw.
	 */
	private void applyChanges() throws SheduleException{
		SheduleBuilder builder = new SheduleBuilder();
		if(oneTime.isSelected()){
			builder.setInterval(oneTimeAction.getInterval());
		} else if(manyTimes.isSelected()){
			Calendar start = regularAction.getStartCalendar();
			Calendar finish = regularAction.getFinishCalendar();
			int[] days = regularAction.getDays();
			
			builder.setStartAndFinishDate(start, finish);
			if(regularAction.useSeanseHour()){
				builder.setSeanseHour(regularAction.getSeanseHour());
			}
			// Masks are copied from the shedule loaded when the editor was built, while the day
			// elements below are rewritten from the form.
			builder.setMasks(shedule.getMasks());
			// All seven elements are cleared first, so only the days that getDays returns end up
			// true. For example, days {1, 3} leave 1 and 3 set and clear 2, 4, 5, 6 and 7, even if
			// the old masks had them set.
			for(int i = 1; i <= 7; i++){
				builder.setElement(i, false);
			}
			for(int i = 0; i < days.length; i++){
				builder.setElement(days[i], true);
			}
		}
		task.setShedule(builder.createShedule());
		callback.eval();
	}
	
	// construct
	private void $$$setupUI$$$() {
		mainPanel = new JPanel();
		// Columns 1, 3 and 5 hold the content, with 4dlu gaps between them; row 3 is the only
		// growing row.
		mainPanel.setLayout(new FormLayout(
				"fill:d:noGrow,left:4dlu:noGrow,fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:max(d;4px):noGrow",
				"center:d:noGrow,top:4dlu:noGrow,center:d:grow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
		mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEmptyBorder(), null,
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, null,
				null));
		no = new JRadioButton();
		// This default only holds until the constructor's showCorrectPanel selects the button that
		// matches the task.
		no.setSelected(true);
		no.setText("Нет ограничений");
		mainPanel.add(no, new CellConstraints(1, 1, 1, 1,
				CellConstraints.DEFAULT,
				CellConstraints.DEFAULT,
				new Insets(0, 0, 0, 0)));
		oneTime = new JRadioButton();
		oneTime.setText("Разовое действие");
		mainPanel.add(oneTime, new CellConstraints(3, 1, 1, 1,
				CellConstraints.DEFAULT,
				CellConstraints.DEFAULT,
				new Insets(0, 0, 0, 0)));
		manyTimes = new JRadioButton();
		manyTimes.setText("Регулярное действие");
		mainPanel.add(manyTimes, new CellConstraints(5, 1, 1, 1,
				CellConstraints.DEFAULT,
				CellConstraints.DEFAULT,
				new Insets(0, 0, 0, 0)));
		timePanel = new JPanel();
		timePanel.setLayout(new CardLayout(0, 0));
		// The card panel spans all five columns in the growing row, so it takes any extra height
		// the dialog gets.
		mainPanel.add(timePanel, new CellConstraints(1, 3, 5, 1,
				CellConstraints.DEFAULT,
				CellConstraints.FILL,
				new Insets(0, 0, 0, 0)));
		timePanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEmptyBorder(), null,
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, null,
				null));
		oneTimeAction = new OneTimeAction();
		// The card names "oneTime", "regular" and "noConstraints" must match the strings passed to
		// showPanel, or CardLayout.show will not switch cards.
		timePanel.add(oneTimeAction, "oneTime");
		regularAction = new RegularAction();
		timePanel.add(regularAction, "regular");
		final JPanel panel1 = new JPanel();
		panel1.setLayout(new FormLayout("fill:d:grow",
				"center:d:grow"));
		timePanel.add(panel1, "noConstraints");
		final JPanel panel2 = new JPanel();
		panel2
		.setLayout(new FormLayout(
				"fill:d:noGrow,left:4dlu:noGrow,fill:max(d;4px):noGrow",
				"center:d:noGrow"));
		// Grouping columns 1 and 3 gives the Ok and Cancel columns equal width.
		int[][] groupsArray = new int[1][];
		int[] groups1 = {1,3};
		groupsArray[0] = groups1;
		FormLayout layout = (FormLayout) panel2.getLayout(); 
		layout.setColumnGroups(groupsArray);
		mainPanel.add(panel2, new CellConstraints(1, 5, 5, 1,
				CellConstraints.RIGHT,
				CellConstraints.DEFAULT,
				new Insets(0, 0, 0, 0)));
		panel2.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEmptyBorder(), null,
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, null,
				null));
		okButton = new JButton();
		// Replaced by the action's NAME when the constructor calls setAction.
		okButton.setText("Ok");
		panel2.add(okButton, new CellConstraints(1, 1, 1, 1,
				CellConstraints.FILL,
				CellConstraints.DEFAULT,
				new Insets(0, 0, 0, 0)));
		cancelButton = new JButton();
		cancelButton.setText("Отмена");
		panel2.add(cancelButton, new CellConstraints(3, 1, 1, 1,
				CellConstraints.RIGHT,
				CellConstraints.DEFAULT,
				new Insets(0, 0, 0, 0)));
		// The group makes the three radio buttons mutually exclusive; selecting one deselects the
		// others.
		final ButtonGroup buttonGroup;
		buttonGroup = new ButtonGroup();
		buttonGroup.add(no);
		buttonGroup.add(oneTime);
		buttonGroup.add(manyTimes);
	}

	/**
	 * Returns the same panel that show() installs as the dialog content.
	 */
	public JComponent $$$getRootComponent$$$() {
		return mainPanel;
	}
}
