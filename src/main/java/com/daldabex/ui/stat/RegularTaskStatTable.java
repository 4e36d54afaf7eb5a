package com.daldabex.ui.stat;

import com.daldabex.data.Mark;
import com.daldabex.data.Shedule;
import com.daldabex.data.Task;
import com.daldabex.ui.icons.IconManager;
import com.daldabex.util.Interval;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Таблица, предназначенная для отображения статистики выполнения регулярных задач.
 * 
 */
class RegularTaskStatTable extends JTable
{
	// Столбцы таблицы: название задачи, по одному столбцу на каждый день
	// отображаемого периода, процент выполнения и средняя оценка.
	// Строки таблицы соответствуют задачам.

	private static final int widthOfNameColumn = 100;
	private static final int widthOfStatColumn = 30;
	private static final int widthOfMarkCell = 50;
	/**
	 * The row height also bounds the height of each mark icon.
	 */
	private static final int heightOfRow = 50;

	// Индекс столбца, отображающего название задачи.
	private final int nameColumnIndex = 0;

	// Возможное содержимое ячейки дня.
	private enum MarkCell
	{
		Empty, // Пустая клетка (день вне расписания задачи).
		Deleted, // Задача удалена в этот день.
		NoMark, // Не оценена.
		Mark1, // 1
		Mark2, // 2
		Mark3, // 3
		Mark4, // 4
		Mark5; // 5

		/**
		 * The returned name is looked up through IconManager.getSystemIcon. Every constant has its
		 * own branch, so "default" is reached only by a constant added without one.
		 */
		public String getIconName()
		{
			if( this == Empty )
			{
				return "emptyCellIcon";
			}
			else if( this == Deleted )
			{
				return "deletedCellIcon";
			}
			else if( this == NoMark )
			{
				return "noMarkCellIcon";
			}
			else if( this == Mark1 )
			{
				return "mark1CellIcon";
			}
			else if( this == Mark2 )
			{
				return "mark2CellIcon";
			}
			else if( this == Mark3 )
			{
				return "mark3CellIcon";
			}
			else if( this == Mark4 )
			{
				return "mark4CellIcon";
			}
			else if( this == Mark5 )
			{
				return "mark5CellIcon";
			}
			return "default";
		}

		/**
		 * Получить ячейку, которая соответствует оценке Mark, нарисовав которую можно
		 * изобразить оценку mark.
		 * 
		 * @param mark
		 *            - оценка, в соответствие с которой нужно получить ячейку для
		 *            представления этой оценки.
		 * @return ячейка, соответствующая оценке mark.
		 */
		public static MarkCell getMarkCellOfMark( Mark mark )
		{
			// Null and any value outside 0 to 5 both give Empty. A value of 0 gives NoMark.
			if( mark == null )
			{
				return MarkCell.Empty;
			}
			else
			{
				switch( mark.getValue() )
				{
				case 0:
					return MarkCell.NoMark;
				case 1:
					return MarkCell.Mark1;
				case 2:
					return MarkCell.Mark2;
				case 3:
					return MarkCell.Mark3;
				case 4:
					return MarkCell.Mark4;
				case 5:
					return MarkCell.Mark5;
				}
			}

			// Неизвестное значение оценки.
			return MarkCell.Empty;
		}

	} // MarkCell

