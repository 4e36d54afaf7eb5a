/*
 * Shows a modal dialog, owned by the main form, with a tree of tasks from the program model from
 * which the user picks tasks. Callers use the static showSelectTasks or showSelectOneTask methods,
 * which build the dialog, pack it and block on setVisible until it is disposed, then return it so
 * its results can be read. One constructor limits the tree to tasks not already in a given
 * TaskList, the other shows all tasks. Both register the window with WindowBoundsSaver and keep OK
 * disabled while the tree has no selection. OK collects the Task objects under the selected nodes;
 * Cancel or closing collects nothing, so isOk reports false.
 */
package com.daldabex.ui.dialogs;

import com.daldabex.data.Task;
import com.daldabex.data.TaskList;
import com.daldabex.model.Program;
import com.daldabex.ui.common.WindowBoundsSaver;
import com.daldabex.ui.main.MainForm;
import com.daldabex.util.ControlKeyBinding;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SelectTasks extends JDialog {
    /**
     * Filled only by OkAction with the user objects of selected nodes that are Task instances;
     * empty after Cancel or a window close.
     */
    private ArrayList<Task> selectedTasks;
    /**
     * The TaskList whose tasks are left out of the tree; null when the dialog shows all tasks.
     */
    private TaskList list;

    public SelectTasks(TaskList taskList) {
        super(MainForm.getInstance(),true);
        selectedTasks = new ArrayList<Task>();
        list = null;
        initComponents();
        // Registered after the components are built and before the tree model is installed.
        WindowBoundsSaver.register(this);
        // Assigned before the model is built, because setModelWithoutTasksInTaskList reads it.
        list = taskList;
        setModelWithoutTasksInTaskList();
        // Run last so the listener and the initial OK check apply to the tree with its final
        // model.
        exInitComponents();
    }

    public SelectTasks() {
        super(MainForm.getInstance(),true);
        selectedTasks = new ArrayList<Task>();
        list = null;
        initComponents();
        WindowBoundsSaver.register(this);
        setModelOfTasks();
        exInitComponents();
    }

    private void exInitComponents() {

        // Re-checks OK on every change to the tree selection, whatever kind of node is selected.
        taskTree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                enableOrDisableOkButton();
            }
        });

        enableOrDisableOkButton();

        ControlKeyBinding.bind(okButton, okAction);
        ControlKeyBinding.bind(cancelButton, cancelAction);
    }

    private void enableOrDisableOkButton() {
        // Enables OK when any node is selected, including nodes that hold no Task; OK on such a
        // selection closes the dialog with nothing collected.
        okButton.setEnabled(taskTree.getSelectionCount()!=0);
    }

    private void setModelWithoutTasksInTaskList() {
        // Builds the tree from the program data minus the tasks of list, so list must already be
        // set.
        taskTree.setModel(Program.getInstance().getTreeModelOfTasksNotIn(list));
    }

    private void setModelOfTasks() {
        taskTree.setModel(Program.getInstance().getTreeModelOfTasks());
    }

    public ArrayList<Task> getSelectedTasks() {
        return selectedTasks;
    }

    /**
     * Returns the first collected task or null. In single selection mode this is the one chosen
     * task; with multiple selection it is the first selected path whose node held a Task.
     */
    public Task getSelectedTask() {
        return selectedTasks.isEmpty() ? null : selectedTasks.get(0);
    }

    /**
     * True only when at least one Task was collected, so Cancel, closing, or OK on nodes without a
     * Task all read as false.
     */
    public boolean isOk() {
        return !selectedTasks.isEmpty();
    }

    /**
     * Must run before packAndShow, because setVisible blocks on the modal dialog; it switches the
     * tree to single selection and changes the title.
     */
    private void oneTaskSelection() {
        this.setTitle("Выберите задачу");
        taskTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    public static SelectTasks showSelectTasks(TaskList list) {
        SelectTasks dialog = new SelectTasks(list);
        return packAndShow(dialog);
    }

    /**
     * pack is repeated so the size covers the installed tree model; setVisible returns only after
     * the dialog is disposed, so the returned dialog already holds the selection.
     */
    private static SelectTasks packAndShow(SelectTasks dialog) {
        dialog.pack();
        dialog.setVisible(true);
        return dialog;
    }

    public static SelectTasks showSelectTasks() {
        SelectTasks dialog = new SelectTasks();
        return packAndShow(dialog);
    }

    public static SelectTasks showSelectOneTask() {
        SelectTasks dialog = new SelectTasks();
        dialog.oneTaskSelection();
        return packAndShow(dialog);
    }

    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        dialogPane = new JPanel();
        contentPanel = new JPanel();
        label1 = new JLabel();
        scrollPane1 = new JScrollPane();
        taskTree = new JTree();
        buttonBar = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        okAction = new OkAction();
        cancelAction = new CancelAction();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setTitle("\u0412\u044b\u0431\u043e\u0440 \u0437\u0430\u0434\u0430\u0447");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            dialogPane.setBorder(Borders.DIALOG_BORDER);
            dialogPane.setLayout(new BorderLayout());

            //======== contentPanel ========
            {
                // One growing column; the third row fills and takes all extra height, so the tree
                // grows with the dialog while the label keeps its preferred height.
                contentPanel.setLayout(new FormLayout(
                    ColumnSpec.decodeSpecs("default:grow"),
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0)
                    }));

                //---- label1 ----
                label1.setText("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0437\u0430\u0434\u0430\u0447\u0438");
                label1.setDoubleBuffered(true);
                contentPanel.add(label1, cc.xy(1, 1));

                //======== scrollPane1 ========
                {
                    scrollPane1.setDoubleBuffered(true);

                    //---- taskTree ----
                    taskTree.setRootVisible(false);
                    taskTree.setDoubleBuffered(true);
                    taskTree.setToolTipText("\u0414\u0435\u0440\u0435\u0432\u043e \u0437\u0430\u0434\u0430\u0447");
                    scrollPane1.setViewportView(taskTree);
                }
                contentPanel.add(scrollPane1, cc.xy(1, 3));
            }
            dialogPane.add(contentPanel, BorderLayout.CENTER);

            //======== buttonBar ========
            {
                buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
                // The glue column pushes both buttons to the right; they sit in columns 2 and 4
                // with a related gap between them.
                buttonBar.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        FormFactory.GLUE_COLSPEC,
                        FormFactory.BUTTON_COLSPEC,
                        FormFactory.RELATED_GAP_COLSPEC,
                        FormFactory.BUTTON_COLSPEC
                    },
                    RowSpec.decodeSpecs("pref")));

                //---- okButton ----
                okButton.setDoubleBuffered(true);
                okButton.setAction(okAction);
                buttonBar.add(okButton, cc.xy(2, 1));

                //---- cancelButton ----
                cancelButton.setDoubleBuffered(true);
                cancelButton.setAction(cancelAction);
                // Set after setAction so this text replaces the Cancel name that the action
                // supplied to the button.
                cancelButton.setText("\u041e\u0442\u043c\u0435\u043d\u0430");
                buttonBar.add(cancelButton, cc.xy(4, 1));
            }
            dialogPane.add(buttonBar, BorderLayout.SOUTH);
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(getOwner());
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JPanel dialogPane;
    private JPanel contentPanel;
    private JLabel label1;
    private JScrollPane scrollPane1;
    private JTree taskTree;
    private JPanel buttonBar;
    private JButton okButton;
    private JButton cancelButton;
    private OkAction okAction;
    private CancelAction cancelAction;
    // JFormDesigner - End of variables declaration  //GEN-END:variables

    private class OkAction extends AbstractAction {
        private OkAction() {
            putValue(NAME, "OK");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
            putValue(ACTION_COMMAND_KEY, "okAction");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The guard stops the loop from running when nothing is selected, since
            // getSelectionPaths returns null for an empty selection.
            if (taskTree.isSelectionEmpty()==false) {
                TreePath[] paths = taskTree.getSelectionPaths();
                for (TreePath path:paths) {
                    // Every selected node is cast to DefaultMutableTreeNode, so the Program tree
                    // models must use that node type; nodes whose user object is not a Task are
                    // skipped.
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
                    Object userObject = node.getUserObject();
                    if (userObject instanceof Task) {
                        selectedTasks.add((Task)node.getUserObject());
                    }
                }
            }
            // Disposes whether or not anything was collected, which releases the caller blocked in
            // packAndShow.
            dispose();
        }
    }

    private class CancelAction extends AbstractAction {
        private CancelAction() {
            putValue(NAME, "Cancel");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0));
            putValue(ACTION_COMMAND_KEY, "cancelAction");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Only disposes, so selectedTasks stays empty and callers detect the cancellation
            // through isOk.
            dispose();
        }
    }
}
