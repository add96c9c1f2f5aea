package at.telbelor.javaframework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time helpers.
 */
public final class TimeUtils
{
    private TimeUtils()
    {
    }

    /**
     * @return the time of now in milliseconds
     */
    public static long getActualTime()
    {
        return System.currentTimeMillis();
    }

    /**
     * @param pattern a SimpleDateFormat pattern, e.g. yyyy:MM:dd HH:mm:ss
     * @return the time of now in this pattern
     */
    public static String getActualTimeString(String pattern)
    {
        return getDateAndTime(getActualTime(), pattern);
    }

    /**
     * @param millis a time in milliseconds
     * @param pattern a SimpleDateFormat pattern, e.g. yyyy:MM:dd HH:mm:ss
     * @return the time in this pattern
     */
    public static String getDateAndTime(long millis, String pattern)
    {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
