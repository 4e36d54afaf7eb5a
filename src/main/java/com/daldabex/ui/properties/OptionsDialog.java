/*
 * Builds and runs a modal settings window with three tabs: general options, the priority list and
 * the task-group list. All of it is read from and written into the shared Program instance. Each
 * widget is created lazily by its getter, and the tab panels pull their children in through those
 * getters, so building the content pane in initialize creates every control before the init
 * methods fill them. Edits are written back at once: key releases in the name fields and colour or
 * icon choices all call applyChanges, which copies the general controls into Options and the
 * editor widgets into whichever priority and group are selected. Adding and deleting entries
 * changes Program's collections and then reloads the list models, and closing the window by button
 * or by frame applies changes once more, calls program.update() and disposes the dialog.
 */
package com.daldabex.ui.properties;

import com.daldabex.data.Priority;
import com.daldabex.data.TaskGroup;
import com.daldabex.model.Options;
import com.daldabex.model.Program;
import com.daldabex.ui.dialogs.DialogMessage;
import com.daldabex.ui.dialogs.DialogResult;
import com.daldabex.ui.dialogs.SelectElementInList;
import com.daldabex.ui.dialogs.SelectIcon;
import com.daldabex.ui.icons.NamedIcon;
import com.daldabex.util.ControlKeyBinding;
import com.l2fprod.common.swing.JFontChooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Each widget field starts null and is filled by its getX method on first call, which returns that
 * same instance afterwards. Code should reach widgets through these getters unless, like
 * selectPriority, it only runs after initialize has built the whole content pane. Editor state for
 * a priority or group lives in the widgets themselves (text, button background, button icon) and
 * is copied into the selected model object by applyChanges.
 */
