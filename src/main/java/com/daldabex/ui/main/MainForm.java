/*
 * Builds the main application window: a menu bar, a tabbed pane holding four manager panels, and a
 * bottom toolbar that shows the current work seance. The constructor stores the frame in a static
 * field so other code can reach it through getInstance. Tab changes and the load methods call
 * reinit on the visible manager. Closing the window or choosing exit asks whether to save, then
 * finishes any running seance, closes Program with that answer and disposes the frame; minimizing
 * hides it to the tray when the isTray option is on. The toolbar button and a SeanceListener
 * registered with SeanceRecorder keep the seance display up to date.
 */
package com.daldabex.ui.main;

import com.daldabex.data.Task;
import com.daldabex.data.TaskList;
import com.daldabex.data.seance.SeanceListener;
import com.daldabex.data.seance.SeanceRecorder;
import com.daldabex.disc.DiscManager;
import com.daldabex.help.Help;
import com.daldabex.model.Program;
import com.daldabex.model.QuickActions;
import com.daldabex.registr.Registrator;
import com.daldabex.ui.common.ListsMenu;
import com.daldabex.ui.common.StartSeanceMenu;
import com.daldabex.ui.common.StatTaskMenu;
import com.daldabex.ui.common.StopSeanceMenuItem;
import com.daldabex.ui.common.TasksInListMenu;
import com.daldabex.ui.common.WindowBoundsSaver;
import com.daldabex.ui.dialogs.About;
import com.daldabex.ui.dialogs.DialogMessage;
import com.daldabex.ui.dialogs.DialogResult;
import com.daldabex.ui.dialogs.registr.RegistrForm;
import com.daldabex.ui.dm.DateManager;
import com.daldabex.ui.icons.IconManager;
import com.daldabex.ui.im.IdeaManager;
import com.daldabex.ui.lists.ListManager;
import com.daldabex.ui.properties.OptionsDialog;
import com.daldabex.ui.stat.StatManager;
import com.daldabex.ui.tray.TrayMenu;
import com.daldabex.util.Constants;
import com.daldabex.util.Interval;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class MainForm extends JFrame {
	
	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;
	
	private JTabbedPane tab = null;

	private JMenuBar mainMenu = null;
	
	private IdeaManager ideaManager;

	private DateManager dateManager;

	private ListManager listManager;

	private StatManager statManager;
	
	/**
	 * Created during field initialization, before the constructor body runs, with a reference to
	 * this frame; exit, hideWindow and showWindow switch its visibility.
	 */
	private TrayMenu tray = new TrayMenu(this); 
	
	private Program program = Program.getInstance();
	
	/**
	 * Assigned only after initialize returns, so getInstance yields null while the menus, tabs and
	 * toolbar are being built.
	 */
	private static MainForm mainForm = null;

	private JToolBar toolbar = null;
	
	private JLabel taskName = null;
	
	private JLabel timeLabel = null;
	
	private JLabel time = null;
	
	private JButton stopStartSeanceButton;

	/**
	 * This is the default constructor
	 */
	public MainForm() {
		initialize();
		mainForm = this;
		WindowBoundsSaver.register(this);
	}
	
	public static MainForm getInstance() {
		return mainForm;
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		setJMenuBar(getMainMenu());
        setContentPane(getJContentPane());
        // The title reads the current user's name, so Program must already hold a user when the
        // frame is constructed.
        setTitle(program.getUser().getName() + ".TM-Helper");
        setSize(new Dimension(258, 194));
        setIconImage(IconManager.getSystemIcon("main").getImage());
        setCloseOperation();
	}

	
	private void setCloseOperation() {
		// The frame never closes by itself; every close goes through onClose, where the user may
		// cancel and leave the window open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
        	public void windowClosing(WindowEvent we) {
        		onClose(true);
        	}
        	public void windowIconified(WindowEvent e) {
        		// Minimizing always calls hideWindow, but the window only moves to the tray when
        		// the isTray option is set.
        		hideWindow();
        	}
       });
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getTab(), BorderLayout.CENTER);
			jContentPane.add(getToolbar(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 * This method initializes tab
	 * 
	 * @return javax.swing.JTabbedPane
	 */
	private JTabbedPane getTab() {
		if (tab == null) {
			tab = new JTabbedPane();
			// The managers are created before any addTab call because adding the first tab selects
			// it, which fires this listener and makes update() call reinit on ideaManager.
			tab.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e) {
					update();
				}});
			ideaManager = new IdeaManager();
			dateManager = new DateManager();
			listManager = new ListManager(); 
			statManager = new StatManager(); 
			// The order of these addTab calls fixes the indices 0 to 3 that update() switches on.
			tab.addTab("Идеи, задачи", IconManager.getSystemIcon("ideaManager"), ideaManager);
			tab.addTab("Календарь", IconManager.getSystemIcon("dateManager"), dateManager);
			tab.addTab("Списки задач", IconManager.getSystemIcon("listManager"), listManager);
			tab.addTab("Статистика", IconManager.getSystemIcon("statManager"), statManager);
		}
		return tab;
	}

	/**
	 * This method initializes mainMenu	
	 * 	
	 * @return javax.swing.JMenuBar	
	 */
	private JMenuBar getMainMenu() {
		if (mainMenu == null) {
			mainMenu = new JMenuBar();	
			mainMenu.setBackground(Constants.blueColor);		
			FileMenu fileMenu=new FileMenu();
			OptionsMenu optionsMenu = new OptionsMenu();
			QuickActionsMenu actionsMenu=new QuickActionsMenu();
			HelpMenu helpMenu=new HelpMenu();
			// Underlines the first character of each menu title.
			fileMenu.setDisplayedMnemonicIndex(0);
			optionsMenu.setDisplayedMnemonicIndex(0);
			actionsMenu.setDisplayedMnemonicIndex(0);
			helpMenu.setDisplayedMnemonicIndex(0);
			mainMenu.add(fileMenu);			
			mainMenu.add(optionsMenu);				
			mainMenu.add(actionsMenu);							
			mainMenu.add(helpMenu);
		}
		return mainMenu;
	}
	
	/**Заостренное действие при выходе из пользователя
	 * Например при закрытии окна пользователь должен сохранять данные
	 * @param isExit выйти из программы
	 * @return ответ пользователя в диалоге сохранения
	 */
	public DialogResult onClose (boolean isExit){
		String userName = program.getUser().getName();
		// askWithCancel yields YES, NO or CANCEL; CANCEL matches no case below, so nothing is
		// saved or closed and the answer is only handed back to the caller.
		DialogResult r = DialogMessage.askWithCancel("Вы хотите сохранить изменения", userName);
		switch (r) {
			case NO :
				finalPreparationAndExit(isExit, false);
				break;
			case YES :
				finalPreparationAndExit(isExit, true); //Сохраняются данные пользователя
				break;
		}
		// Returning the answer lets callers such as the switch-user item skip their follow-up
		// action when the user cancels.
		return r; 
	}
	
	/**
	 * Steps run in a fixed order: Registrator check, finish a running seance, close Program with
	 * the save flag, then dispose the frame and hide the tray icon. Being public, it also lets
	 * callers close without the save dialog.
	 */
	public void finalPreparationAndExit(boolean isExit, boolean saveChanges) {
		Registrator.check();
		finishStartedSeance();
		Program.getInstance().close(saveChanges);
		exit(isExit);
	}
	
	private void finishStartedSeance() {
		// Uses the same test as the toolbar button, so a seance is finished only when one has been
		// started.
		if (!SeanceRecorder.isTaskForCreatingSeanceEmpty()) {
			SeanceRecorder.finishStartedSeance();
		}
	}

	private void exit(boolean isExit) {
		// The tray icon is hidden as well, so no icon remains after the frame is gone.
		dispose();
		tray.setVisible(false);		
	}
	
	/**
	 * Скрывает окно и отображает иконку в трее, если для
	 * пользователя это включено в настройках
	 */
	private void hideWindow(){
		// When the option is off nothing happens here and the window simply stays minimized.
		if (program.getOptions().getBooleanValue("isTray")) {
			setVisible(false);		
			tray.setVisible(true);
		}
	}
	
	/**
	 * Скрывает иконку в трее и восстанавливает окно
	 */
	public void showWindow(){
		tray.setVisible(false);		
		setVisible(true);
		// The window was iconified when it was hidden, so its state must be set back to NORMAL to
		// appear restored rather than minimized.
		setState(NORMAL);
	}
	
	private class FileMenu extends JMenu{		
		private FileMenu(){
			super();
			setText("Файл");
			initComponents();
		}
		private void initComponents() {
			JMenuItem swithUser = new JMenuItem(new AbstractAction("Сменить пользователя"){
				public void actionPerformed(ActionEvent e) {
					// onClose(false) saves or discards data without disposing anything permanent
					// for exit; the user switch happens only if the dialog was not cancelled.
					if (onClose(false) != DialogResult.CANCEL){ 
						QuickActions.swithUser(); 
					}
				}});
			swithUser.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_MASK));
			add(swithUser);
			JMenuItem saveInfo = new JMenuItem(new AbstractAction("Сохранить"){
				public void actionPerformed(ActionEvent e) {
					Program.getInstance().saveData();
				}});
			saveInfo.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_S, KeyEvent.CTRL_MASK));
			add(saveInfo);
			add(new JMenuItem(new AbstractAction("Сохранить как..."){
				public void actionPerformed(ActionEvent e) {
					File file = DiscManager.selectFile("Сохранить", "user");
					// A null result from selectFile skips the save.
					if (file != null) Program.getInstance().saveDataToFile(file);			
				}}));
			add(new JMenuItem(new AbstractAction("Загрузить пользователя"){
				public void actionPerformed(ActionEvent e) {
					File file = DiscManager.selectFile("Открыть", "user");
					// The chosen file goes straight to copyUser; the current user's data is not
					// saved first.
					if (file != null) DiscManager.copyUser(file);		
				}}));		
			addSeparator();
			add(new JMenuItem(new AbstractAction("Выход"){
				public void actionPerformed(ActionEvent e) {
					onClose(true);
				}}));
		}
	}
	private class OptionsMenu extends JMenu{		
		private OptionsMenu(){
			super();
			setText("Опции");
			initComponents();
		}
		private void initComponents() {
			JMenuItem options = new JMenuItem(new AbstractAction("Настройки"){
				public void actionPerformed(ActionEvent e) {
					OptionsDialog.showDialog();		
				}});
			options.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_O, KeyEvent.CTRL_MASK));		
			add(options);
		}
	}
	
	private class QuickActionsMenu extends JMenu{
		private ListsMenu gotoList;
		private ListsMenu addToList;
		private TasksInListMenu statTaskMenu;
		private TasksInListMenu startTaskInLists;
		private StopSeanceMenuItem stopSeanceMenuItem;
		
		private QuickActionsMenu(){
			super();
			setText("Быстрое действие");
			initComponents();
		}
		
		/**
		 * Runs each time the menu opens, so the list and task submenus show current lists and
		 * tasks instead of those present when the menu was built.
		 */
		private void reinit(){
			gotoList.reinit();
			addToList.reinit();
			statTaskMenu.reinit();
			startTaskInLists.reinit();
			stopSeanceMenuItem.reinit();
		}
				
		private void initComponents() {
			JMenuItem todayTasks = new JMenuItem(new AbstractAction("Дела на сегодня"){
				public void actionPerformed(ActionEvent e) {
					QuickActions.todayCalendar();					
			}});
			// Ctrl+T opens today's calendar, while Ctrl+Shift+T below creates a task.
			todayTasks.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_T, KeyEvent.CTRL_MASK));		
			add(todayTasks);
			addSeparator();
			JMenuItem createIdea = new JMenuItem(new AbstractAction("Создать идею"){
				public void actionPerformed(ActionEvent e) {
					QuickActions.createGlobalIdea();
			}});
			createIdea.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_I, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
			add(createIdea);
			JMenuItem createTask = new JMenuItem(new AbstractAction("Создать задачу"){
				public void actionPerformed(ActionEvent e) {
					QuickActions.createGlobalTask();
				}});
			createTask.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_T, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
			add(createTask);
			addSeparator();
			
			gotoList = new ListsMenu("Открыть список", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The listener takes the event source to be the TaskList the user picked.
					TaskList t = (TaskList)e.getSource();
					QuickActions.openTaskList(t);
				} });
			add(gotoList); 
			addToList = new ListsMenu("Создать задачу в списке", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					TaskList t = (TaskList)e.getSource();
					QuickActions.addTaskToList(t);
				} });
			add(addToList); 

			addSeparator();
			statTaskMenu = new StatTaskMenu();
			add(statTaskMenu);
			
			startTaskInLists = new StartSeanceMenu();
			add(startTaskInLists);
			
			stopSeanceMenuItem = new StopSeanceMenuItem();
			add(stopSeanceMenuItem);
			
			// Only menuSelected does work; cancel and deselect are left empty.
			addMenuListener(new MenuListener(){
				public void menuCanceled(MenuEvent e) {
				}
				public void menuDeselected(MenuEvent e) {
				}

				public void menuSelected(MenuEvent e) {
					reinit();
				}
			});
		}
	}
	
	
	private class HelpMenu extends JMenu{		
		private HelpMenu(){
			super();
			setText("Справка");
			initComponents();
		}
		private void initComponents() {
			JMenuItem help = new JMenuItem(new AbstractAction("Вызов справки"){
				public void actionPerformed(ActionEvent e) {
					Help.open();
				}});
			// F1 with no modifier opens help.
			help.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0));
			add(help);
			
			add(new JMenuItem(new AbstractAction("Регистрация"){
				public void actionPerformed(ActionEvent e) {
					RegistrForm.showDialog();
				}}));	
			
			add(new JMenuItem(new AbstractAction("О программе"){
				public void actionPerformed(ActionEvent e) {
					About.showDialog();
				}}));	
		}
	}
	
	public void update() {
		// Index values match the addTab order in getTab; -1, when nothing is selected, or any
		// other index refreshes nothing.
		switch (tab.getSelectedIndex()) {
			case 0 : ideaManager.reinit(); break;
			case 1 : dateManager.reinit(); break;
			case 2 : listManager.reinit(); break;
			case 3 : statManager.reinit(); break;
		}
	}

	public IdeaManager loadIdeaManager() {
		// reinit is called explicitly because selecting an already selected tab fires no change
		// event; when the selection does change, the listener also runs update(), so reinit runs
		// twice.
		tab.setSelectedComponent(ideaManager); 
		ideaManager.reinit();
		return ideaManager;
	}
	
	public DateManager loadDateManager() {
		tab.setSelectedComponent(dateManager);
		dateManager.reinit();
		return dateManager;
	}

	public ListManager loadListManager() {
		tab.setSelectedComponent(listManager);
		listManager.reinit();
		return listManager;
	}

	public StatManager loadStatManager() {
		tab.setSelectedComponent(statManager);
		statManager.reinit();
		return statManager;
	}
	
	/**
	 * Built once; the button caption, task name and duration labels together read as a single
	 * status line.
	 */
	private JToolBar getToolbar() {
		if (toolbar == null) {
			time = new JLabel();
			time.setText("");
			time.setFont(new Font("Tahoma", Font.BOLD, 11));
			timeLabel = new JLabel();
			timeLabel.setText("   В течении: ");
			taskName = new JLabel();
			taskName.setText("");
			taskName.setFont(new Font("Tahoma", Font.BOLD, 11));
			toolbar = new JToolBar();
			toolbar.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			toolbar.setBorderPainted(false);
			toolbar.add(getStopStartSeanceButton());
			toolbar.add(taskName);
			toolbar.add(timeLabel);
			toolbar.add(time);
			// The button shows the working-on caption before any seance event arrives.
			setStartSeanceLabel();
			// From here on, seance events from SeanceRecorder rewrite the caption, task name and
			// duration.
			registerSeanseListener();
		}
		return toolbar;
	}

	private JButton getStopStartSeanceButton() {
		if (stopStartSeanceButton == null) {
			stopStartSeanceButton = new JButton();
			// Only a preferred size is set, so the toolbar layout decides the final size.
			stopStartSeanceButton.setPreferredSize(new java.awt.Dimension(20,10));
			stopStartSeanceButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The button toggles: with no seance in progress it starts one for the last
					// task, otherwise it finishes the running seance.
					if (SeanceRecorder.isTaskForCreatingSeanceEmpty()){ // нет начатого сеанса
						SeanceRecorder.startSeanceForLastTask();
					}
					else {
						finishStartedSeance();	
					}
				}
			});
		}
		return stopStartSeanceButton;
	}
	
	private void registerSeanseListener() {
		SeanceRecorder.setSeanceListener(new SeanceListener() {
			// A stopped seance switches the caption to past tense, and a running one switches it
			// to present tense; both show the task's short name and the interval formatted as a
			// duration.
			public void stopSeance(Task task, Interval per) {
				setStopSeanceLabel();
				setSeanceTaskName(task.getShortVariantOfName());
				setSeancePeriod(per);
			}
			public void workSeance(Task task, Interval per) {
				setStartSeanceLabel();
				setSeanceTaskName(task.getShortVariantOfName());
				setSeancePeriod(per);
			}
		});
	}
	
	private void setStopSeanceLabel() {
		// The button text itself is the caption in front of the task name, so the button shows
		// status as well as acting as a control.
		getStopStartSeanceButton().setText("Вы работали над:");
	}
	private void setStartSeanceLabel() {
		getStopStartSeanceButton().setText("Вы работаете над:");
	}
	private void setSeanceTaskName(String name) {
		taskName.setText(name);
	}
	private void setSeancePeriod(Interval per) {
		time.setText(per.toStringAsDuration());
	}	
}
