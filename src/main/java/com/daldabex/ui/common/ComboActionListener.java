package com.daldabex.ui.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Слушатель, по очереди передающий событие нескольким слушателям.
 */
public class ComboActionListener implements ActionListener {
	/**
	 * Listeners are fixed at construction and kept in the order given.
	 */
	private ArrayList<ActionListener> listeners = new ArrayList<>();
	/**
	 * 
	 * @param actionListeners с первого до последнего.
	 */
	public ComboActionListener(ActionListener... actionListeners) {
		for (ActionListener a : actionListeners) {
			listeners.add(a);
		}
	}
	
	/**
	 * Calls each listener with the same event in order. An exception stops the later ones.
	 */
	public void actionPerformed(ActionEvent e) {
		for (ActionListener a : listeners) {
			a.actionPerformed(e);
		}
	}
}
