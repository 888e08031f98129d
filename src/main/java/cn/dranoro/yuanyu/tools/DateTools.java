/*
 * Formats either the current time or a given millisecond timestamp as strings in the device's
 * default time zone. The results are a two-character weekday code and clock times.
 */
package cn.dranoro.yuanyu.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTools {
    public static String getWeekOfDate() {
        Integer[] intArr = new Integer[]{0, 1, 2, 3, 4, 5, 6};
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so w is 0 to 6. Sunday yields "00" and
        // Saturday yields "06".
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return "0" + intArr[w];
    }

    public static String getCurrentDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static String formatDate(Long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(new Date(time));
    }
}
