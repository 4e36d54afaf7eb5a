/*
 * Shows a modal dialog, owned by the main form, in which the user picks one or more task lists
 * from the program's shared list model. The constructor builds the widgets, installs the model and
 * key bindings, then disables OK until something is selected, and every selection change repeats
 * that check. A caller constructs it, calls showDialog, which blocks until the dialog is disposed,
 * and then reads getResult and getSelectedTaskLists. OK records YES and copies the selection;
 * Cancel or closing the window leaves the result NO and the selection empty.
 */
package com.daldabex.ui.dialogs;

import com.daldabex.data.TaskList;
import com.daldabex.model.Program;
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
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectTaskLists extends JDialog {
    /**
     * Starts as NO so that closing the window without pressing a button reads as a cancel; only
     * OkAction sets YES.
     */
    private DialogResult result;
    /**
     * Filled only by OkAction, in the list's selection order, and empty otherwise; the same list
     * object is handed to callers.
     */
    private ArrayList<TaskList> selected;

    public SelectTaskLists() {
        // Modal and owned by the main form, so setVisible in showDialog blocks the caller until
        // dispose runs.
        super(MainForm.getInstance(), true);
        selected = new ArrayList<TaskList>();
        result = DialogResult.NO;
        // Order matters: the components must exist before the model and key bindings are
        // installed, and the OK check needs both the list and the button.
        initComponents();
        exInitComponents();
        verifyInvariant();
    }

    private void exInitComponents() {
        // The list shows whatever TaskList entries the program's model holds; with an empty model
        // nothing can be selected and OK stays disabled.
        taskLists.setModel(Program.getInstance().getListModelOfTaskLists());
        // Each button is wired to its action through ControlKeyBinding; the actions themselves
        // carry Enter and Escape as accelerator keys.
        ControlKeyBinding.bind(okButton,okAction);
        ControlKeyBinding.bind(cancelButton,cancelAction);
    }

    /**
     * OK is enabled exactly when at least one list is selected, so the button cannot be clicked on
     * an empty selection.
     */
    private void verifyInvariant() {
        okButton.setEnabled(!taskLists.isSelectionEmpty());
    }

    public DialogResult getResult() {
        return result;
    }

    /**
     * Meaningful only after the dialog has closed with YES; after Cancel or a window close it is
     * empty.
     */
    public ArrayList<TaskList> getSelectedTaskLists() {
        return selected;
    }

    /**
     * Runs on every selection event, including ones still adjusting during a drag, to re-evaluate
     * the OK button.
     */
    private void taskListsValueChanged(ListSelectionEvent e) {
        verifyInvariant();
    }

    /**
     * Packs again because the model was set after the first pack, so the size covers the loaded
     * items; returns only once the modal dialog is disposed.
     */
    public void showDialog() {
        pack();
        setVisible(true);
    }

    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        dialogPane = new JPanel();
        contentPanel = new JPanel();
        label1 = new JLabel();
        scrollPane1 = new JScrollPane();
        taskLists = new JList<TaskList>();
        buttonBar = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        okAction = new OkAction();
        cancelAction = new  CancelAction();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setTitle("Выбор списков");
        // Closing the window disposes without touching result, so it stays NO.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        {
            dialogPane.setBorder(Borders.DIALOG_BORDER);
            dialogPane.setLayout(new BorderLayout());

            //======== contentPanel ========
            {
                // One growing column; the third row fills and takes all extra height, so the
                // scrolling list grows with the dialog while the label keeps its preferred height.
                contentPanel.setLayout(new FormLayout(
                    ColumnSpec.decodeSpecs("default:grow"),
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0)
                    }));

                //---- label1 ----
                label1.setText("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0441\u043f\u0438\u0441\u043a\u0438");
                contentPanel.add(label1, cc.xy(1, 1));

                //======== scrollPane1 ========
                {

                    //---- taskLists ----
                    taskLists.setToolTipText("\u0421\u043f\u0438\u0441\u043a\u0438 \u0437\u0430\u0434\u0430\u0447");
                    taskLists.addListSelectionListener(new ListSelectionListener() {
                        @Override
                        public void valueChanged(ListSelectionEvent e) {
                            taskListsValueChanged(e);
                        }
                    });
                    scrollPane1.setViewportView(taskLists);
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
                okButton.setAction(okAction);
                buttonBar.add(okButton, cc.xy(2, 1));

                //---- cancelButton ----
                cancelButton.setAction(cancelAction);
                buttonBar.add(cancelButton, cc.xy(4, 1));
            }
            dialogPane.add(buttonBar, BorderLayout.SOUTH);
        }
        contentPane.add(dialogPane, BorderLayout.CENTER);
        pack();
        // Centred over the main form, which is the owner passed to the constructor.
        setLocationRelativeTo(getOwner());
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JPanel dialogPane;
    private JPanel contentPanel;
    private JLabel label1;
    private JScrollPane scrollPane1;
    private JList<TaskList> taskLists;
    private JPanel buttonBar;
    private JButton okButton;
    private JButton cancelButton;
    private OkAction okAction;
    private CancelAction cancelAction;
    // JFormDesigner - End of variables declaration  //GEN-END:variables

    private class OkAction extends AbstractAction {
        private OkAction() {
            putValue(NAME, "OK");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                    KeyEvent.VK_ENTER, 0));
            putValue(ACTION_COMMAND_KEY, "okAction");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            result = DialogResult.YES;
            // Copies every selected entry in index order; the cast holds because the list is typed
            // to TaskList.
            Object[] values = taskLists.getSelectedValues();
            for (Object item:values) {
                selected.add((TaskList) item);
            }
            dispose();
        }
    }

    private class CancelAction extends AbstractAction {
        private CancelAction() {
            putValue(NAME, "Cancel");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                    KeyEvent.VK_ESCAPE, 0));
            putValue(ACTION_COMMAND_KEY, "cancelAction");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Set explicitly to NO, matching the initial value, so Cancel behaves like closing the
            // window.
            result = DialogResult.NO;
            dispose();
        }
    }
}
