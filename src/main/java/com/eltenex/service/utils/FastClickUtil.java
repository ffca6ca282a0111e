/*
 * Reports a tap as too fast (true) when it comes less than 1200 ms after the last accepted one;
 * only accepted taps move the timer.
 */
package com.eltenex.service.utils;

public class FastClickUtil
{
	private static long lastClickTime;

	public synchronized static boolean isFastClick()
	{
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 1200)
		{
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
