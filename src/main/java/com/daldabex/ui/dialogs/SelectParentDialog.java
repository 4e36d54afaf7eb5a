/*
 * Shows a modal dialog for choosing a new parent task. It holds a tree of tasks, which Program
 * builds from the ideas that must not become parents, and a checkbox for moving to the top level.
 * The tree's selection listener stores the chosen node's Task in parent, and the checkbox disables
 * the tree. Both events re-run changeOkButtonEnabled, so OK is usable only with a tree selection
 * or with the box ticked. OK sets the result to YES and clears parent if the box is ticked; Cancel
 * sets NO. The caller calls showDialog, which blocks, then reads getResult and getTaskParent.
 */
package com.daldabex.ui.dialogs;

import com.daldabex.data.Idea;
import com.daldabex.data.Task;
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
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.tree.TreeSelectionModel;

/**
 * DialogForm Выбор родителя для текущей задачи.
 */
public class SelectParentDialog extends JDialog {
    /**
     * The last Task picked in the tree. After OK with the checkbox ticked it is set to null,
     * meaning top level. It has meaning only when the result is YES.
     */
    private Task parent = null;
    /**
     * Closing the window with its title-bar button disposes it without running an action, so the
     * result stays NO.
     */
    private DialogResult result = DialogResult.NO;

    /**
     * Конструктор.
     * @param ideas идеи которые нельзя назначать новыми родителями.
     */
    public SelectParentDialog(Iterable<Idea> ideas) {
        // Modal and owned by the main form, so showDialog blocks until an action disposes the
        // window.
        super(MainForm.getInstance(), true);

        initComponents();
        exInitComponents(ideas);
    }

    /**
     * Конструктор.
     * @param idea идея которую нельзя назначать новыми родителями.
     */
    public SelectParentDialog(Idea idea) {
        super(MainForm.getInstance(), true);

        // Wraps the single idea in a list so that both constructors share exInitComponents.
        ArrayList<Idea> list = new ArrayList<>();
        list.add(idea);

        initComponents();
        exInitComponents(list);
    }

    /**
     * Процедура ручной инициализации визуальных компонентов.
     * Выставление стандартного значения и привязывание кнопок к действиям.
     */
    private void exInitComponents(Iterable<Idea> ideas) {
        // Создание модели данных
        projectTree.setModel(Program.getInstance().getTreeModelOfTasksWithout(ideas));
        // Single selection keeps the stored parent and getLastSelectedPathComponent tied to one
        // node.
        projectTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Привязывание кнопки к действиям.
        ControlKeyBinding.bind(okButton, okAction);
        ControlKeyBinding.bind(cancelButton, cancelAction);

        // Setting the model fires no selection event, so this explicit call is what starts OK
        // disabled: the box is unticked and nothing is selected.
        changeOkButtonEnabled();
    }

    /**
     * Событие: изменилось значение чекбокса. Метод будет вызван,
     * когда состояние {@link #isRoot} изменится.
     * @param e объект, описывающий событие.
     */
    private void isRootItemStateChanged(ItemEvent e) {
        // Disabling the tree keeps its current selection. OK then ignores that selection, because
        // the action sets parent to null whenever the box is ticked.
        projectTree.setEnabled(!isRoot.isSelected());

        changeOkButtonEnabled();
    }

    /**
     * Событие: изменилось выделение в дереве. Метод будет вызван,
     * когда выделение в {@link #projectTree} изменится.
     * @param e объект, описывающий событие.
     */
    private void projectTreeValueChanged(TreeSelectionEvent e) {
        // Runs before the null check so that OK is disabled even when the selection has just been
        // cleared.
        changeOkButtonEnabled();

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) projectTree.getLastSelectedPathComponent();
        // Null when the selection is cleared, and parent then keeps its previous value. OK stays
        // disabled in that case unless the box is ticked, and then OK overwrites parent with null.
        if (node == null) {
            return;
        }

