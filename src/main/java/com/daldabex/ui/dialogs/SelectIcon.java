/*
 * Shows a modal icon picker owned by the main form: a wrapping list of icons from the program's
 * icon list model, with OK and Cancel buttons. The constructor builds the widgets, then loads the
 * model and preselects the given icon, then syncs the OK button. Every later selection change runs
 * the same sync, so OK is enabled only while an icon is selected. The caller calls showDialog,
 * which blocks until an action disposes the window, then reads getResult and, on YES, getSelected.
 */
package com.daldabex.ui.dialogs;

import com.daldabex.model.Program;
import com.daldabex.ui.icons.NamedIcon;
import com.daldabex.ui.main.MainForm;
import com.daldabex.util.ControlKeyBinding;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * DialogForm Выбор иконки из списка.
 */
public class SelectIcon extends JDialog {
    /**
     * Stays NO unless OK runs. Closing the window with the title-bar button disposes it without
     * running an action, so that also reads as NO.
     */
    private DialogResult result = DialogResult.NO;

    /**
     * Конструктор.
     * @param icon иконка, которая должна быть выбрана.
     */
    public SelectIcon(NamedIcon icon) {
        // Modal and owned by the main form, so setVisible in showDialog blocks the caller until
        // one of the actions calls dispose.
        super(MainForm.getInstance(), true);

        // Must run first: it creates iconList, the buttons and the actions that the next two calls
        // use.
        initComponents();
        exInitComponents(icon);

        // Needed in addition to the selection listener. If the icon is null or not in the model,
        // setSelectedValue selects nothing and no selection event fires, so this call is what
        // leaves OK disabled.
        verifyInvariant();
    }

    /**
     * Процедура ручной инициализации визуальных компонентов.
     * Выставление стандартного значения и привязывание кнопок к действиям.
     *
     * @param icon иконка, которая должна быть выбрана.
     */
    private void exInitComponents(NamedIcon icon) {
        // Создание модели данных.
        ListModel model = Program.getInstance().getListModelOfIcons();
        // Elements are expected to be NamedIcon instances, because getSelected casts the selected
        // value to that type.
        iconList.setModel(model);

        // Заполнение визуальных компонентов.
        iconList.setSelectedValue(icon, true);

        // Привязывание кнопок к действиям.
        ControlKeyBinding.bind(okButton, okAction);
        ControlKeyBinding.bind(cancelButton, cancelAction);
    }

    /**
     * Проверка выполнения ограничений на состояние.
     */
    private void verifyInvariant() {
        // OK is clickable only while the list has a selection. Under single selection mode that
        // means exactly one icon.
        okButton.setEnabled(!iconList.isSelectionEmpty());
    }

    //region Events

    private void iconListValueChanged(ListSelectionEvent e) {
        // Called from the listener registered in initComponents on every selection change,
        // including the one made by setSelectedValue during construction.
        verifyInvariant();
    }

    private class OkAction extends AbstractAction {
        private OkAction() {
            // Initialize action.
            putValue(NAME, "OK");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            putValue(ACTION_COMMAND_KEY, "okAction");
        }

        public void actionPerformed(ActionEvent e) {
            // The result is set before dispose because dispose ends the modal wait and the caller
            // reads the result right away.
            result = DialogResult.YES;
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
     * Показать диалоговое окно.
     */
    public void showDialog() {
        // Packs again because the model and selection were set after initComponents' own pack, so
        // the preferred size may have changed.
        pack();
        setVisible(true);
    }

    /**
     * Получить выбранный элемент списка иконок.
     * @return иконка.
     */
    public NamedIcon getSelected() {
        // Returns the list's current selection whatever the result is, so after Cancel it can
        // still be non-null. It is null when nothing is selected.
        return (NamedIcon)iconList.getSelectedValue();
    }

    /**
     * Получить результат работы диалогового окна.
     * @return тип результатов: согласен или Нет.
     */
    public DialogResult getResult() {
        return result;
    }
    //endregion

    /**
     * Визуальный конструктор. <i><strong>ТРОГАТЬ НЕЛЬЗЯ</strong></i>.
     * Рекомендуется пользоваться только при работе в конструкторе интерфейса.
     */
    private void initComponents() {
        dialogPane = new JPanel();
        contentPanel = new JPanel();
        label1 = new JLabel();
        scrollPane1 = new JScrollPane();
        iconList = new JList<>();
        buttonBar = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        okAction = new OkAction();
        cancelAction = new CancelAction();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setTitle("\u0412\u044b\u0431\u043e\u0440 \u0438\u043a\u043e\u043d\u043a\u0438");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== dialogPane ========
        dialogPane.setBorder(Borders.DIALOG_BORDER);
        dialogPane.setLayout(new BorderLayout());

        //======== contentPanel ========
        contentPanel.setLayout(new FormLayout(
                "default:grow",
                "default, fill:default:grow"));

        //---- label1 ----
        label1.setText("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0438\u043a\u043e\u043d\u043a\u0443 \u0438\u0437 \u0441\u043f\u0438\u0441\u043a\u0430:");
        // The label sits in row 1 at its default height. Row 2 is the only grow row, so all extra
        // height goes to the scrolled list in the single growing column.
        contentPanel.add(label1, cc.xy(1, 1));

        //---- iconList ----
        iconList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // HORIZONTAL_WRAP with a visible row count of -1 lays the icons out left to right and
        // wraps them at the viewport width, giving a grid that reflows when the dialog is resized.
        iconList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        iconList.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        iconList.setVisibleRowCount(-1);
        iconList.setToolTipText("\u0418\u043a\u043e\u043d\u043a\u0438");
        iconList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                iconListValueChanged(e);
            }
        });
        scrollPane1.setViewportView(iconList);
        contentPanel.add(scrollPane1, cc.xy(1, 2));
        dialogPane.add(contentPanel, BorderLayout.CENTER);

        //======== buttonBar ========
        buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
        // The glue column absorbs spare width and pushes the button columns to the right edge. The
        // buttons go in columns 2 and 4, with a related gap in column 3.
        buttonBar.setLayout(new FormLayout(
                new ColumnSpec[]{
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
        // Must come after setAction, which copies the action's NAME into the button text. This
        // call replaces that text for display while the action keeps its own name.
        cancelButton.setText("\u041e\u0442\u043c\u0435\u043d\u0430");
        buttonBar.add(cancelButton, cc.xy(4, 1));
        dialogPane.add(buttonBar, BorderLayout.SOUTH);
        contentPane.add(dialogPane, BorderLayout.CENTER);
        // Packs before positioning so that setLocationRelativeTo centres the dialog over the main
        // form using its real size.
        pack();
        setLocationRelativeTo(getOwner());
    }

    private JPanel dialogPane;
    private JPanel contentPanel;
    private JLabel label1;
    private JScrollPane scrollPane1;
    /**
     * Declared raw although it is created as JList<>, so getSelectedValue returns Object and
     * getSelected needs its cast.
     */
    private JList iconList;
    private JPanel buttonBar;
    private JButton okButton;
    private JButton cancelButton;

    private OkAction     okAction;
    private CancelAction cancelAction;
}
