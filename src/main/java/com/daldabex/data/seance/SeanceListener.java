package com.daldabex.data.seance;

import com.daldabex.data.Task;
import com.daldabex.util.Interval;

/**
 * Получает состояние записи сеанса, вызывается в потоке Swing
 */
public interface SeanceListener
{
	/*Сеанс закончен, per - его продолжительность*/
	void stopSeance(Task task, Interval per);
	/*Сеанс идет, per - от начала до текущего момента*/
	void workSeance(Task task, Interval per);
}
