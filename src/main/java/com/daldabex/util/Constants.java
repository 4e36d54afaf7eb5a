package com.daldabex.util;

import java.awt.Color;

/**
 * Общие цвета интерфейса
 */
public class Constants
{
	// Задача с поставленной оценкой (выполненная)
	public static final Color markedTaskColor = new Color(204, 238, 204);

	// Бледно-голубой: меню и чередующиеся строки таблиц
	public static final Color blueColor = new Color(216, 228, 248);

	// Выделенная ячейка таблицы
	public static final Color cellSelectColor = new Color(176, 200, 236);

	// Пустая строка или ячейка
	public static final Color emptyColor = Color.WHITE;

	// Выделенный элемент списка
	public static final Color listSelectColor = new Color(190, 210, 240);

	// Час или день, который уже прошел
	public static final Color beforeTimeColor = new Color(228, 228, 228);

	// Час или день, который еще впереди
	public static final Color afterTimeColor = new Color(255, 252, 232);
}
