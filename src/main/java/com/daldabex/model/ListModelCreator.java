/*
 * Copies each element of the iterable, in iteration order, into a new mutable DefaultListModel.
 */
package com.daldabex.model;

import javax.swing.DefaultListModel;

public class ListModelCreator {
	@SuppressWarnings("unchecked")
	public static DefaultListModel createListModel(Iterable list){
		DefaultListModel m = new DefaultListModel();
		for(Object k:list)
			m.addElement(k);
		return m;
	}
}
