package com.daldabex.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Привязка горячих клавиш к кнопкам окна
 */
public class ControlKeyBinding
{
	/**
	 * Клавиша из ACCELERATOR_KEY действия срабатывает в любом месте окна кнопки.
	 * Привязка лежит в собственной карте кнопки (WHEN_IN_FOCUSED_WINDOW), поэтому
	 * выключенная или скрытая кнопка клавишу не обрабатывает. Без ACCELERATOR_KEY ничего не делает.
	 */
	public static void bind(JButton button, Action action)
	{
		if (action == null) return;

		Object accelerator = action.getValue(Action.ACCELERATOR_KEY);
		if (!(accelerator instanceof KeyStroke)) return;

		KeyStroke key = (KeyStroke) accelerator;
		String name = "controlKeyBinding " + key;

		InputMap inputMap = button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(key, name);
		button.getActionMap().put(name, new ButtonKeyAction(button, action));
	}

	/**
	 * Вызывает действие от имени кнопки, только пока кнопка и действие включены.
	 * Выключенное действие не поглощает клавишу, и она достается другим привязкам.
	 */
	private static class ButtonKeyAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		private final JButton button;
		private final Action action;

		public ButtonKeyAction(JButton button, Action action)
		{
			this.button = button;
			this.action = action;
		}

		@Override
		public boolean isEnabled()
		{
			return button.isEnabled() && button.isShowing() && action.isEnabled();
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			if (!isEnabled()) return;

			Object command = action.getValue(Action.ACTION_COMMAND_KEY);
			String commandText = command != null ? command.toString() : button.getActionCommand();
			action.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED,
					commandText, e.getWhen(), e.getModifiers()));
		}
	}
}
