/*
 * Starts the application: sets up the UI configuration, runs the registration check, then
 * initializes the remaining subsystems one after another, turning any Exception thrown on the way
 * into a critical error dialog.
 */
package com.daldabex;

import com.daldabex.disc.DiscManager;
import com.daldabex.help.Help;
import com.daldabex.model.Program;
import com.daldabex.registr.Registrator;
import com.daldabex.ui.dialogs.DialogMessage;
import com.daldabex.ui.icons.IconManager;
import com.daldabex.ui.main.UIConfig;
import com.daldabex.users.UserManager;

public class Main {
    /**
     * Точка входа в программу
     * Порядок вызова важен: сначала регистратор,
     * лишь затем делаем функциональные инициализации
     */
    public static void main(String args[]) { 
        try {
            UIConfig.init();
            if (!Registrator.check()) return;
            Help.init();
            DiscManager.init();
            IconManager.init();
            UserManager.init();
            Program.initProgramClass();
        } catch(Exception e) {
            String mes = e.getMessage();
            // Some exceptions carry no message, so the exception's class name is shown instead.
            if (mes == null) mes = "Критическая ошибка " + e.getClass().getName();
            DialogMessage.criticalErrorMessage(mes);
        }
    }
}
