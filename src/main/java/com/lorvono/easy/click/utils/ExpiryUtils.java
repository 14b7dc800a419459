/*
 * Reports whether an epoch-millisecond instant lies strictly before now; an instant equal to the
 * current time is not expired.
 */
package com.lorvono.easy.click.utils;

import java.util.Date;

public class ExpiryUtils {
    public static long cacheExpiryMs = 300000;//5 min;
    public static boolean isExpired(long expiry) {
        Date date = new Date(expiry);
        Date currentTime = new Date();
        return  date.compareTo(currentTime) < 0;
    }
}