public class OptionsDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JTabbedPane tabPanel = null;
	private JButton close = null;
	private JPanel generalTab = null;
	private JPanel prioritiesTab = null;
	
	private JPanel groupsTab = null;
	private JPanel priorities = null;
	private JList prioritiesList = null;
	private JButton createPriority = null;
	private JButton deletePriority = null;
	private JPanel priorityDescription = null;
	private JLabel nameLabel = null;
	private JLabel colorLabel = null;
	private JTextField priorityName = null;
	private JButton priorityColor = null;
	/**
	 * Taken once when the dialog is created; every read and write in the dialog, including the add
	 * and delete operations on priorities, groups and ideas, goes through this one instance.
	 */
	private Program program = Program.getInstance();
	
	
	private JPanel groups = null;
	private JList groupsList = null;
	private JButton createGroup = null;
	private JButton deleteGroup = null;
	private JPanel groupDescription = null;
	private JLabel groupNameLabel = null;
	private JLabel iconLabel = null;
	private JTextField groupName = null;
	private JButton groupIcon = null;
	private JPanel fontsPanel = null;
	private JLabel editorFontLabel = null;
	private JLabel controlFontLabel = null;
	private JButton editorFont = null;
	private JButton controlFont = null;
	private JPanel sysTrayPanel = null;
	private JCheckBox systemTray = null;
	private JScrollPane prioritiesScrollPane = null;
	private JScrollPane groupsScrollPane = null;
	private JPanel timeKeeping = null;
	private JLabel minIntervalLabel = null;
	/**
	 * Spinner for the "minSeanceTime" option. Its model holds Integer values, which the cast in
	 * applyChanges depends on.
	 */
	private JSpinner minIntervalInMinutes = null;

	/**
	 * Создает новое диалоговое окно.
	 */
	public OptionsDialog() {
		// A null frame owner with modal set to true: setVisible(true) in showDialog blocks the
		// caller until dispose() runs from one of the two close paths.
		super((JFrame) null, true);
		// Builds every widget and loads the current settings before the constructor returns, so a
		// new instance is ready to be shown.
		initialize();
	}
	
	/**
	 * Показывает диалоговое окно.
	 */
	public static void showDialog() {
		OptionsDialog dialog = new OptionsDialog();
		// No visible frame owns the dialog, so centring it relative to its owner places the window
		// in the middle of the screen.
		dialog.setLocationRelativeTo(dialog.getOwner()); // устанавливаем положение
		// Because the dialog is modal, this call returns only after it is disposed, by which time
		// changes have been applied and program.update() has run.
		dialog.setVisible(true);
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
        // Fixed starting size of 466 by 307 pixels; the GridBag weights below decide how that
        // space is shared among the tabs and the Close button.
        this.setSize(466, 307);
        this.setTitle("Настройки");
        // Building the content pane creates all widgets through the getter chain (tabs, panels,
        // lists, fields and buttons). This must happen before initPriorities and initGroups,
        // because selectPriority uses the priorityName and priorityColor fields directly and would
        // find them null otherwise.
        this.setContentPane(getJContentPane());
        // Closing through the window frame does the same as the Close button: apply, update,
        // dispose. Without it, the tray flag and interval set on the general tab would not be
        // saved, since nothing else writes them unless another edit triggers applyChanges.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
        	public void windowClosing(java.awt.event.WindowEvent event) {
        		applyChanges();
        		program.update();
        		dispose();
        	}

        	public void windowIconified(java.awt.event.WindowEvent event) {
        	}
		});
        // Fill order: the general controls from Options and UiSettings, then the priority list,
        // then the group list; each list load also clears and disables its editor.
        initGeneral();
        initPriorities();
        initGroups();
	}
	
	/**
	 * Показывает общие настройки.
	 */
	private void initGeneral() {
		// The option keys read here must match the keys applyChanges writes, or the dialog would
		// show one setting and save another.
		getSystemTray().setSelected(program.getOptions().getBooleanValue("isTray"));
		// The int from Options is boxed to Integer, so the spinner's value stays an Integer for
		// the cast in applyChanges.
		getMinIntervalInMinutes().setValue(
		        program.getOptions().getIntValue("minSeanceTime"));
		// The font buttons only display font names; the fonts themselves are kept in UiSettings
		// and are changed there directly by the font choosers, not through applyChanges.
		getControlFont().setText(program.getUiSettings().getControlFontName());
		getEditorFont().setText(program.getUiSettings().getEditorFontName());
	}
	
	/**
	 * Показывает данные о приоритетах.
	 */
	private void initPriorities() {
		// Заполнить список приоритетов
		this.getPrioritiesList().setModel(program.getListModelOfPriorities());
		// Изначально все компоненты мойдификации приоритета неактивны
		emptyPrioritySelection();
	}
	
	/**
	 * Иницализирует таб с группами задач
	 */
	private void initGroups() {
		// Заполнить список групп
		this.getGroupsList().setModel(program.getListModelOfTaskGroups());
		// Изначально все компоненты мойдификации группы неактивны
		emptyGroupSelection();		
	}
	
    /**
     * Снимает выделение элмента списка приоритетов.
     */
	private void emptyPrioritySelection() {
		// Runs whenever the list has no selection, including after a reload installs a new model,
		// which clears the selection.
		getPriorityName().setText("");
		enablePriorityControls(false);
	}
	
    /**
     * Снимает выделение элмента списка групп.
     */
	private void emptyGroupSelection() {
		getGroupName().setText("");
		enableGroupControls(false);
	}

	/**
	 * Включает/отключает компоненты описания приоритета.
	 * @param enable Если <code>true</code>, то компоненты включаются, иначе отключаются.
	 */
	private void enablePriorityControls(boolean enable) {
		// The name field is made read-only rather than disabled. The colour and delete buttons are
		// disabled, which keeps selectPriorityColor and deletePriority, both of which use the
		// selected priority, from running when nothing is selected.
		getPriorityName().setEditable(enable);
		getPriorityColor().setEnabled(enable);
		getDeletePriority().setEnabled(enable);
	}
	
    /**
     * Включает/отключает компоненты описания группы.
     * @param enable Если <code>true</code>, то компоненты включаются, иначе отключаются.
     */
	private void enableGroupControls(boolean enable) {
		// Same gating for groups: selectGroupIcon and deleteTaskGroup read the selected group, so
		// their buttons are enabled only while a group is selected.
		getGroupName().setEditable(enable);
		getGroupIcon().setEnabled(enable);
		getDeleteGroup().setEnabled(enable);
	}
    
    /**
     * Сохраняет "on-the-fly" сделанные изменения.
     */
	private void applyChanges() {
	    // Сохраняем всё что настраивается в закладе общих свойств
	    Options options = program.getOptions();
	    // General settings are written on every call, so each keystroke in a name field and each
	    // colour or icon choice also stores the current tray flag and interval.
	    options.setProperty("isTray", Boolean.valueOf(getSystemTray().isSelected()));
        // The cast holds because the spinner's model holds only Integer values: it is built with
        // Integer bounds and step, and initGeneral loads a boxed int.
        options.setProperty("minSeanceTime",
                (Integer) getMinIntervalInMinutes().getValue());
		
		// Сохраняем запись из закладки список приоритетов
		Priority priority = selectedPriority();
		if (priority != null) {
			// Name and colour come from the editor widgets: the text field and the colour button's
			// background, which selectPriority loads and selectPriorityColor changes.
			priority.setName(getPriorityName().getText());
			priority.setColor(getPriorityColor().getBackground());
		}
		
		// Сохраняем запись из закладки список групп
		TaskGroup group = selectedGroup();
		if (group != null) {
			group.setName(getGroupName().getText());
			// The group icon button carries the chosen icon and only the icon's name is stored on
			// the group, so whatever icon is set on that button has to be a NamedIcon for this
			// cast.
			NamedIcon icon = (NamedIcon) getGroupIcon().getIcon();
			group.setIcon(icon.getName());
		}
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Built once. The tab panel fills cell (0,0) and takes all spare space (weights 1.0), and
		// the Close button sits under it at row 2, aligned to the right.
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.weighty = 1.0;
			gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints.gridy = 2;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.weighty = 1.0;
			gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints3.gridx = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.anchor = GridBagConstraints.EAST;
			gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints1.gridy = 1;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.weighty = 1.0;
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints5.gridx = 0;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getTabPanel(), gridBagConstraints3);
			jContentPane.add(getClose(), gridBagConstraints);
		}
		return jContentPane;
	}
	
	/**
	 * This method initializes tabPanel	
	 * 	
	 * @return javax.swing.JTabbedPane	
	 */
	private JTabbedPane getTabPanel() {
		// Tabs appear in the order added: general, priorities, task groups. Building each tab also
		// builds every widget inside it.
		if (tabPanel == null) {
			tabPanel = new JTabbedPane();
			tabPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			tabPanel.addTab("Общие", null, getGeneralTab(), null);
			tabPanel.addTab("Приоритеты", null, getPrioritiesTab(), null);
			tabPanel.addTab("Группы задач", null, getGroupsTab(), null);
		}
		return tabPanel;
	}

	/**
	 * This method initializes close	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getClose() {
		// CloseAction performs the same steps as the frame's windowClosing handler, so both ways
		// out of the dialog save the edits and refresh the program.
		if (close == null) {
			
			// Абстрактное действие для закрытия диалога
			class CloseAction extends AbstractAction {
				
				public CloseAction() {
					super();
					putValue(NAME, "Закрыть");
					// Escape is stored as the action's accelerator. A JButton does not register
					// ACCELERATOR_KEY by itself, and the action is also handed to
					// ControlKeyBinding.bind below.
					putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
							KeyEvent.VK_ESCAPE, 0));
					putValue(Action.ACTION_COMMAND_KEY, "closeAction");
				}

				public void actionPerformed(java.awt.event.ActionEvent e) {
					// applyChanges comes first so the last edits reach the model before
					// program.update() runs; dispose() then ends the modal wait in showDialog.
					applyChanges();
					program.update();
					dispose();
				}
				
			}
			
			CloseAction closeAction = new CloseAction();
			
			close = new JButton();
			// setAction on the next line replaces this text with the action's NAME, which holds
			// the same caption.
			close.setText("Закрыть");
			close.setAction(closeAction);
			ControlKeyBinding.bind(close, closeAction);
		}
		return close;
	}

	/**
	 * This method initializes generalTab	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getGeneralTab() {
		// Three boxes in column 1: the tray option at row 0, time keeping at row 1 and fonts at
		// row 2. Only the tray and font boxes have vertical weight (0.5 each), so they share any
		// extra height while the time-keeping box keeps its preferred height.
		if (generalTab == null) {
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 1;
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints11.gridy = 1;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 1;
			gridBagConstraints10.fill = GridBagConstraints.BOTH;
			gridBagConstraints10.weighty = 0.5;
			gridBagConstraints10.weightx = 1.0;
			gridBagConstraints10.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints10.gridy = 2;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 1;
			gridBagConstraints8.fill = GridBagConstraints.BOTH;
			gridBagConstraints8.weightx = 1.0;
			gridBagConstraints8.weighty = 0.5;
			gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints8.gridy = 0;
			generalTab = new JPanel();
			generalTab.setLayout(new GridBagLayout());
			generalTab.add(getSysTrayPanel(), gridBagConstraints8);
			generalTab.add(getFontsPanel(), gridBagConstraints10);
			generalTab.add(getTimeKeeping(), gridBagConstraints11);
		}
		return generalTab;
	}

	/**
	 * This method initializes prioritiesTab	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPrioritiesTab() {
		// Only two constraint objects are used: the list box at (0,0) stretches both ways, and the
		// description box at (2,0) is pinned to the top and stretched horizontally. Each has
		// weightx 0.5, so they split the spare width evenly.
		if (prioritiesTab == null) {
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 2;
			gridBagConstraints21.gridy = 2;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.weightx = 0.5;
			gridBagConstraints5.anchor = GridBagConstraints.NORTH;
			gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints5.gridy = 0;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.weightx = 0.5;
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints2.gridy = 0;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.gridy = 1;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.weightx = 0.5;
			gridBagConstraints6.anchor = GridBagConstraints.NORTH;
			gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 0.5;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints.gridy = 0;
			prioritiesTab = new JPanel();
			prioritiesTab.setLayout(new GridBagLayout());
			prioritiesTab.add(getPriorities(), gridBagConstraints);
			prioritiesTab.add(getPriorityDescription(), gridBagConstraints5);
		}
		return prioritiesTab;
	}

	/**
	 * This method initializes groupsTab	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getGroupsTab() {
		// Same arrangement as the priorities tab: the list box at (0,0) stretches both ways, and
		// the description box at (1,0) is pinned to the top; both have weightx 0.5.
		if (groupsTab == null) {
			GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
			gridBagConstraints51.gridx = 1;
			gridBagConstraints51.anchor = GridBagConstraints.NORTH;
			gridBagConstraints51.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints51.weightx = 0.5;
			gridBagConstraints51.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints51.gridy = 0;
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.gridx = 0;
			gridBagConstraints20.fill = GridBagConstraints.BOTH;
			gridBagConstraints20.weighty = 1.0;
			gridBagConstraints20.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints20.weightx = 0.5;
			gridBagConstraints20.gridy = 0;
			groupsTab = new JPanel();
			groupsTab.setLayout(new GridBagLayout());
			groupsTab.add(getGroups(), gridBagConstraints20);
			groupsTab.add(getGroupDescription(), gridBagConstraints51);
		}
		return groupsTab;
	}

	/**
	 * This method initializes priorities	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPriorities() {
		// The scroll pane, added first with relative placement, lands in row 0, spans three
		// columns and takes all spare space. The Add and Delete buttons sit under it in columns 0
		// and 1 of row 1.
		if (priorities == null) {
			GridBagConstraints gridBagConstraints126 = new GridBagConstraints();
			gridBagConstraints126.gridx = 1;
			gridBagConstraints126.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints126.gridy = 1;
			GridBagConstraints gridBagConstraints125 = new GridBagConstraints();
			gridBagConstraints125.gridx = 0;
			gridBagConstraints125.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints125.gridy = 1;
			GridBagConstraints gridBagConstraints124 = new GridBagConstraints();
			gridBagConstraints124.fill = GridBagConstraints.BOTH;
			gridBagConstraints124.weighty = 1.0;
			gridBagConstraints124.gridwidth = 3;
			gridBagConstraints124.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints124.weightx = 1.0;
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.gridx = 1;
			gridBagConstraints22.anchor = GridBagConstraints.WEST;
			gridBagConstraints22.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints22.gridy = 2;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints1.gridy = 2;
			GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
			gridBagConstraints23.fill = GridBagConstraints.BOTH;
			gridBagConstraints23.weighty = 1.0;
			gridBagConstraints23.gridwidth = 2;
			gridBagConstraints23.weightx = 1.0;
			priorities = new JPanel();
			priorities.setLayout(new GridBagLayout());
			priorities.setBorder(BorderFactory.createTitledBorder(null, "Список приоритетов", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Microsoft Sans Serif", Font.PLAIN, 11), Color.black));
			priorities.add(getPrioritiesScrollPane(), gridBagConstraints124);
			priorities.add(getCreatePriority(), gridBagConstraints125);
			priorities.add(getDeletePriority(), gridBagConstraints126);
		}
		return priorities;
	}

	/**
	 * This method initializes prioritiesList	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getPrioritiesList() {
		if (prioritiesList == null) {
			prioritiesList = new JList();
			// A visible row count of 1 keeps the list's preferred height small, so its real height
			// comes from the weighted layout rather than from the number of entries.
			prioritiesList.setVisibleRowCount(1);
			// Fires on every selection change, including the clearing done when a reload installs
			// a new model, so the editor always matches the current selection.
			prioritiesList.addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) {
					selectPriority();					
				}});
		}
		return prioritiesList;
	}

	/**
	 * This method initializes prioritiesScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getPrioritiesScrollPane() {
		if (prioritiesScrollPane == null) {
			prioritiesScrollPane = new JScrollPane();
			prioritiesScrollPane.setViewportView(getPrioritiesList());
		}
		return prioritiesScrollPane;
	}

	/**
	 * Кнопка для создания приоритета
	 * 
	 * @return javax.swing.JButton	
	 */
	private JButton getCreatePriority() {
		if (createPriority == null) {
			createPriority = new JButton();
			createPriority.setText("Добавить");
			createPriority.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					addPriority();					
				}});
		}
		return createPriority;
	}
	
	/**
	 * Добавляет приоритет.
	 */
	private void addPriority() {
		// The prompt is given the current priorities collection. A null result counts as cancel,
		// so only a non-null name creates an entry.
		String name = DialogMessage.askUniqueString("Название приоритета",
		        program.getPriorities());
		// Если пользователь ввел что-нибудь, то добавляем новый приоритет
		if (name != null) {
			// The new priority goes straight into Program's collection. initPriorities then
			// reinstalls the list model from Program; JList.setModel clears the selection, so the
			// new entry is not selected and the editor is locked until the user picks something.
			program.getPriorities().add(new Priority(name));
			initPriorities();
		}
	}
	
	/**
	 * Добавляет группу.
	 * Событие генерирует кнопка добавления группы.
	 */
	private void addGroup() {
        // Mirrors addPriority: the prompt is given the existing groups, and a null result changes
        // nothing.
        String name = DialogMessage.askUniqueString("Название группы",
                program.getTaskGroups());
        if (name != null) {
            // The group is added to Program's collection, and the reload that follows leaves the
            // list with no selection and the editor disabled.
            program.getTaskGroups().add(new TaskGroup(name));
            initGroups();
        }
	}

	/**
	 * Кнопка для удаления приоритета
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getDeletePriority() {
		if (deletePriority == null) {
			deletePriority = new JButton();
			deletePriority.setText("Удалить");
			deletePriority.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					deletePriority();					
				}});
		}
		return deletePriority;
	}
	
	/**
	 * Возвращает выбранный пользователем приоритет или <code>null</code>, если
	 * не выделено ничего.
	 * 
	 * @return выбранный пользователем приоритет
	 */
	private Priority selectedPriority() {
		// Checking isSelectionEmpty first gives callers an explicit null when nothing is selected.
		// Callers that dereference the result without checking depend on their button being
		// disabled in that state.
		if (getPrioritiesList().isSelectionEmpty()) {
			return null;
		} else {
			// The cast holds while the model from getListModelOfPriorities contains Priority
			// objects, which is the model initPriorities installs.
			return (Priority) getPrioritiesList().getSelectedValue();
		}
	}
	
	/**
	 * Возвращает выбранную пользователем группу или <code>null</code>, если
	 * не выделено ничего.
	 * 
	 * @return выбранная пользователем группа
	 */
	private TaskGroup selectedGroup() {
		if (getGroupsList().isSelectionEmpty()) {
			return null;
		} else {
			// Same as selectedPriority, with the model installed by initGroups holding TaskGroup
			// objects.
			return (TaskGroup) getGroupsList().getSelectedValue();
		}
	}
			
	
	/**
	 * Делает видимым и доступным инструменты редактирования приоритета.
	 */
	private void selectPriority() {
		// Called from the list's selection listener. With no selection it clears and locks the
		// editor; otherwise it copies the priority's name and colour into the widgets that
		// applyChanges later reads back.
		Priority priority = selectedPriority();
		if (priority == null) {
			emptyPrioritySelection();
		} else {
			// The fields are used directly rather than through getters. They were created when
			// initialize built the description panel, before the list got a model and could fire
			// any selection event.
			priorityName.setText(priority.getName());
			priorityColor.setBackground(priority.getColor());
			enablePriorityControls(true);
		}
	}
	
	/**
	 * Делает видимым и доступным инструменты редактирования группы.
	 */
	private void selectGroup() {
		// Same flow as selectPriority, for the group list.
		TaskGroup group = selectedGroup();
		if (group == null) {
			emptyGroupSelection();
		} else {
			getGroupName().setText(group.getName());
			// The group's icon is put on the button; applyChanges later reads it back as a
			// NamedIcon and stores only its name on the group.
			getGroupIcon().setIcon(group.getIcon());
			enableGroupControls(true);
		}
	}
	
	/**
	 * Удаляет выбранный пользователем приоритет.
	 */
	private void deletePriority() {
		// Reached only through the Delete button, which is enabled only while a priority is
		// selected, so toDelete is not null here.
		Priority toDelete = selectedPriority();
		DefaultListModel listModel = program.getListModelOfPriorities();
		// SelectElementInList.getWithoutOne is given the list model and the priority being
		// deleted, and returns the replacement. Once one is chosen, the priority is removed from
		// Program, every idea that used it is switched to the replacement, and the list is
		// reloaded, which clears the selection.
		Priority replacement = (Priority) SelectElementInList.getWithoutOne(
		        listModel, toDelete);
		// пользователь отменил удаление
		if (replacement == null) return;
		// удаляем приоритет
		program.getPriorities().remove(toDelete);
		// во всех идеях удаленный приоритет заменяется выбранным
		program.getIdeas().changePriority(toDelete, replacement);
		// обновляем список приоритетов
		initPriorities();
	}
	
	/**
	 * Удаляет выбранную пользователем группу.
	 */
	private void deleteTaskGroup() {
		// Only the Delete button on the groups tab calls this, and it is enabled only while a
		// group is selected, so toDelete is not null.
		TaskGroup toDelete = selectedGroup();
		DefaultListModel listModel = program.getListModelOfTaskGroups();
		// Same sequence as deletePriority: choose a replacement, remove the group, move every idea
		// that used it to the replacement, then reload the list. A null replacement stops before
		// anything is changed.
		TaskGroup replacement = (TaskGroup) SelectElementInList.getWithoutOne(
		        listModel, toDelete);
		// пользователь отменил удаление
		if (replacement == null) return;
		// удаляем группу
		program.getTaskGroups().remove(toDelete);
		// во всех идеях удаленная группа заменяется выбранной
		program.getIdeas().changeTaskGroup(toDelete, replacement);
		// обновляем список групп
		initGroups();
	}

	/**
	 * This method initializes priorityDescription	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPriorityDescription() {
		// Labels go in column 0 and editors in column 1: the name field at row 0 takes all spare
		// width (weightx 1.0), and the colour label and colour button share row 2. Several of the
		// constraint objects built here are never passed to add.
		if (priorityDescription == null) {
			GridBagConstraints gridBagConstraints150 = new GridBagConstraints();
			gridBagConstraints150.gridx = 1;
			gridBagConstraints150.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints150.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints150.gridy = 2;
			GridBagConstraints gridBagConstraints137 = new GridBagConstraints();
			gridBagConstraints137.fill = GridBagConstraints.BOTH;
			gridBagConstraints137.gridy = 0;
			gridBagConstraints137.weightx = 1.0;
			gridBagConstraints137.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints137.gridx = 1;
			GridBagConstraints gridBagConstraints136 = new GridBagConstraints();
			gridBagConstraints136.gridx = 0;
			gridBagConstraints136.anchor = GridBagConstraints.WEST;
			gridBagConstraints136.gridy = 2;
			GridBagConstraints gridBagConstraints127 = new GridBagConstraints();
			gridBagConstraints127.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
			gridBagConstraints30.gridx = 1;
			gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints30.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints30.gridy = 1;
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.fill = GridBagConstraints.BOTH;
			gridBagConstraints13.gridy = 0;
			gridBagConstraints13.weightx = 1.0;
			gridBagConstraints13.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints13.gridx = 1;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.anchor = GridBagConstraints.WEST;
			gridBagConstraints12.insets = new Insets(5, 5, 5, 0);
			gridBagConstraints12.gridy = 1;
			colorLabel = new JLabel();
			colorLabel.setText("Цвет");
			nameLabel = new JLabel();
			nameLabel.setText("Название");
			priorityDescription = new JPanel();
			priorityDescription.setLayout(new GridBagLayout());
			priorityDescription.setBorder(BorderFactory.createTitledBorder(null, "Описание приоритета", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Microsoft Sans Serif", Font.PLAIN, 11), Color.black));
			priorityDescription.add(nameLabel, nameLabel.getName());
			priorityDescription.add(colorLabel, gridBagConstraints136);
			priorityDescription.add(getPriorityName(), gridBagConstraints13);
			priorityDescription.add(getPriorityColor(), gridBagConstraints150);
		}
		return priorityDescription;
	}

	/**
	 * Текстовое поле, куда вводится имя приоритета
	 * @return javax.swing.JTextField
	 */
	private JTextField getPriorityName() {
		if (priorityName == null) {
			priorityName = new JTextField();
			priorityName.setColumns(80);
			// Writes the edit into the selected priority on every key release, so the name in the
			// model follows typing with no save step. Because applyChanges writes everything, it
			// also stores the general options and the selected group each time.
			priorityName.addKeyListener(new java.awt.event.KeyAdapter() { 
				public void keyReleased(java.awt.event.KeyEvent e) {    
					applyChanges();
				}
			});
		}
		return priorityName;
	}

	/**
	 * Кнопка для выбора цвета, который связан с приоритетом
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getPriorityColor() {
		if (priorityColor == null) {
			priorityColor = new JButton();
			// This text is the button's caption. The colour itself is carried by the button's
			// background, which selectPriority sets from the priority and applyChanges copies
			// back.
			priorityColor.setText("Выбери цвет");
			priorityColor.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					selectPriorityColor();
				}
			});
		}
		return priorityColor;
	}
	
    /**
     * Спрашивает у пользователя цвет приоритета.
     */
	private void selectPriorityColor() {
		// The chooser opens on the selected priority's stored colour. selectedPriority() is not
		// null here because the colour button is disabled when nothing is selected.
		Color color = JColorChooser.showDialog(this, "Выберите цвет", 
												selectedPriority().getColor());
		// При отмене выбора цвет не меняется
		if (color != null) {
			getPriorityColor().setBackground(color);
		}
		// Runs even after a cancel; it then rewrites the unchanged background colour, together
		// with the name and the general settings.
		applyChanges();
	}
	
    /**
     * Открывает диалогое окно для выбора иконки группы
     */
    private void selectGroupIcon() {
        // group is not null here, since the icon button is enabled only with a selection. The icon
        // dialog starts from the group's current icon.
        TaskGroup group = selectedGroup();
        SelectIcon selectIconDialog = new SelectIcon(group.getIcon());
        selectIconDialog.showDialog();
        // Only a YES result changes the button's icon; any other result keeps the previous one.
        // applyChanges below stores whichever icon the button then holds.
        if (selectIconDialog.getResult() == DialogResult.YES) {
            getGroupIcon().setIcon(selectIconDialog.getSelected());
        }
        applyChanges();
    }

	/**
	 * This method initializes groups	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getGroups() {
		if (groups == null) {
			// The border is created with the priorities caption and retitled on the next line, so
			// the group list shows its own title.
			TitledBorder titledBorder1 = BorderFactory.createTitledBorder(
					null,
					"Список приоритетов",
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font(
							"Microsoft Sans Serif", Font.PLAIN, 11),
					Color.black);
			titledBorder1.setTitle("Список групп задач");
			// Layout matches the priorities list box: the scroll pane spans three columns of row 0
			// and takes all spare space, with Add and Delete under it in columns 0 and 1.
			GridBagConstraints gridBagConstraints129 = new GridBagConstraints();
			gridBagConstraints129.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints129.gridy = 1;
			gridBagConstraints129.gridx = 1;
			GridBagConstraints gridBagConstraints128 = new GridBagConstraints();
			gridBagConstraints128.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints128.gridy = 1;
			gridBagConstraints128.gridx = 0;
			GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
			gridBagConstraints32.fill = GridBagConstraints.BOTH;
			gridBagConstraints32.gridwidth = 3;
			gridBagConstraints32.weightx = 1.0;
			gridBagConstraints32.weighty = 1.0;
			gridBagConstraints32.insets = new Insets(5, 5, 5, 5);
			groups = new JPanel();
			groups.setLayout(new GridBagLayout());
			groups.setBorder(titledBorder1);
			groups.add(getGroupsScrollPane(), gridBagConstraints32);
			groups.add(getCreateGroup(), gridBagConstraints128);
			groups.add(getDeleteGroup(), gridBagConstraints129);
		}
		return groups;
	}

	/**
	 * This method initializes groupsList	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getGroupsList() {
		if (groupsList == null) {
			groupsList = new JList();
			// As with the priority list, a single visible row lets the layout weights decide the
			// height, and every selection change, including the clear done on reload, goes to
			// selectGroup.
			groupsList.setVisibleRowCount(1);
			groupsList.addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) {
					selectGroup();					
				}});
		}
		return groupsList;
	}

	/**
	 * This method initializes groupsScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getGroupsScrollPane() {
		if (groupsScrollPane == null) {
			groupsScrollPane = new JScrollPane();
			groupsScrollPane.setViewportView(getGroupsList());
		}
		return groupsScrollPane;
	}

	/**
	 * This method initializes createGroup	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getCreateGroup() {
		if (createGroup == null) {
			createGroup = new JButton();
			createGroup.setText("Добавить");
			createGroup.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					addGroup();					
				}});
		}
		return createGroup;
	}

	/**
	 * This method initializes deleteGroup	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getDeleteGroup() {
		if (deleteGroup == null) {
			deleteGroup = new JButton();
			deleteGroup.setText("Удалить");
			deleteGroup.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					deleteTaskGroup();					
				}});
		}
		return deleteGroup;
	}

	/**
	 * This method initializes groupDescription	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getGroupDescription() {
		if (groupDescription == null) {
			// Created with the priority description caption and retitled right after, so the group
			// editor shows its own caption.
			TitledBorder titledBorder = BorderFactory.createTitledBorder(null,
					"Описание приоритета",
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font(
							"Microsoft Sans Serif", Font.PLAIN, 11),
					Color.black);
			titledBorder.setTitle("Описание группы задач");
			// Only the name field (row 0, full spare width) and the icon label and button (row 2)
			// get explicit cells here.
			GridBagConstraints gridBagConstraints141 = new GridBagConstraints();
			gridBagConstraints141.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints141.gridx = 1;
			gridBagConstraints141.gridy = 2;
			gridBagConstraints141.insets = new Insets(0, 5, 5, 5);
			GridBagConstraints gridBagConstraints140 = new GridBagConstraints();
			gridBagConstraints140.fill = GridBagConstraints.BOTH;
			gridBagConstraints140.gridx = 1;
			gridBagConstraints140.gridy = 0;
			gridBagConstraints140.weightx = 1.0;
			gridBagConstraints140.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints gridBagConstraints139 = new GridBagConstraints();
			gridBagConstraints139.anchor = GridBagConstraints.WEST;
			gridBagConstraints139.gridy = 2;
			gridBagConstraints139.gridx = 0;
			iconLabel = new JLabel();
			iconLabel.setText("Иконка");
			groupNameLabel = new JLabel();
			groupNameLabel.setText("Название");
			groupDescription = new JPanel();
			groupDescription.setLayout(new GridBagLayout());
			groupDescription.setBorder(titledBorder);
			groupDescription.add(groupNameLabel, groupNameLabel.getName());
			groupDescription.add(iconLabel, gridBagConstraints139);
			groupDescription.add(getGroupName(), gridBagConstraints140);
			groupDescription.add(getGroupIcon(), gridBagConstraints141);
		}
		return groupDescription;
	}

	/**
	 * This method initializes groupName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getGroupName() {
		if (groupName == null) {
			groupName = new JTextField();
			groupName.setColumns(80);
			// Each key release writes the typed name into the selected group through applyChanges,
			// which also rewrites the priority editor and the general options.
			groupName.addKeyListener(new java.awt.event.KeyAdapter() { 
				public void keyReleased(java.awt.event.KeyEvent e) {    
					applyChanges();
				}
			});
		}
		return groupName;
	}

	/**
	 * This method initializes groupIcon	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getGroupIcon() {
		if (groupIcon == null) {
			groupIcon = new JButton();
			// The caption stays on the button while the selected group's icon is shown beside it;
			// applyChanges reads that icon back as a NamedIcon.
			groupIcon.setText("Выбери иконку");
			groupIcon.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					selectGroupIcon();
				}
			});
		}
		return groupIcon;
	}

	/**
	 * This method initializes fontsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getFontsPanel() {
		// Two rows: the editor font label and button in row 0, the control font label and button
		// in row 1. Only the editor button fills its cell horizontally.
		if (fontsPanel == null) {
			GridBagConstraints gridBagConstraints161 = new GridBagConstraints();
			gridBagConstraints161.gridx = 1;
			gridBagConstraints161.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints161.gridy = 1;
			GridBagConstraints gridBagConstraints160 = new GridBagConstraints();
			gridBagConstraints160.gridx = 1;
			gridBagConstraints160.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints160.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints160.gridy = 0;
			GridBagConstraints gridBagConstraints159 = new GridBagConstraints();
			gridBagConstraints159.gridx = 0;
			gridBagConstraints159.gridy = 1;
			controlFontLabel = new JLabel();
			controlFontLabel.setText("Главный шрифт программы");
			GridBagConstraints gridBagConstraints158 = new GridBagConstraints();
			gridBagConstraints158.gridx = 0;
			gridBagConstraints158.anchor = GridBagConstraints.WEST;
			gridBagConstraints158.gridy = 0;
			editorFontLabel = new JLabel();
			editorFontLabel.setText("Шрифт описания задачи");
			fontsPanel = new JPanel();
			fontsPanel.setLayout(new GridBagLayout());
			fontsPanel.setBorder(BorderFactory.createTitledBorder(null, "Шрифты", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Microsoft Sans Serif", Font.PLAIN, 11), Color.black));
			fontsPanel.add(editorFontLabel, gridBagConstraints158);
			fontsPanel.add(controlFontLabel, gridBagConstraints159);
			fontsPanel.add(getEditorFont(), gridBagConstraints160);
			fontsPanel.add(getControlFont(), gridBagConstraints161);
		}
		return fontsPanel;
	}

	/**
	 * This method initializes editorFont	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getEditorFont() {
		if (editorFont == null) {
			editorFont = new JButton();
			// A fixed preferred size keeps the button's width the same whatever font name it
			// shows.
			editorFont.setPreferredSize(new Dimension(200, 25));
			editorFont.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The font is stored by selectEditorFont itself, not by applyChanges. The
					// caption is then read back from UiSettings, so it shows the stored name even
					// when the choice was cancelled.
					selectEditorFont();
					// Shows the name of the newly chosen font; the other general controls keep their edits.
					getEditorFont().setText(program.getUiSettings().getEditorFontName());
				}
			});
		}
		return editorFont;
	}
	
    /**
     * Шрифт описания задач (в больших текстовых полях)
     */
    private void selectEditorFont() {
        // Opens the chooser on the current editor font. A cancel gives null, which leaves
        // UiSettings unchanged.
        Font font = selectFontInDialog(program.getUiSettings()
                .getEditorFont());
        // Если пользователь выбрал шрифт, то устанавливает его
        if (font != null) {
            program.getUiSettings().setEditorFont(font);
        }
    }

    /**
     * This method initializes controlFont	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getControlFont() {
        if (controlFont == null) {
            controlFont = new JButton();
            // Same fixed size as the editor font button, so the two buttons line up in the fonts
            // box.
            controlFont.setPreferredSize(new Dimension(200, 25));
            controlFont.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    selectControlFont();
                    // Like the editor font button, the caption is read back from UiSettings after
                    // the chooser closes, whether or not a font was picked.
                    getControlFont().setText(program.getUiSettings().getControlFontName());
                }
            });
        }
        return controlFont;
    }
    
    /**
     * Шрифт для остальных окон и текстовых полей (всё остальное, кроме
     * больших описаний задач)
     */
    private void selectControlFont() {
        // Opens the chooser on the current control font; only a non-null choice is stored.
        Font font = selectFontInDialog(program.getUiSettings()
                .getControlFont());
        // Если пользователь выбрал шрифт, то устанавливает его
        if (font != null) { 
            // Stored in UiSettings at once. Unlike the editor font, a new control font also shows
            // the user a notice about when it takes effect.
            program.getUiSettings().setControlFont(font);
            // TODO Придумать как реализовать обновление шрифта в запущенном состоянии
            DialogMessage.message("Изменения вступят при следующем запуске программы");
        }
    }

	/**
	 * Выбор шрифта в стандартном диалоге выбора шрифтов.
	 * @param font Текущий шрифт.
	 * @return выбранный шрифт или <tt>null</tt>, если шрифт не выбран.
	 */
	private Font selectFontInDialog(Font font) {
		// Both callers check the result for null before storing it. The chooser has no parent
		// component.
		return JFontChooser.showDialog(null, "Выберите шрифт", font);
	}

	/**
	 * This method initializes sysTrayPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSysTrayPanel() {
		// Only the checkbox is placed, in cell (0,0). The second constraint object is never used.
		if (sysTrayPanel == null) {
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.gridy = 0;
			GridBagConstraints gridBagConstraints91 = new GridBagConstraints();
			gridBagConstraints91.fill = GridBagConstraints.BOTH;
			gridBagConstraints91.gridy = 1;
			gridBagConstraints91.weightx = 1.0;
			gridBagConstraints91.weighty = 1.0;
			gridBagConstraints91.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints91.gridx = 1;
			sysTrayPanel = new JPanel();
			sysTrayPanel.setLayout(new GridBagLayout());
			sysTrayPanel.setBorder(BorderFactory.createTitledBorder(null, "Фоновый режим", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Microsoft Sans Serif", Font.PLAIN, 11), Color.black));
			sysTrayPanel.add(getSystemTray(), gridBagConstraints9);
		}
		return sysTrayPanel;
	}

	/**
	 * This method initializes systemTray	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getSystemTray() {
		if (systemTray == null) {
			// There is no listener: the checkbox state is read only when applyChanges runs, on
			// edits elsewhere in the dialog and when it closes.
			systemTray = new JCheckBox();
			systemTray.setText("Сворачивать в системный трей");
		}
		return systemTray;
	}

	/**
	 * This method initializes timeKeeping	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getTimeKeeping() {
		// The label is right-aligned in column 0 and the spinner left-aligned in column 1. Each
		// takes half of the spare width, so the pair meets in the middle of the box.
		if (timeKeeping == null) {
			GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
			gridBagConstraints26.gridx = 1;
			gridBagConstraints26.weightx = 0.5;
			gridBagConstraints26.anchor = GridBagConstraints.WEST;
			gridBagConstraints26.gridy = 0;
			GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			gridBagConstraints25.gridx = 0;
			gridBagConstraints25.weightx = 0.5;
			gridBagConstraints25.anchor = GridBagConstraints.EAST;
			gridBagConstraints25.gridy = 0;
			minIntervalLabel = new JLabel();
			minIntervalLabel.setText("Минимальное число минут");
			timeKeeping = new JPanel();
			timeKeeping.setLayout(new GridBagLayout());
			timeKeeping.setBorder(BorderFactory.createTitledBorder(null, "Хронометраж", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Microsoft Sans Serif", Font.PLAIN, 11), Color.black));
			timeKeeping.add(minIntervalLabel, gridBagConstraints25);
			timeKeeping.add(getMinIntervalInMinutes(), gridBagConstraints26);
		}
		return timeKeeping;
	}

	/**
	 * This method initializes minIntervalInMinutes	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getMinIntervalInMinutes() {
		if (minIntervalInMinutes == null) {
			minIntervalInMinutes = new JSpinner();
			// Bounds of 0 to 999 minutes with a step of 1. The model's default value is Integer 0
			// until initGeneral loads the stored value.
			SpinnerNumberModel model = new SpinnerNumberModel();
			model.setMinimum(0);
			model.setMaximum(999);
			model.setStepSize(1);
			minIntervalInMinutes.setModel(model);
		}
		return minIntervalInMinutes;
	}

}
