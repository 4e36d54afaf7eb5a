package com.daldabex.registr;

import com.daldabex.ui.dialogs.DialogMessage;
import com.daldabex.ui.dialogs.registr.GetFullVersion;
import com.daldabex.util.Crypt;

import java.util.Calendar;
import java.util.prefs.Preferences;

/**
 * Предназначен для регистрации программы
 */

public class Registrator
{
    private static final int trialPeriod = 30;
    private static final char [] passSalt = "PASS_SALT_PLACEHOLDER".toCharArray();

    private static Preferences getPrefs()
    {
        // The system node is shared by all users of the machine.
        return Preferences.systemNodeForPackage(Registrator.class);
    }

    /**
     * Используется при первой установке программы, что бы запомнить текущую дату
     */
    private static void writeFirstDate()
    {
        getPrefs().putLong("startDate", Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Используется при регистрации
     */
    private static void writeRegInfo()
    {
        getPrefs().putBoolean("isReg", true);
    }

    private static long getFirstDate()
    {
        // Zero means no start date is stored yet. The first call stores the current time and reads
        // it back.
        long storedDate = getPrefs().getLong("startDate", 0);

        if (storedDate == 0)
        {
            // При первом запуске программы запоминаем текущую дату
            writeFirstDate();
            return getFirstDate();
        }

        return storedDate;
    }

    /**
     * @return количество дней, прошедших с первого запуска программы
     */
    public static int daysLeft()
    {
        // Counts whole days elapsed since the first run, truncated: 30.9 days gives 30.
        long current = Calendar.getInstance().getTimeInMillis();
        long first = getFirstDate();

        return (int) ((current - first) / (1000 * 60 * 60 * 24));
    }

    private static boolean isRegistered()
    {
        return getPrefs().getBoolean("isReg", false);
    }

    /**
     * Используется тем, кто пытаеться зарегистрировать программу для проверки валидности
     * введенного названия и кода.
     * @return только в том случае, если код будет соответствовать названию, вернет true
     */
    public static boolean register(String name, char [] password)
    {
        // An empty name or code is rejected before Crypt is called.
        if (password.length == 0 || name.length() == 0) return false;

        char [] crypted = null;
        crypted = Crypt.cryptCharArray(name.toCharArray(), passSalt);

        // The code must equal the Crypt result for the name, character by character. Only a match
        // stores the registered flag.
        if (password.length != crypted.length) return false;

        for (int i = 0; i < password.length; i++)
        {
            if (crypted[i] != password[i]) return false;
        }

        writeRegInfo();

        return true;
    }

    /**
     * Используется во время старта приложения для проверки регистрации программы.
     * @return true - если пользователь может продолжить работу
     */
    public static boolean check()
    {
        if (isRegistered()) return true;

        // Running is allowed for up to 30 full elapsed days, so the block starts on day 31. The
        // message text repeats this length and has to match trialPeriod.
        if (daysLeft() > trialPeriod)
        {
            DialogMessage.errorMessage("30 дней работы программы прошли");
            GetFullVersion.showDialog(daysLeft());

            return false;
        }
        else
        {
            GetFullVersion.showDialog(daysLeft());

            return true;
        }
    }
}
