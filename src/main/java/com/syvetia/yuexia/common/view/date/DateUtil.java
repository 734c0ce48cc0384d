package com.syvetia.yuexia.common.view.date;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 日期字符串校验。
 */
public class DateUtil {

    /**
     * True when the whole string is a real date in the pattern, e.g. "2015-02-28 20:30" for
     * "yyyy-MM-dd HH:mm"; "2015-02-30 20:30", "" and null are not.
     */
    public static boolean isValid(String date, String pattern) {
        if (date == null || date.length() == 0) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        return format.parse(date, position) != null && position.getIndex() == date.length();
    }
}
