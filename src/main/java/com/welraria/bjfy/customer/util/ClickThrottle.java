/*
 * Returns true when at least 1000 ms passed since the previous call; every call, even a rejected
 * one, restarts the window.
 */
package com.welraria.bjfy.customer.util;

public class ClickThrottle {
    public static long lastCallTime = 0;

    public static boolean isIntervalElapsed() {
        long currentTime = System.currentTimeMillis();
        boolean canExecute = currentTime - lastCallTime >= 1000;
        lastCallTime = currentTime;
        return canExecute;
    }

}
