package com.daldabex.util;

/**
 * Объект, у которого есть интервал времени (например, запись о сеансе).
 * Нужен для Interval.averageInterval и Interval.summInterval.
 */
public interface IntervalHolder
{
	Interval getInterval();
}
