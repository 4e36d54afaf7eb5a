/*
 * Edits one task's name, description, group, priority and mark in a modal Swing dialog, and opens
 * a separate time editor for its schedule. The task constructor fills the controls from the task
 * and the three supplied combo models, and show then builds the dialog and blocks until Ok,
 * Cancel, Escape or the window close button disposes it. Ok copies the control values back into
 * the same Task object, while every cancel path clears the task field. After show returns, the
 * caller reads that field through isFinishedOk and getTask. Each control gets a blue border while
 * it holds focus and a light gray one otherwise.
 */
package com.daldabex.ui.edit;

import com.daldabex.data.Mark;
import com.daldabex.data.Priority;
import com.daldabex.data.Task;
import com.daldabex.data.TaskGroup;
import com.daldabex.ui.common.Callback;
import com.daldabex.ui.common.WindowBoundsSaver;
import com.daldabex.ui.dialogs.DialogMessage;
import com.daldabex.util.ControlKeyBinding;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Holds the Swing controls built by $$$setupUI$$$ together with the task being edited and the
 * dialog that shows them; one instance edits one task.
 */
public class TaskEdit {
    private JPanel mainPanel;
    private JTextField name;
    private JComboBox group;
    private JComboBox priority;
    private JTextArea description;
    private JScrollPane textScroll;
    private JButton time;
    private JButton okButton;
    private JButton cancelButton;
    private JComboBox mark;
    /**
     * Created only in show, so cancelAction, okAction and editTime need show to have run first.
     */
    private JDialog dialog;
    /**
     * The task given to the constructor, edited in place on Ok; set to null on cancel, and that
     * null is how isFinishedOk reports a cancelled edit.
     */
    private Task task;


