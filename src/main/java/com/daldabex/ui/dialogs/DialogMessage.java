/*
 * Shows modal Swing option dialogs for messages and yes/no questions, and asks the user for text.
 * The message helpers all pass through show with a fixed title. The question helpers convert the
 * pane's int result through DialogResult. askUniqueString loops over askNotEmptyString, which
 * loops over askString. One static flag makes oneTimeErrorMsg show its dialog at most once.
 */
package com.daldabex.ui.dialogs;

import com.daldabex.data.Idea;
import com.daldabex.data.Task;
import com.daldabex.util.NameCollections;

import javax.swing.JOptionPane;

public class DialogMessage {
	/**
	 * Set by the first oneTimeErrorMsg call and never cleared here, so every later call shows
	 * nothing.
	 */
	private static boolean oneTime = false;

	/**
	 * The button answer is discarded; the call only blocks until the modal dialog closes.
	 */
	private static void show(String message, String title) {
		JOptionPane.showConfirmDialog(null, message, title,
				JOptionPane.DEFAULT_OPTION);
	}

	public static void invalidLine(String mes) {
		show(mes, "Неверный тип строки");
	}

	public static void errorMessage(String message) {
		show(message, "Ошибка");
	}

	public static void message(String message) {
		show(message, "Сообщение");
	}

	public static void criticalErrorMessage(String message) {
		show(message, "Критическая ошибка");
	}

	public static void oneTimeErrorMsg(String message) {
		if (!oneTime) {
			oneTime = true;
			errorMessage(message);
		}
	}

	public static DialogResult ask(String message, String title) {
		int res = JOptionPane.showConfirmDialog(null, message, title,
				JOptionPane.YES_NO_OPTION);
		return DialogResult.get(res);
	}

	public static DialogResult askWithCancel(String message, String title) {
		int res = JOptionPane.showConfirmDialog(null, message, title,
				JOptionPane.YES_NO_CANCEL_OPTION);
		return DialogResult.get(res);
	}

	public static DialogResult askWithCancel(String message, String title,
			String[] options) {
		return SelectVariants.showDialog(title, message, options);
	}

	public static String askString(String message) {
		return askString(message, "");
	}

	private static String askString(String m, String def) {
		return JOptionPane.showInputDialog(m, def);
	}

	private static String askNotEmptyString(String message, String def) {
		String result = askString(message, def);

		// A null result means the user cancelled, and it ends the loop. Only an empty string is
		// rejected and asked again, this time with an empty default.
		while (result != null && result.length() == 0) {
			errorMessage("Строка должна быть не пустой");
			result = askString(message);
		}

		return result;
	}

	public static String askNotEmptyString(String message) {
		return askNotEmptyString(message, "");
	}

	public static String askUniqueString(String message, Iterable ideas) {
		return askUniqueString(message, "", ideas);
	}

	public static String askUniqueString(String message, String def,
			Iterable ideas) {
		// Cancel returns null. A name equal to def is accepted without the uniqueness check. Any
		// other name must pass isNameUnique against ideas, or the user is asked again.
		while (true) {
			String name = askNotEmptyString(message, def);
			if (name == null)
				return null;
			if (name.equals(def))
				return name;
			if (NameCollections.isNameUnique(name, ideas))
				return name;
			errorMessage("Такое название уже используется");
		}
	}

	/**
	 * Counts by iterating because an Iterable has no size, and an empty selection returns false
	 * without asking.
	 */
	public static boolean isDeleteIdeas(Iterable<? extends Idea> ideas) {
		int size = 0;
		for (Idea k : ideas)
			size++;

		if (size == 0)
			return false;

		String message;

		if (size > 1)
			message = "Вы хотите удалить выделенные элементы";
		else {
			Idea idea = ideas.iterator().next();
			StringBuilder text = new StringBuilder();
			text.append("Вы хотите удалить " + idea.getName());
			if (idea instanceof Task) {
				Task task = (Task) idea;
				if (!task.getSubideas().isEmtpy()) {
					text.append("\nБудут удалены и: ");

					int i = 0;
					for (Idea subidea : task.getSubideas()) {
						// Trace: the passes with i at 0 to 3 each append a name, with a comma
						// before all but the first; when i reaches 4 the loop breaks, so at most
						// four names print.
						if (i++ > 3)
							break;

						if (i > 1)
							text.append(", ");
						text.append(subidea.getName());
					}

					// "..." only when some names were left out.
					if (task.getSubideas().size() > 4) {
						text.append(", ...");
					}
				}
			}

			message = text.toString();
		}

		// Any answer but YES, including closing the window, counts as no.
		return ask(message, "Подтверждение") == DialogResult.YES;
	}
}
