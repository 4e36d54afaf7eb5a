package com.daldabex.ui.stat;

import com.daldabex.data.GlobalIdeasCollection;
import com.daldabex.data.Task;
import com.daldabex.model.Program;
import com.daldabex.model.Time;
import com.daldabex.ui.common.CheckBoxList;
import com.daldabex.util.Interval;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * Окно, отображающее статистику выполнения регулярных задач.
 * 
 */
public class RegularTaskStat extends JPanel
{
	/**
	 * The checked tasks are exactly the rows of the statistics table; fillTable reads the check
	 * state again on every call.
	 */
	private CheckBoxList<Task> listOfTasks = null;

	private JPanel buttonsPanel = null;
	private JButton prevButton = null;
	private JButton nextButton = null;

	private JPanel distance = null;
	private JRadioButton week = null;
	private JRadioButton month = null;

	private Program program = Program.getInstance();

	/**
	 * It is replaced, never edited, on every mode switch or step. It is null until setCurrentWeek
	 * runs in the constructor, so setTimeRangeLabel, fillTable and the step methods must not run
	 * before that.
	 */
	private Interval period = null; // Текущий отображаемый период времени.

	private JLabel timeRange = null;

	private JScrollPane tableScroll = null;
	private RegularTaskStatTable statTable = null;

	/**
	 * The order matters: initialize builds every component the later steps use, the task list is
	 * filled before the first fillTable, and setCurrentWeek gives period its first value.
	 */
	public RegularTaskStat()
	{
		super();
		initialize();
		reinitListOfTasks();
		// По умолчанию отображаем статистику выполнения регулярных задач за
		// текущую неделю.
		setCurrentWeek();
	}

	/**
	 * Перечитывает список регулярных задач, сохраняя отмеченные задачи, и
	 * перезаполняет таблицу.
	 */
	public void reinit()
	{
		reinitListOfTasks();
		fillTable();
	}

	/**
	 * The selection is captured before setModel because replacing the model replaces the list
	 * contents. It is then reapplied by value, so a task that is still in the list keeps its check
	 * mark.
	 */
	private void reinitListOfTasks()
	{
		// Получаем текущий список регулярных задач.
		GlobalIdeasCollection allIdeasAndTasks = program.getIdeas();
		ArrayList<Task> allRegularTasks = allIdeasAndTasks.getRegularTasks();

		// Выделенные задачи перечитанного списка будут теми,
		// которые были изначально выделены в старом списке.
		ArrayList<Task> selectedTasks = getListOfTasks().getSelectedElements();

		// Перечитываем содержимое списка задач.
		getListOfTasks().setModel(allRegularTasks.toArray());
		getListOfTasks().setSelectedValues(selectedTasks);
	}

	private void setTimeRangeLabel()
	{
		getTimeRange().setText(period.toString());
	}

	private void nextPeriodOfTime()
	{
		// The step size comes from the radio button, not from the length of period. A week step
		// therefore always moves exactly 7 days.
		if (week.isSelected())
		{
			// Получим дату первого дня недели, идущей после отображаемой, и сдвигаем
			// интервал.
			Calendar startOfWeek = period.getStart();
			// For example, a week starting on the 3rd moves to a week starting on the 10th.
			Time.addDays(startOfWeek, 7);
			period = Interval.getWeekIntervalFrom(startOfWeek);
		}
		else
		{
			// Т.к. число дней в месяцах разное, сдвигаем интервал
			// на следующий календарный месяц целиком.
			Calendar start = Time.getFirstDayOfNextMonth(period.getStart());
			// The finish is derived from the new start, so a step from March gives 1 April to 30
			// April.
			Calendar finish = Time.getLastDayOfCurrentMonth(start);
			period = Interval.create(start, finish);
		}

		setTimeRangeLabel();
		fillTable();
	}

	private void prevPeriodOfTime()
	{
		if (week.isSelected())
		{
			// Получим дату первого дня недели, идущей перед отображаемой, и сдвигаем
			// интервал.
			Calendar startOfWeek = period.getStart();
			Time.addDays(startOfWeek, -7);
			period = Interval.getWeekIntervalFrom(startOfWeek);
		}
		else
		{
			// Т.к. число дней в месяцах разное, сдвигаем интервал
			// на предыдущий календарный месяц целиком.
			Calendar start = Time.getFirstDayOfPrevMonth(period.getStart());
			Calendar finish = Time.getLastDayOfCurrentMonth(start);
			period = Interval.create(start, finish);
		}

		setTimeRangeLabel();
		fillTable();
	}

