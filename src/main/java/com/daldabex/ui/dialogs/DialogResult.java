package com.daldabex.ui.dialogs;

import javax.swing.JOptionPane;

public enum DialogResult {
	YES(JOptionPane.YES_OPTION), NO(JOptionPane.NO_OPTION), CANCEL(JOptionPane.CANCEL_OPTION);

	private int VALUE;

	DialogResult(int val) {
		VALUE = val;
	}

	int getValue() {
		return VALUE;
	}

	/**
	 * Codes not in the enum, such as a closed window's CLOSED_OPTION, map to NO.
	 */
	public static DialogResult get(int value) {
		DialogResult[] valueS = DialogResult.values();

		for (DialogResult dialogResult : valueS) {
			if (dialogResult.getValue() == value)
				return dialogResult;
		}

		return DialogResult.NO;
	}
}
