/*
 * Hosts the statistics views in a tabbed pane with the tabs on the right: one tab for regular
 * tasks and one for time keeping. The pane and both views are built by their getters on the first
 * call and reused after that. reinit refreshes only the regular-task view, while showStatManager
 * passes a task to the time-keeping view and switches to its tab.
 */
package com.daldabex.ui.stat;

import com.daldabex.data.Task;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class StatManager extends JPanel
{
	private static final long serialVersionUID = 1L;

	private JTabbedPane statTab = null;

	private RegularTaskStat regularStat = null;

	private TimeKeeping timeKeepingStat = null;

	/**
	 * This is the default constructor
	 */
	public StatManager()
	{
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// The single cell fills the panel and takes all extra space in both directions, so the tab
		// pane grows with the panel.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 0;
		this.setSize( 300, 200 );
		this.setLayout( new GridBagLayout() );
		this.add( getStatTab(), gridBagConstraints );
	}

	/**
	 * This method initializes statTab
	 * 
	 */
	private JTabbedPane getStatTab()
	{
		if( statTab == null )
		{
			statTab = new JTabbedPane();
			statTab.setTabPlacement( SwingConstants.RIGHT );
			statTab.addTab( "Регулярные задачи", null, getRegularStat(), null );
			statTab.addTab( "Хронометраж", null, getTimeKeepingStat(), null );
		}
		return statTab;
	}

	/**
	 * This method initializes regularStat
	 * 
	 * 
	 */
	private RegularTaskStat getRegularStat()
	{
		if( regularStat == null )
		{
			regularStat = new RegularTaskStat();
		}
		return regularStat;
	}

	public void reinit()
	{
		getRegularStat().reinit();
	}

	/**
	 * This method initializes timeKeepingStat
	 * 
	 * 
	 */
	private TimeKeeping getTimeKeepingStat()
	{
		if( timeKeepingStat == null )
		{
			timeKeepingStat = new TimeKeeping();
		}
		return timeKeepingStat;
	}

	/**
	 * Показать статистику по соответствующей задаче.
	 * 
	 * @param task
	 *            - задача, статистику по которой требуется показать.
	 */
	public void showStatManager( Task task )
	{
		// The task is set before the tab is selected, so the view already holds it when it is
		// shown.
		getTimeKeepingStat().setTask( task );
	    getStatTab().setSelectedComponent( getTimeKeepingStat() );
	}
}