        // The tree model must consist of DefaultMutableTreeNode objects holding Task user objects.
        // Any other node type or user object throws ClassCastException here or in the cast above.
        parent = (Task) node.getUserObject();
    }

    /**
     * Проверка выполнения ограничений состояния. Изменяет доступность кнопки
     * {@link #okButton}.
     */
    private void changeOkButtonEnabled() {
        // For example, box ticked with an empty tree selection gives true, box unticked with one
        // node selected gives true, and box unticked with nothing selected gives false.
        okButton.setEnabled(isRoot.isSelected() || ! projectTree.isSelectionEmpty());
    }

    //region Events

    private class OkAction extends AbstractAction {
        private OkAction() {
            // Initialize action.
            putValue(NAME, "OK");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            putValue(ACTION_COMMAND_KEY, "okAction");

            putValue(SELECTED_KEY, false);
        }

        public void actionPerformed(ActionEvent e) {
            result = DialogResult.YES;

            // Проверить на корень иерархии.
            if (isRoot.isSelected()) {
                parent = null;
            }

            // Comes after result and parent are set, because dispose ends the modal wait and the
            // caller reads both right away.
            dispose();
        }
    }

    private class CancelAction extends AbstractAction {
        private CancelAction() {
            // Initialize action
            putValue(NAME, "Cancel");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
            putValue(ACTION_COMMAND_KEY, "cancelAction");
        }

        public void actionPerformed(ActionEvent e) {
            result = DialogResult.NO;
            dispose();
        }
    }
    //endregion

    //region Interactions

    /**
     * Получить результат работы диалогового окна.
     * @return тип результатов: согласен или Нет.
     */
    public DialogResult getResult() {
        return result;
    }

    /**
     * Получить родителя, выбранного пользователем.
     * @return родитель текущей задачи.
     */
    public Task getTaskParent() {
        // Null either for the top level after OK or when nothing was ever picked. Check getResult
        // first, since after Cancel this may still hold a task picked earlier.
        return parent;
    }

    /**
     * Показать диалоговое окно.
     */
    public void showDialog() {
        // Packs again because the tree model was loaded after initComponents' own pack.
        pack();
        setVisible(true);
    }
    //endregion

    /**
     * Визуальный конструктор. <i><strong>ТРОГАТЬ НЕЛЬЗЯ</strong></i>.
     * Рекомендуется пользоваться только при работе в конструкторе интерфейса.
     */
    private void initComponents() {
        dialogPane = new JPanel();
        contentPanel = new JPanel();
        treePane = new JPanel();
        treeContentPanel = new JPanel();
        treePanel = new JPanel();
        label1 = new JLabel();
        isRoot = new JCheckBox();
        scrollPane1 = new JScrollPane();
        projectTree = new JTree();
        treeButtonBar = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        okAction = new OkAction();
        cancelAction = new CancelAction();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setTitle("\u0412\u044b\u0431\u043e\u0440 \u0437\u0430\u0434\u0430\u0447\u0438");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        dialogPane.setBorder(Borders.DIALOG_BORDER);
        dialogPane.setLayout(new BorderLayout());

        //======== contentPanel ========
        contentPanel.setLayout(new FormLayout(
                "default:grow",
                "fill:default:grow"));

        //======== treePane ========
        treePane.setLayout(new FormLayout(
                new ColumnSpec[]{
                        new ColumnSpec(ColumnSpec.FILL, Sizes.bounded(Sizes.DEFAULT, Sizes.dluX(250), Sizes.dluX(350)), 1.0)
                },
                new RowSpec[]{
                        new RowSpec(RowSpec.FILL, Sizes.bounded(Sizes.DEFAULT, Sizes.dluY(150), Sizes.dluY(250)), 1.0),
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                }));

        //======== treeContentPanel ========
        treeContentPanel.setLayout(new FormLayout(
                "default:grow",
                "fill:default:grow"));

        //======== treePanel ========
        treePanel.setLayout(new FormLayout(
                ColumnSpec.decodeSpecs("default:grow"),
                new RowSpec[]{
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0)
                }));

        //---- label1 ----
        label1.setText("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0437\u0430\u0434\u0430\u0447\u0443");
        // In treePanel the label goes in row 1, the checkbox in row 3 and the scrolled tree in row
        // 5, with line gaps in rows 2 and 4. Only row 5 has a grow weight, so it takes all extra
        // height.
        treePanel.add(label1, cc.xy(1, 1));

        //---- isRoot ----
        isRoot.setText("\u041d\u0430 \u0432\u0435\u0440\u0445\u043d\u0438\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044c");
        isRoot.setDoubleBuffered(true);
        isRoot.setToolTipText("\u0412\u0435\u0440\u0445\u043d\u0438\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044c");
        isRoot.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                isRootItemStateChanged(e);
            }
        });
        treePanel.add(isRoot, cc.xywh(1, 3, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

        //======== scrollPane1 ========
        scrollPane1.setPreferredSize(new Dimension(57, 60));
        // This small preferred size has little effect on its own. The treePane cell clamps the
        // tree area to 250 to 350 dialog units wide and 150 to 250 high.
        scrollPane1.setDoubleBuffered(true);

        //---- projectTree ----
        projectTree.setRootVisible(false);
        projectTree.setDoubleBuffered(true);
        projectTree.setToolTipText("\u0417\u0430\u0434\u0430\u0447\u0438, \u043d\u0435 \u0441\u043e\u0434\u0435\u0440\u0436\u0430\u0449\u0438\u0435\u0441\u044f \u043d\u0438 \u0432 \u043e\u0434\u043d\u043e\u0439 \u0438\u0437 \u043f\u0435\u0440\u0435\u043c\u0435\u0449\u0430\u0435\u043c\u044b\u0445 \u0437\u0430\u0434\u0430\u0447 ");
        // This listener drives both the OK state and the stored parent. The root was hidden just
        // above, so its children show as the top rows and the root itself can't be picked. Only
        // the checkbox can choose the top level.
        projectTree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                projectTreeValueChanged(e);
            }
        });
        scrollPane1.setViewportView(projectTree);
        treePanel.add(scrollPane1, cc.xywh(1, 5, 1, 1, CellConstraints.FILL, CellConstraints.FILL));
        treeContentPanel.add(treePanel, cc.xywh(1, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL));
        treePane.add(treeContentPanel, cc.xywh(1, 1, 1, 1, CellConstraints.FILL, CellConstraints.FILL));

        //======== treeButtonBar ========
        treeButtonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
        treeButtonBar.setLayout(new FormLayout(
                new ColumnSpec[]{
                        FormFactory.GLUE_COLSPEC,
                        FormFactory.BUTTON_COLSPEC,
                        FormFactory.RELATED_GAP_COLSPEC,
                        FormFactory.BUTTON_COLSPEC
                },
                RowSpec.decodeSpecs("pref")));

        //---- okButton ----
        okButton.setDoubleBuffered(true);
        okButton.setAction(okAction);
        treeButtonBar.add(okButton, cc.xy(2, 1));

        //---- cancelButton ----
        cancelButton.setDoubleBuffered(true);
        cancelButton.setAction(cancelAction);
        // Must come after setAction, so this display text replaces the text copied from the
        // action's NAME.
        cancelButton.setText("\u041e\u0442\u043c\u0435\u043d\u0430");
        treeButtonBar.add(cancelButton, cc.xy(4, 1));
        // The button bar goes in row 3 of treePane, below the size-bounded tree area in row 1.
        treePane.add(treeButtonBar, cc.xywh(1, 3, 1, 1, CellConstraints.FILL, CellConstraints.FILL));
        contentPanel.add(treePane, cc.xy(1, 1));
        dialogPane.add(contentPanel, BorderLayout.CENTER);
        contentPane.add(dialogPane, BorderLayout.CENTER);
        // Packs before centring over the owner so that the real size is used.
        pack();
        setLocationRelativeTo(getOwner());
    }

    private OkAction okAction;
    private CancelAction cancelAction;
    private JPanel dialogPane;
    private JPanel contentPanel;
    private JPanel treePane;
    private JPanel treeContentPanel;
    private JPanel treePanel;
    private JLabel label1;
    private JCheckBox isRoot;
    private JScrollPane scrollPane1;
    private JTree projectTree;
    private JPanel treeButtonBar;
    private JButton okButton;
    private JButton cancelButton;
}
