/*
 * Collects the settings of a repeating action: a start and finish date, an optional hour of day,
 * and a set of weekdays ticked in a list. init fills the controls from 1-based day numbers and an
 * hour where -1 means none. The getters read the values back, turning days into 1-based numbers
 * again and passing dates through Time.useYearMonthDay. Date chooser events and the hour checkbox
 * all route to verifyInvariant. It keeps the finish from lying before the start and enables the
 * spinner only while the box is ticked.
 */
package com.daldabex.ui.dialogs.masters.createIdea;

import com.daldabex.model.Time;
import com.daldabex.ui.common.CheckBoxList;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;
import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class RegularAction extends javax.swing.JPanel {
    
    /**
     * Takes the day numbers before the hour, while init takes them in the opposite order, so
     * arguments are swapped when passed through.
     */
    public RegularAction( Calendar start, Calendar finish, int[] daysIndices, int hour  ) {
        initComponents();
        init( start, finish, hour, daysIndices );
    }
    
    /**
     * Builds the controls only; the day list gets its names and the choosers their dates only when
     * init is called.
     */
    public RegularAction() {
        initComponents();
    }
    
    /**
     * Dates that fail Time.isValidDate are replaced by today. daysIndices must not be null, since
     * it is cloned below.
     */
    public void init( Calendar start, Calendar finish, int hour, int[] daysIndices ) {
        if ( !Time.isValidDate( start ) )
            start = Time.getToday();
        if ( !Time.isValidDate( finish ) )
            finish = Time.getToday();
        startDate.setCalendar( start );
        finishDate.setCalendar( finish );
        // Minus one means no fixed hour. Ticking the box also enables the spinner through the item
        // listener and verifyInvariant. The explicit setEnabled calls keep the state right when
        // the selection does not change, because then no item event fires.
        if ( hour == -1 ) {
            seanseHour.setEnabled( false );
            useSeanseHour.setSelected( false );
        } else {
            seanseHour.setEnabled( true );
            useSeanseHour.setSelected( true );
            seanseHour.setValue( hour );
        }
        // The list starts at Sunday, so day number 1 is Sunday, the same numbering as
        // Calendar.DAY_OF_WEEK.
        days.setModel( new String[]{ "воскресенье", "понедельник", "вторник", "среда",
                "четверг", "пятница", "суббота" } );
        // daysIndices are 1-based and a copy is decremented, so the caller's array stays as it was.
        // For example, {1, 3} becomes {0, 2}, the first and third names.
        daysIndices = daysIndices.clone();
        for ( int i = 0; i < daysIndices.length; i++ )
            daysIndices[ i ]--;
        days.setSelectedIndices( daysIndices );
        
        // Runs with false, so a reversed pair is resolved by moving the start back to the finish.
        verifyInvariant( false );
    }
    
    /**
     * The flag marks the side the user just changed, and that side is kept. For example, start on
     * the 20th and finish on the 12th gives the finish the 20th with true and the start the 12th
     * with false. The last step ties the spinner's enabled state to the checkbox.
     */
    private void verifyInvariant( boolean startChanged ) {
        Calendar start = startDate.getCalendar();
        Calendar finish = finishDate.getCalendar();
        
        if ( Time.before( finish, start ) ) {
            if ( startChanged ) {
                finishDate.setCalendar( start );
                finish = start;
            } else {
                startDate.setCalendar( finish );
                start = finish;
            }
        }
        seanseHour.setEnabled( useSeanseHour.isSelected() );
    }
    
    /**
     * Reads the chooser at call time; the finish getter below does the same with the other
     * chooser.
     */
    public Calendar getStartCalendar() {
        return Time.useYearMonthDay( startDate.getCalendar() );
    }
    
    public Calendar getFinishCalendar() {
        return Time.useYearMonthDay( finishDate.getCalendar() );
    }
    
    /**
     * Reverses the decrement in init: list indices {0, 2} come back as day numbers {1, 3}.
     */
    public int[] getDays() {
        int[] d = days.getSelectedIndices();
        for ( int i = 0; i < d.length; i++ )
            d[ i ]++;
        return d;
    }
    
    /**
     * Returns a calendar for the spinner's hour whether or not the box is ticked; callers check
     * useSeanseHour to know if it applies.
     */
    public Calendar getSeanseHour() {
        return Time.getHourCalendar( (Integer) seanseHour.getValue() );
    }
    
    public boolean useSeanseHour() {
        return useSeanseHour.isSelected();
    }
    
    /**
     * An ItemListener fires only when the selection actually flips. Passing false means any date
     * conflict found here is settled by moving the start.
     */
    private void useSeanseHourItemStateChanged(ItemEvent e) {
        verifyInvariant( false );
    }
    
    /**
     * Events with a null old value, such as a first assignment to an empty chooser, are skipped.
     * True keeps the newly chosen start and moves the finish forward.
     */
    private void startDatePropertyChange(PropertyChangeEvent e) {
        if ( e.getOldValue() == null )
            return;
        verifyInvariant( true );
    }
    
    private void finishDatePropertyChange(PropertyChangeEvent e) {
        if ( e.getOldValue() == null )
            return;
        verifyInvariant( false );
    }
    
    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        panel3 = new JPanel();
        panel5 = new JPanel();
        panel1 = new JPanel();
        label1 = new JLabel();
        startDate = new JDateChooser();
        label2 = new JLabel();
        finishDate = new JDateChooser();
        panel2 = new JPanel();
        useSeanseHour = new JCheckBox();
        seanseHour = new JSpinner();
        panel4 = new JPanel();
        label3 = new JLabel();
        scrollPane1 = new JScrollPane();
        days = new CheckBoxList<String>();
        CellConstraints cc = new CellConstraints();
        
        //======== this ========
        setLayout(new FormLayout(
        "default:grow",
        "default:grow"));
        
        //======== panel3 ========
        {
            // Two columns 10dlu apart, with dates and hour on the left and the weekday list on the
            // right. The first row is a 10dlu top margin and the content sits in row 2.
            panel3.setLayout(new FormLayout(
            "default, 10dlu, default",
            "10dlu, fill:default:grow"));
            
            //======== panel5 ========
            {
                panel5.setLayout(new FormLayout(
                "default",
                "fill:default, default"));
                
                //======== panel1 ========
                {
                    panel1.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC
                    },
                    new RowSpec[] {
                        new RowSpec(Sizes.dluY(20)),
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(Sizes.dluY(20))
                    }));
                    
                    //---- label1 ----
                    label1.setText("\u0414\u0430\u0442\u0430 \u043d\u0430\u0447\u0430\u043b\u0430");
                    panel1.add(label1, cc.xy(1, 1));
                    
                    //---- startDate ----
                    startDate.setPreferredSize(new Dimension(120, 20));
                    startDate.addPropertyChangeListener(new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent e) {
                            startDatePropertyChange(e);
                        }
                    });
                    panel1.add(startDate, cc.xy(3, 1));
                    
                    //---- label2 ----
                    label2.setText("\u0414\u0430\u0442\u0430 \u043a\u043e\u043d\u0446\u0430");
                    panel1.add(label2, cc.xy(1, 3));
                    
                    //---- finishDate ----
                    finishDate.setPreferredSize(new Dimension(120, 20));
                    finishDate.addPropertyChangeListener(new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent e) {
                            finishDatePropertyChange(e);
                        }
                    });
                    panel1.add(finishDate, cc.xy(3, 3));
                }
                panel5.add(panel1, cc.xywh(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.CENTER));
                
                //======== panel2 ========
                {
                    panel2.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC
                    },
                    RowSpec.decodeSpecs("20dlu")));
                    
                    //---- useSeanseHour ----
                    useSeanseHour.setText("\u0412 \u043d\u0430\u0437\u043d\u0430\u0447\u0435\u043d\u043d\u044b\u0439 \u0447\u0430\u0441");
                    useSeanseHour.addItemListener(new ItemListener() {
                        public void itemStateChanged(ItemEvent e) {
                            useSeanseHourItemStateChanged(e);
                        }
                    });
                    panel2.add(useSeanseHour, cc.xy(1, 1));
                    
                    //---- seanseHour ----
                    seanseHour.setModel(new SpinnerNumberModel(8, 0, 23, 1));
                    // The spinner has no listener; its value is read only in getSeanseHour, within
                    // 0 to 23 and starting at 8.
                    panel2.add(seanseHour, cc.xy(3, 1));
                }
                panel5.add(panel2, cc.xy(1, 2));
            }
            panel3.add(panel5, cc.xywh(1, 2, 1, 1, CellConstraints.DEFAULT, CellConstraints.TOP));
            
            //======== panel4 ========
            {
                panel4.setLayout(new FormLayout(
                "70dlu:grow",
                "default, fill:default:grow"));
                
                //---- label3 ----
                label3.setText("\u0412 \u0434\u043d\u0438:");
                panel4.add(label3, cc.xy(1, 1));
                
                //======== scrollPane1 ========
                {
                    // The scroll pane's small preferred size leaves the 70dlu:grow column and the
                    // growing row to decide how large the list area becomes.
                    scrollPane1.setPreferredSize(new Dimension(71, 40));
                    scrollPane1.setViewportView(days);
                }
                panel4.add(scrollPane1, cc.xy(1, 2));
            }
            panel3.add(panel4, cc.xy(3, 2));
        }
        add(panel3, cc.xywh(1, 1, 1, 1, CellConstraints.CENTER, CellConstraints.FILL));
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }
    
    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JPanel panel3;
    private JPanel panel5;
    private JPanel panel1;
    private JLabel label1;
    private JDateChooser startDate;
    private JLabel label2;
    private JDateChooser finishDate;
    private JPanel panel2;
    private JCheckBox useSeanseHour;
    private JSpinner seanseHour;
    private JPanel panel4;
    private JLabel label3;
    private JScrollPane scrollPane1;
    /**
     * Ticked entries are the chosen weekdays, indexed from 0 in the list but exchanged as 1-based
     * numbers by init and getDays.
     */
    private CheckBoxList<String> days;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
