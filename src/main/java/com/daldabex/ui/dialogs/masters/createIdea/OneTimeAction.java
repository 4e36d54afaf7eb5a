/*
 * Lets the user pick a single start and finish date, each with an optional hour of day, and
 * returns them as an Interval. Both date choosers and both hour controls route their events into
 * verifyInvariant. It keeps the finish from lying before the start by moving whichever side was
 * not just edited, then copies each calendar's hour state back into its checkbox and spinner. The
 * hour handlers write the other way, from the controls into the calendar, so the calendars are
 * what both directions agree on.
 */
package com.daldabex.ui.dialogs.masters.createIdea;

import com.daldabex.model.Time;
import com.daldabex.util.Interval;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OneTimeAction extends javax.swing.JPanel {
    
    /**
     * Starts from Interval.emptyInterval(), so the choosers are filled through the same init path
     * as a given period.
     */
    public OneTimeAction() {
        this( Interval.emptyInterval() );
    }
    
    public OneTimeAction( Interval period ) {
        initComponents();
        init( period );
    }
    
    /**
     * On a reused panel the start chooser's listener can already run the check against the
     * previous finish. The closing call with false then pulls the start back to the loaded finish
     * if the period is reversed.
     */
    public void init( Interval period ) {
        startDate.setCalendar( period.getStart() );
        finishDate.setCalendar( period.getFinish() );
        verifyInvariant( false );
    }
    
    /**
     * The flag names the side the user just edited, which is kept while the other side moves. For
     * example, with start on the 10th and finish on the 5th, true sets the finish to the 10th and
     * false sets the start to the 5th. The locals are updated too, so the hour sync below reads
     * the corrected values.
     */
    public void verifyInvariant( boolean startChanged ) {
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
        
        // The hour controls mirror the calendar. setSelected and setValue fire the listeners
        // below, which write the same hour back and call this method again. The chain stops once
        // the controls already hold these values. The spinner takes the hour before the box is
        // ticked, since ticking writes the spinner's value into the date.
        if ( Time.isHourSelected( start ) ) {
            startDateHour.setValue( start.get( Calendar.HOUR_OF_DAY ) );
            useStartDateHour.setSelected( true );
            startDateHour.setEnabled( true );
        } else {
            useStartDateHour.setSelected( false );
            startDateHour.setEnabled( false );
        }
        
        if ( Time.isHourSelected( finish ) ) {
            finishDateHour.setValue( finish.get( Calendar.HOUR_OF_DAY ) );
            useFinishDateHour.setSelected( true );
            finishDateHour.setEnabled( true );
        } else {
            useFinishDateHour.setSelected( false );
            finishDateHour.setEnabled( false );
        }
    }
    
    /**
     * Reads both choosers at call time, after the listeners have already applied the ordering
     * rule.
     */
    public Interval getInterval() {
        return Interval.create( startDate.getCalendar(), finishDate.getCalendar() );
    }
    
    /**
     * A ChangeListener on a check box also fires for rollover, arm and press changes, not only for
     * selection, so this can run while the state is unchanged; it then rewrites the same hour.
     */
    private void useFinishDateHourStateChanged(ChangeEvent e) {
        finishHourChanged();
    }
    
    /**
     * Edits the finish calendar and writes it back so the chooser fires its change event. It then
     * checks with false, so a conflict is settled by moving the start and not the finish just
     * edited. The cast holds because the spinner model was built from int arguments.
     */
    private void finishHourChanged() {
        Calendar finish = finishDate.getCalendar();
        if ( useFinishDateHour.isSelected() ) {
            Time.setHour( finish, (Integer) finishDateHour.getValue() );
        } else {
            Time.unsetHour( finish );
        }
        finishDate.setCalendar(finish);
        verifyInvariant( false );
    }
    
    private void useStartDateHourStateChanged(ChangeEvent e) {
        startHourChanged();
    }

    /**
     * Mirror of finishHourChanged; passing true keeps the edited start and pushes the finish
     * forward if needed.
     */
    private void startHourChanged() {
        Calendar start = startDate.getCalendar();
        if ( useStartDateHour.isSelected() ) {
            Time.setHour( start, (Integer) startDateHour.getValue() );
        } else {
            Time.unsetHour( start );
        }
        startDate.setCalendar( start );
        verifyInvariant( true );
    }
    
    /**
     * Events with a null old value, such as a first assignment to an empty chooser, are skipped
     * while the other chooser may not yet be set. The property name is not checked, so any other
     * change with a non-null old value also triggers the check.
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
    
    /**
     * Each spin step re-applies the hour through the same path as ticking the box; while the box
     * is unticked, startHourChanged clears the hour instead.
     */
    private void startDateHourStateChanged(ChangeEvent e) {
        startHourChanged();
    }
    
    private void finishDateHourStateChanged(ChangeEvent e) {
        finishHourChanged();
    }
    
    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        panel1 = new JPanel();
        label1 = new JLabel();
        startDate = new JDateChooser();
        useStartDateHour = new JCheckBox();
        startDateHour = new JSpinner();
        label2 = new JLabel();
        finishDate = new JDateChooser();
        useFinishDateHour = new JCheckBox();
        finishDateHour = new JSpinner();
        CellConstraints cc = new CellConstraints();
        
        //======== this ========
        setLayout(new FormLayout(
        "default:grow",
        "default:grow"));
        
        //======== panel1 ========
        {
            // Seven columns alternate components with label gaps: label, date chooser, hour
            // checkbox, hour spinner. Start sits in row 1 and finish in row 3, with a line gap
            // between.
            panel1.setLayout(new FormLayout(
            new ColumnSpec[] {
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC
            },
            new RowSpec[] {
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC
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
            
            //---- useStartDateHour ----
            useStartDateHour.setText("\u0447\u0430\u0441");
            useStartDateHour.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    useStartDateHourStateChanged(e);
                }
            });
            panel1.add(useStartDateHour, cc.xy(5, 1));
            
            //---- startDateHour ----
            startDateHour.setModel(new SpinnerNumberModel(8, 0, 23, 1));
            // The spinner model runs 0 to 23 like Calendar.HOUR_OF_DAY and starts at 8; every
            // value change goes to startHourChanged.
            startDateHour.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    startDateHourStateChanged(e);
                }
            });
            panel1.add(startDateHour, cc.xy(7, 1));
            
            //---- label2 ----
            label2.setText("\u0414\u0430\u0442\u0430 \u043a\u043e\u043d\u0446\u0430");
            panel1.add(label2, cc.xy(1, 3));
            
            //---- finishDate ----
            finishDate.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    finishDatePropertyChange(e);
                }
            });
            panel1.add(finishDate, cc.xy(3, 3));
            
            //---- useFinishDateHour ----
            useFinishDateHour.setText("\u0447\u0430\u0441");
            useFinishDateHour.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    useFinishDateHourStateChanged(e);
                }
            });
            panel1.add(useFinishDateHour, cc.xy(5, 3));
            
            //---- finishDateHour ----
            finishDateHour.setModel(new SpinnerNumberModel(8, 0, 23, 1));
            finishDateHour.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    finishDateHourStateChanged(e);
                }
            });
            panel1.add(finishDateHour, cc.xy(7, 3));
        }
        // Centering keeps the inner panel at its preferred size inside the single growing cell.
        add(panel1, cc.xywh(1, 1, 1, 1, CellConstraints.CENTER, CellConstraints.CENTER));
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }
    
    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JPanel panel1;
    private JLabel label1;
    /**
     * The choosers hold the dates with their hour; the checkboxes and spinners only mirror and
     * edit that hour.
     */
    private JDateChooser startDate;
    private JCheckBox useStartDateHour;
    private JSpinner startDateHour;
    private JLabel label2;
    private JDateChooser finishDate;
    private JCheckBox useFinishDateHour;
    private JSpinner finishDateHour;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
