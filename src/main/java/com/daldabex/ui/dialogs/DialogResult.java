/*
 * Maps JOptionPane's int results to three named answers; any other code, such as the one for a
 * closed window, becomes NO.
 */
package com.daldabex.ui.dialogs;

import javax.swing.JOptionPane;

public enum DialogResult {
	YES(JOptionPane.YES_OPTION), NO(JOptionPane.NO_OPTION), CANCEL(JOptionPane.CANCEL_OPTION);

	private int value;

	DialogResult(int val) {
		value = val;
	}

	int getValue() {
		return value;
	}

	public static DialogResult get(int value) {
		for (DialogResult dialogResult : values()) {
			if (dialogResult.getValue() == value)
				return dialogResult;
		}

		return DialogResult.NO;
	}
}