    /**
     * Calls the no-argument constructor first so the components and their listeners exist before
     * any values or models are put into them.
     */
    public TaskEdit(final Task task, ComboBoxModel groups, ComboBoxModel priorities, ComboBoxModel marks) {
        this();
        this.task = task;
        // Replaces the combo models built in $$$setupUI$$$ with the caller's models, so the items
        // in those models must be Mark, TaskGroup and Priority objects for the casts in
        // applyChanges to succeed.
        initValuesOfControls(task, groups, priorities, marks);

        // Sets the starting light gray borders, since changeBorder only runs once a control gains
        // or loses focus.
        initBordersOfControls();
        // The verifier runs when focus tries to leave the name field. Returning false keeps focus
        // there until a name is typed, except for Cancel.
        name.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input) {
                return isValidTaskInformation();
            }
        });
        // Swing checks this flag on the component about to receive focus, so pressing Cancel skips
        // the name verifier instead of being blocked by it.
        cancelButton.setVerifyInputWhenFocusTarget(false);
        name.setMargin(new Insets(5, 5, 5, 5));
    }

    private void initBordersOfControls() {
        setEmptyBorder(name);
        setEmptyBorder(textScroll);
        setEmptyBorder(priority);
        setEmptyBorder(group);
        setEmptyBorder(mark);
        setEmptyBorder(time);
    }

    /**
     * Selects the mark by index, so the marks model must list its entries in the order of
     * Mark.getValue; for example a value of 1 selects the second entry, and an index outside the
     * model makes JComboBox throw IllegalArgumentException.
     */
    private void initValuesOfControls(final Task task, final ComboBoxModel groups, final ComboBoxModel priorities, final ComboBoxModel marks) {
        name.setText(task.getName());
        description.setText(task.getDescription());
        group.setModel(groups);
        priority.setModel(priorities);
        mark.setModel(marks);
        mark.setSelectedIndex(task.getMark().getValue());
        // Group and priority are selected by object, so the task's values must be in the models;
        // on a non-editable JComboBox an item that is not found leaves the selection unchanged.
        group.setSelectedItem(task.getTaskGroup());
        priority.setSelectedItem(task.getPriority());
        setTimeText(task);
    }

    /**
     * The schedule summary is the time button's label, and it is refreshed here both at start-up
     * and from the callback after the time editor finishes.
     */
    private void setTimeText(Task task) {
        time.setText(task.getShedule().getInfo());
    }

    /**
     * Builds the components and wires the focus, time-button and Ok/Cancel actions, but sets no
     * task values; on its own it leaves task null.
     */
    public TaskEdit() {
        $$$setupUI$$$();
        // Each control registers the same handler for focus gained and lost, because changeBorder
        // decides the colour from hasFocus rather than from which event fired.
        name.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                changeBorder(name);
            }

            @Override
            public void focusLost(FocusEvent e) {
                changeBorder(name);
            }
        });
        group.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                changeBorder(group);
            }

            @Override
            public void focusLost(FocusEvent e) {
                changeBorder(group);
            }
        });
        priority.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                changeBorder(priority);
            }

            @Override
            public void focusLost(FocusEvent e) {
                changeBorder(priority);
            }
        });
        mark.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                changeBorder(mark);
            }

            @Override
            public void focusLost(FocusEvent e) {
                changeBorder(mark);
            }
        });
        // Focus is held by the text area, but the visible frame is the scroll pane around it, so
        // the focus check and the border use two different components here.
        description.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                changeBorder(textScroll, description);
            }

            @Override
            public void focusLost(FocusEvent e) {
                changeBorder(textScroll, description);
            }
        });
        time.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                changeBorder(time);
            }

            @Override
            public void focusLost(FocusEvent e) {
                changeBorder(time);
            }
        });
        time.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editTime();
            }
        });

        // setAction also copies the action's NAME into the button text, so the label set in
        // $$$setupUI$$$ is overwritten by "Cancel" and the button gains Escape as the action's
        // accelerator.
        cancelButton.setAction(new AbstractAction() {
            {
                this.putValue(Action.NAME, "Cancel");
                this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
                this.putValue(Action.ACTION_COMMAND_KEY, "cancelAction");
            }

            public void actionPerformed(ActionEvent e) {
                cancelAction();
            }
        });
        // The button and the action that carries the Escape accelerator are passed to
        // ControlKeyBinding.bind.
        ControlKeyBinding.bind(cancelButton, cancelButton.getAction());
        // As with Cancel, the action replaces the button's text with "Ok" and carries Enter as its
        // accelerator.
        okButton.setAction(new AbstractAction() {
            {
                this.putValue(Action.NAME, "Ok");
                this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
                this.putValue(Action.ACTION_COMMAND_KEY, "okAction");
            }

            public void actionPerformed(ActionEvent e) {
                okAction();
            }
        });
        ControlKeyBinding.bind(okButton, okButton.getAction());
    }

    /**
     * Clearing task before dispose means that, once the modal show call returns, isFinishedOk is
     * false and getTask returns null.
     */
    private void cancelAction() {
        task = null;
        dialog.dispose();
    }

    private void okAction() {
        // Enter reaches Ok without leaving the name field, so its verifier does not run.
        if (isValidTaskInformation()) {
            // Changes are written into the task only after validation passes, so a rejected Ok
            // leaves the task untouched and the dialog open.
            applyChanges();
            dialog.dispose();
        }
    }

    /**
     * Writes into the same Task object passed to the constructor; getTask returns that object and
     * not a copy.
     */
    private void applyChanges() {
        task.setName(name.getText());
        task.setDescription(description.getText());
        task.setMark((Mark) mark.getSelectedItem());
        task.setTaskGroup((TaskGroup) group.getSelectedItem());
        task.setPriority((Priority) priority.getSelectedItem());
    }

    private void editTime() {
        // Returns early when TimeEdit.alreadyShowed reports true for this task, so this button
        // does not create a second time editor for it.
        if (TimeEdit.alreadyShowed(task)) {
            return;
        }
        // The callback only refreshes the button text from the task's schedule; this class does
        // not copy or restore the schedule itself.
        TimeEdit e = TimeEdit.create(task, new Callback() {
            public void eval() {
                setTimeText(task);
            }
        });
        // The time editor is shown with this dialog as its argument, which is why this method
        // relies on show having created dialog.
        e.show(dialog);
    }

    private void changeBorder(JComponent component) {
        changeBorder(component, component);
    }

    /**
     * Reads focus from the component when the event arrives; during focusLost hasFocus is already
     * false, so the border goes light gray.
     */
    private void changeBorder(JComponent borderComponent, JComponent focusComponent) {
        if (focusComponent.hasFocus()) {
            setSelectedBorder(borderComponent);
        } else {
            setEmptyBorder(borderComponent);
        }
    }

    private void setSelectedBorder(JComponent borderComponent) {
        borderComponent.setBorder(new LineBorder(Color.blue));
    }

    private void setEmptyBorder(JComponent borderComponent) {
        borderComponent.setBorder(new LineBorder(Color.lightGray));
    }

    /**
     * Creates a new modal dialog with no owner frame each time and moves mainPanel into it;
     * setVisible(true) blocks until okAction or cancelAction disposes the dialog.
     */
    public void show(String title) {
        dialog = new JDialog((JFrame) null, title, true);
        dialog.setContentPane(mainPanel);
        // Closing the window goes through cancelAction, so it is reported to the caller the same
        // way as Cancel.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelAction();
            }
        });
        // Registered under the key "task" before pack and setVisible.
        WindowBoundsSaver.register(dialog, "task");
        dialog.pack();
        dialog.setVisible(true);
    }

    /**
     * Only meaningful after show returns; true while task is still set, which after the modal loop
     * means Ok ended the dialog.
     */
    public boolean isFinishedOk() {
        return task != null;
    }

    public Task getTask() {
        return task;
    }

    /**
     * Rejects only an empty name, so a name of a single space has length 1 and passes; on failure
     * a message is shown and false is returned, which both blocks focus leaving the field and
     * blocks Ok.
     */
    private boolean isValidTaskInformation() {
        if (name.getText().length() == 0) {
            DialogMessage.message("Введите название");
            return false;
        }
        return true;
    }

    /**
     * Builds the dialog's components and layout.
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        final JPanel rootPanel;
        rootPanel = new JPanel();
        mainPanel = rootPanel;
        // Rows 1, 3, 5, 7, 9 and 11 hold the name panel, the properties panel, the time button,
        // the description label, the description scroll pane and the buttons, with 4dlu gap rows
        // between them; only row 9 grows, so extra height goes to the description.
        rootPanel.setLayout(new FormLayout("fill:d:noGrow,left:4dlu:noGrow,fill:d:grow", "fill:d:noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,fill:max(d;25px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,fill:d:grow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
        rootPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JScrollPane scrollPane;
        scrollPane = new JScrollPane();
        textScroll = scrollPane;
        // Spans all three columns, from column 1 through the 4dlu gap to column 3, as every row of
        // the root panel does.
        rootPanel.add(scrollPane, new CellConstraints(1, 9, 3, 1, CellConstraints.FILL, CellConstraints.FILL, new Insets(0, 0, 0, 0)));
        final JTextArea descriptionArea;
        descriptionArea = new JTextArea();
        description = descriptionArea;
        // Word-wrapping lines means the scroll pane mostly scrolls vertically.
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setMargin(new Insets(5, 5, 5, 5));
        scrollPane.setViewportView(descriptionArea);
        final JLabel descriptionLabel;
        descriptionLabel = new JLabel();
        descriptionLabel.setText("Описание:");
        rootPanel.add(descriptionLabel, new CellConstraints(1, 7, 3, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JPanel buttonPanel;
        buttonPanel = new JPanel();
        final FormLayout buttonLayout;
        buttonLayout = new FormLayout("fill:d:noGrow,left:4dlu:noGrow,fill:max(d;4px):noGrow", "center:d:noGrow");
        final int[][] columnGroups;
        columnGroups = new int[1][];
        final int[] buttonColumns;
        buttonColumns = new int[2];
        buttonColumns[0] = 1;
        buttonColumns[1] = 3;
        columnGroups[0] = buttonColumns;
        // Putting columns 1 and 3 in one group gives Ok and Cancel the same width, the wider of
        // the two.
        buttonLayout.setColumnGroups(columnGroups);
        buttonPanel.setLayout(buttonLayout);
        buttonPanel.setOpaque(false);
        // RIGHT alignment pushes the button pair to the right edge, while the other rows fill the
        // width.
        rootPanel.add(buttonPanel, new CellConstraints(1, 11, 3, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        buttonPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JButton okBtn;
        okBtn = new JButton();
        okButton = okBtn;
        okBtn.setText("Ok");
        buttonPanel.add(okBtn, new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JButton cancelBtn;
        cancelBtn = new JButton();
        cancelButton = cancelBtn;
        cancelBtn.setText("Отмена");
        buttonPanel.add(cancelBtn, new CellConstraints(3, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JButton timeBtn;
        timeBtn = new JButton();
        time = timeBtn;
        timeBtn.setMargin(new Insets(10, 14, 10, 14));
        // This text is overwritten by setTimeText once the task constructor runs.
        timeBtn.setText("Button");
        rootPanel.add(timeBtn, new CellConstraints(1, 5, 3, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JPanel propertiesPanel;
        propertiesPanel = new JPanel();
        propertiesPanel.setLayout(new FormLayout("fill:d:noGrow,left:4dlu:noGrow,fill:d:grow", "center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
        rootPanel.add(propertiesPanel, new CellConstraints(1, 3, 3, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        propertiesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel priorityLabel;
        priorityLabel = new JLabel();
        priorityLabel.setText("Приоритет:");
        propertiesPanel.add(priorityLabel, new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JComboBox priorityBox;
        priorityBox = new JComboBox();
        priority = priorityBox;
        final DefaultComboBoxModel priorityModel;
        priorityModel = new DefaultComboBoxModel();
        // This model and its three strings are swapped out by initValuesOfControls, which installs
        // the caller's priority model.
        priorityBox.setModel(priorityModel);
        // A fixed preferred size together with LEFT alignment keeps the three combo boxes the same
        // width instead of stretching across column 3.
        priorityBox.setPreferredSize(new Dimension(150, 22));
        priorityModel.addElement("home");
        priorityModel.addElement("family");
        priorityModel.addElement("my dear work");
        propertiesPanel.add(priorityBox, new CellConstraints(3, 1, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel groupLabel;
        groupLabel = new JLabel();
        groupLabel.setText("Группа:");
        propertiesPanel.add(groupLabel, new CellConstraints(1, 3, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JComboBox groupBox;
        groupBox = new JComboBox();
        group = groupBox;
        final DefaultComboBoxModel groupModel;
        groupModel = new DefaultComboBoxModel();
        groupBox.setModel(groupModel);
        groupBox.setPreferredSize(new Dimension(150, 22));
        groupModel.addElement("home");
        groupModel.addElement("family");
        groupModel.addElement("my dear work");
        propertiesPanel.add(groupBox, new CellConstraints(3, 3, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel markLabel;
        markLabel = new JLabel();
        markLabel.setText("Выполнил:");
        propertiesPanel.add(markLabel, new CellConstraints(1, 5, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JComboBox markBox;
        markBox = new JComboBox();
        mark = markBox;
        final DefaultComboBoxModel markModel;
        markModel = new DefaultComboBoxModel();
        markBox.setModel(markModel);
        markBox.setPreferredSize(new Dimension(150, 22));
        markModel.addElement("home");
        markModel.addElement("family");
        markModel.addElement("my dear work");
        propertiesPanel.add(markBox, new CellConstraints(3, 5, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final Container namePanel;
        namePanel = new JPanel();
        namePanel.setLayout(new FormLayout("fill:d:noGrow,left:4dlu:noGrow,fill:d:grow", "fill:p:noGrow"));
        rootPanel.add(namePanel, new CellConstraints(1, 1, 3, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel nameLabel;
        nameLabel = new JLabel();
        nameLabel.setFocusCycleRoot(false);
        nameLabel.setFocusTraversalPolicyProvider(false);
        nameLabel.setText("Название:");
        namePanel.add(nameLabel, new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JTextField nameField;
        nameField = new JTextField();
        name = nameField;
        final Font nameFont = nameField.getFont();
        // Keeps the field's own font face and size and only makes it bold.
        nameField.setFont(new Font(nameFont.getName(), Font.BOLD, nameFont.getSize()));
        namePanel.add(nameField, new CellConstraints(3, 1, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        // setLabelFor links each label to its control for accessibility and for label mnemonics.
        priorityLabel.setLabelFor(priorityBox);
        groupLabel.setLabelFor(groupBox);
        markLabel.setLabelFor(markBox);
        nameLabel.setLabelFor(nameField);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel that show installs as the dialog's content pane.
        return mainPanel;
    }
}