	/**
	 * This resets to the interval from Interval.PupularType.Week instead of shifting the displayed
	 * one. It also relabels the step buttons for weeks.
	 */
	private void setCurrentWeek()
	{
		period = Interval.PupularType.Week.toInterval();
		setTimeRangeLabel();
		getPrevButton().setText("Предыдущая неделя");
		getNextButton().setText("Следующая неделя");
		fillTable();
	}

	/**
	 * Same as setCurrentWeek, but for the month interval and month labels.
	 */
	private void setCurrentMonth()
	{
		period = Interval.PupularType.Month.toInterval();
		setTimeRangeLabel();
		getPrevButton().setText("Предыдущий месяц");
		getNextButton().setText("Следующий месяц");
		fillTable();
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize()
	{
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		gridBagConstraints.gridx = 1;
		
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.fill = GridBagConstraints.NONE;
		gridBagConstraints3.weightx = 0.0D;
		gridBagConstraints3.weighty = 0.0;
		gridBagConstraints3.gridy = 0;
		
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.anchor = GridBagConstraints.EAST;
		gridBagConstraints2.fill = GridBagConstraints.NONE;
		gridBagConstraints2.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints2.insets = new Insets(0, 0, 3, 3);
		gridBagConstraints2.gridx = GridBagConstraints.RELATIVE;
		
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.fill = GridBagConstraints.NONE;
		gridBagConstraints1.gridwidth = 1;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(5, 0, 5, 5);
		gridBagConstraints1.gridy = 2;
		
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints4.gridy = 0;
		gridBagConstraints4.weightx = 0.0;
		gridBagConstraints4.weighty = 1.0;
		gridBagConstraints4.gridheight = 3;
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints4.gridx = 0;
		
		this.setLayout(new GridBagLayout());
		this.setBackground(Color.WHITE);
		this.setSize(new Dimension(306, 200));
		// The task list sits in column 0 and spans rows 0 to 2. Column 1 holds the mode buttons in
		// row 0, the table in row 1 and the step buttons in row 2. Only the list and the table get
		// vertical weight.
		this.add(getListOfTasks(), gridBagConstraints4);
		this.add(getButtonsPanel(), gridBagConstraints1);
		this.add(getDistance(), gridBagConstraints3);
		this.add(getTableScroll(), gridBagConstraints);

		// Два радиобаттона должны быть в одной группе (т.е. нельзя выбрать сразу оба
		// варианта).
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(getWeek());
		buttonGroup.add(getMonth());
	}

	/**
	 * Получить список задач, находящихся в левой части окна.
	 * 
	 * @return список задач, находящийся в левой части окна.
	 */
	private CheckBoxList<Task> getListOfTasks()
	{
		if (listOfTasks == null)
		{
			listOfTasks = new CheckBoxList<Task>();
			listOfTasks.setBackground(Color.white);

			TitledBorder titledBorder = BorderFactory.createTitledBorder(null, "Задачи",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
					new Font("Microsoft Sans Serif", Font.PLAIN, 11), Color.black);
			listOfTasks.setBorder(titledBorder);
			// Only the width of 200 matters here; the height comes from the vertical fill of its
			// grid cell.
			listOfTasks.setPreferredSize(new Dimension(200, 0));
			listOfTasks.addMouseListener(new MouseAdapter()
			{
				// Refreshing on release makes the table follow check changes made with the mouse.
				public void mouseReleased(MouseEvent e)
				{
					// При изменении набора задач, следует перерисовать
					// таблицу.
					fillTable();
				}
			});
		}
		return listOfTasks;
	}

	private void fillTable()
	{
		// Each call builds a new table model, so the column count follows the current period
		// length.
		ArrayList<Task> selectedTasks = getListOfTasks().getSelectedElements();
		getStatTable().init(selectedTasks, period);
		getStatTable().revalidate();
		getStatTable().repaint();
	}

	/**
	 * Получить панель кнопок for this
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonsPanel()
	{
		if (buttonsPanel == null)
		{
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weightx = 1.0D;
			gridBagConstraints1.weighty = 1.0D;
			gridBagConstraints1.gridx = 1;
			
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.insets = new Insets(0, 14, 0, 0);
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.gridx = 0;
			
			GridBagConstraints nextButtonConstraints = new GridBagConstraints();
			nextButtonConstraints.gridx = 3;
			nextButtonConstraints.anchor = GridBagConstraints.EAST;
			nextButtonConstraints.fill = GridBagConstraints.NONE;
			nextButtonConstraints.gridy = 1;
			
			GridBagConstraints prevButtonConstraints = new GridBagConstraints();
			prevButtonConstraints.anchor = GridBagConstraints.EAST;
			prevButtonConstraints.fill = GridBagConstraints.NONE;
			prevButtonConstraints.gridx = 2;
			prevButtonConstraints.gridy = 1;
			prevButtonConstraints.insets = new Insets(0, 3, 3, 3);

			buttonsPanel = new JPanel();
			buttonsPanel.setLayout(new GridBagLayout());
			buttonsPanel.setBackground(Color.white);
			buttonsPanel.add(getPrevButton(), prevButtonConstraints);
			buttonsPanel.add(getNextButton(), nextButtonConstraints);
			// The label sits in column 0, prev in column 2 and next in column 3, so next always
			// lies to the right of prev.
			buttonsPanel.add(getTimeRange(), gridBagConstraints3);

		}
		return buttonsPanel;
	}

	/**
	 * Получить кнопку, предназначенную для перехода к предыдущему периоду.
	 * 
	 * @return кнопка, предназначенная для перехода к предыдущему периоду.
	 */
	private JButton getPrevButton()
	{
		if (prevButton == null)
		{
			prevButton = new JButton();
			prevButton.setText("prev");
			prevButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					prevPeriodOfTime();
				}
			});
		}
		return prevButton;
	}

	/**
	 * Получить кнопку, предназначенную для перехода к следующему периоду. Справа
	 * от кнопки перехода к предыдущему периоду.
	 * 
	 * @return кнопка, предназначенная для перехода к следующему периоду.
	 */
	private JButton getNextButton()
	{
		if (nextButton == null)
		{
			nextButton = new JButton();
			nextButton.setText("next");
			nextButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					nextPeriodOfTime();
				}
			});
		}
		return nextButton;
	}

	/**
	 * This method initializes distance
	 * 
	 * 
	 */
	private JPanel getDistance()
	{
		if (distance == null)
		{
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.fill = GridBagConstraints.NONE;
			
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.fill = GridBagConstraints.NONE;
			
			distance = new JPanel();
			distance.setLayout(new GridBagLayout());
			distance.add(getWeek(), gridBagConstraints);
			distance.add(getMonth(), gridBagConstraints4);
		}
		return distance;
	}

	/**
	 * Получить надпись слева от кнопок перехода между периодами, в которой
	 * отображается текущий период времени.
	 * 
	 * @return надпись, в которой будет отображаться отображаемый период времени.
	 */
	private JLabel getTimeRange()
	{
		if (timeRange == null)
		{
			timeRange = new JLabel();
		}
		return timeRange;
	}

	/**
	 * This method initializes week
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getWeek()
	{
		if (week == null)
		{
			week = new JRadioButton();
			week.setText("Отчет за неделю");
			week.setBackground(Color.white);
			// The button is selected before the listener is attached. Construction therefore does
			// not call setCurrentWeek while period is still null.
			week.setSelected(true);
			week.addItemListener(new java.awt.event.ItemListener()
			{
				public void itemStateChanged(java.awt.event.ItemEvent e)
				{
					// An ItemListener fires on both deselection and selection; acting only when
					// selected gives one reset per switch.
					if (RegularTaskStat.this.week.isSelected())
						setCurrentWeek();
				}
			});
		}
		return week;
	}

	/**
	 * This method initializes month
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getMonth()
	{
		if (month == null)
		{
			month = new JRadioButton();
			month.setText("Отчет за месяц");
			month.setBackground(Color.white);
			month.addItemListener(new java.awt.event.ItemListener()
			{
				public void itemStateChanged(java.awt.event.ItemEvent e)
				{
					if (RegularTaskStat.this.month.isSelected())
					{
						setCurrentMonth();
					}
				}
			});
		}
		return month;
	}

	/**
	 * This method initializes tableScroll
	 * 
	 * 
	 */
	private JScrollPane getTableScroll()
	{
		if (tableScroll == null)
		{
			tableScroll = new JScrollPane();
			tableScroll.setViewportView(getStatTable());
			tableScroll.setBackground(new Color(245, 246, 247));
		}
		return tableScroll;
	}

	/**
	 * This method initializes statTable
	 * 
	 * 
	 */
	private RegularTaskStatTable getStatTable()
	{
		if (statTable == null)
		{
			statTable = new RegularTaskStatTable();
			// With auto-resize off, columns keep their set widths, and the scroll pane scrolls
			// sideways for long periods.
			statTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		return statTable;
	}
}