	// Рисовальщик ячеек, использующий иконки для представления ячеек с оценками.
	private static class MarkCellRenderer extends JLabel implements TableCellRenderer
	{
		/**
		 * This handles every cell, because getCellRenderer returns this one instance. The value
		 * must be a String or a MarkCell; any other type fails the cast. The single label is
		 * reused, so text and icon are both set on each call to clear the previous cell.
		 */
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column )
		{
			// Текстовые ячейки: название задачи и итоговая статистика.
			if( value instanceof String )
			{
				String text = (String)value;
				setText( text );
				setIcon( null );
				// Первый столбец с названиями задач прижимаем к левой стороне таблицы,
				// а все остальные ячейки центрируем.
				if( column == 0 )
				{
					setHorizontalAlignment( SwingConstants.LEFT );
				}
				else
				{
					setHorizontalAlignment( SwingConstants.CENTER );
				}
			}
			// Остальные столбцы содержат ячейки с оценками.
			else
			{
				MarkCell cellInformation = (MarkCell)value;
				String iconName = cellInformation.getIconName();

				Icon cellIcon = IconManager.getSystemIcon( iconName );
				setIcon( cellIcon );

				setText( "" );
			}

			return this;
		}
	}

	// Модель таблицы, связывающая таблицу с задачами.
	private class StatTableModel extends AbstractTableModel
	{
		private ArrayList<Task> tasks = null;
		private Interval interval = null;

		public StatTableModel()
		{
			// An empty list and an empty interval let the table draw before init is called.
			init( new ArrayList<Task>(), Interval.emptyInterval() );
		}

		public StatTableModel( ArrayList<Task> tasks, Interval period )
		{
			init( tasks, period );
		}

		public void init( ArrayList<Task> tasks, Interval period )
		{
			this.tasks = tasks;
			interval = period;
		}

		@Override
		public int getColumnCount()
		{
			// По одному столбцу на каждый день, плюс столбец с названием задачи
			// и два столбца с процентом выполнений и средней оценкой.
			return interval.getDays() + 3;
		}

		public int percentOfSuccesesColumn()
		{
			// For a 7-day period there are 10 columns: 0 is the name, 1 to 7 are the days, 8 is
			// the percent and 9 is the average mark.
			return getColumnCount() - 2;
		}

		public int averageMarkColumn()
		{
			return percentOfSuccesesColumn() + 1;
		}

		@Override
		public Class<?> getColumnClass( int columnIndex )
		{
			if( columnIndex == nameColumnIndex || columnIndex == percentOfSuccesesColumn()
					|| columnIndex == averageMarkColumn() )
			{
				return String.class;
			}
			return MarkCell.class;
		}

		@Override
		public String getColumnName( int column )
		{
			String[] namesOfWeekDays = {"П", "В", "С", "Ч", "П", "С", "В"};

			if( column == nameColumnIndex )
			{
				return "Задача";
			}
			else if( column == percentOfSuccesesColumn() )
			{
				return "Завершено";
			}
			else if( column == averageMarkColumn() )
			{
				return "Средняя оценка";
			}
			else
			{
				// Day letters are taken in order from the first day of the period.
				if( isWeekTable() )
				{
					return namesOfWeekDays[column - 1];
				}
				else
				{
					// The number is the day's offset from the start plus one.
					return Integer.toString( column );
				}
			}
		}

		private boolean isWeekTable()
		{
			// A period counts as a week by length alone: exactly 7 day columns.
			return getColumnCount() - 3 == 7;
		}

		@Override
		public int getRowCount()
		{
			// Строк должно быть столько, сколько задач.
			return tasks.size();
		}

		@Override
		public Object getValueAt( int rowIndex, int columnIndex )
		{
			Task task = tasks.get( rowIndex );

			if( columnIndex == nameColumnIndex )
			{
				return task.getName();
			}
			else if( columnIndex == percentOfSuccesesColumn() )
			{
				return Integer.toString( task.percentOfSuccesses( interval ) ) + "%";
			}
			else if( columnIndex == averageMarkColumn() )
			{
				return Double.toString( task.averageMark( interval ) );
			}
			else
			{
				// Получим день, представляющий ячейку.
				int numberOfDaysAfterStart = columnIndex - 1;
				// Column 1 is the start day itself, at offset 0.
				Calendar dayInThatColumn = interval.getCloneOfDay( numberOfDaysAfterStart );

				Shedule sheduleOfTask = task.getShedule();

				// Задача удалена в этот день, либо день вне расписания.
				if( sheduleOfTask.isDayDeleted( dayInThatColumn ) )
				{
					// Deletion is checked before the schedule, so a deleted day shows as deleted
					// whatever the schedule says.
					return MarkCell.Deleted;
				}
				else if( !sheduleOfTask.isNextSeanceInDay( dayInThatColumn ) )
				{
					return MarkCell.Empty;
				}

				// Получаем оценку за текущий день.
				Mark markOfTask = sheduleOfTask.getMarkOfDay( dayInThatColumn );

				// Если оценки нет, то рисуем соответствующую клетку,
				// иначе клетку с оценкой.
				if( markOfTask == null )
				{
					// A scheduled day without a mark shows NoMark, not Empty.
					return MarkCell.NoMark;
				}
				else
				{
					return MarkCell.getMarkCellOfMark( markOfTask );
				}
			}
		}

	} // StatTableModel

	private MarkCellRenderer markCellRenderer = new MarkCellRenderer();
	private StatTableModel tableModel = new StatTableModel();

	public RegularTaskStatTable()
	{
		super();

		// This is a placeholder model; init replaces it.
		setModel( tableModel );

		// Запрещаем переставлять столбцы в этой таблице.
		getTableHeader().setReorderingAllowed( false );
	}

	/**
	 * Инициализировать таблицу, сделав отображаемые задачи=tasks, а отображаемый период
	 * времени=period.
	 * 
	 * @param tasks
	 * @param period
	 */
	public void init( ArrayList<Task> tasks, Interval period )
	{
		// setModel rebuilds the columns from the new model and drops their widths, so the widths
		// are set again right after.
		tableModel = new StatTableModel( tasks, period );
		setModel( tableModel );
		setWidthAndHeightOfCells();
	}

	/**
	 * Использует один рисовальщик всех ячеек.
	 */
	@Override
	public TableCellRenderer getCellRenderer( int row, int column )
	{
		return markCellRenderer;
	}

	private void setWidthAndHeightOfCells()
	{
		// У всех ячеек одинаковая высота.
		setRowHeight( heightOfRow );

		TableColumn nameColumn = getColumnModel().getColumn( nameColumnIndex );
		// Both statistics columns get the same minimum width.
		TableColumn percentColumn = getColumnModel()
				.getColumn( tableModel.percentOfSuccesesColumn() );
		TableColumn averageColumn = getColumnModel().getColumn( tableModel.averageMarkColumn() );

		// Задаём минимальную ширину столбцов с названием задачи и статистикой.
		nameColumn.setMinWidth( widthOfNameColumn );
		percentColumn.setMinWidth( widthOfStatColumn );
		averageColumn.setMinWidth( widthOfStatColumn );

		// Для всех дней ставим одинаковую фиксированную ширину.
		for( int i = 1; i < tableModel.percentOfSuccesesColumn(); i++ )
		{
			TableColumn dayColumn = getColumnModel().getColumn( i );
			dayColumn.setMinWidth( widthOfMarkCell );
			dayColumn.setMaxWidth( widthOfMarkCell );
			dayColumn.setResizable( false ); // Запрещаем столбцам с оценками
			// изменять свой размер.
		}
	}
}
