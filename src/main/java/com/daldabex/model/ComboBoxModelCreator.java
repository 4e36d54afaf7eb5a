/*
 * Builds a combo box model holding every element of the iterable in iteration order.
 */
package com.daldabex.model;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

class ComboBoxModelCreator 
{
	public static ComboBoxModel createComboBoxModel(Iterable collection)
	{
		int size=0;

		// Iterates twice, first counting and then filling, so the iterable must yield the same
		// elements both times; three elements give a three-slot array.
		for(Object obj:collection)		
			++size;

		Object[] arr=new Object[size];
		int k=0;

		for(Object obj:collection)
			arr[k++]=obj;

		return new DefaultComboBoxModel(arr);
	}
}
