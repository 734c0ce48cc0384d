package com.syvetia.yuexia.common.util;

import com.component.imageloader.util.StringUtil;

import java.util.regex.Pattern;

/**
 * String helpers. Emptiness is the image loader's StringUtil rule (null or blank after trim).
 */
public class StringUtils {

    public static boolean isNullOrEmpty(String s) {
        return StringUtil.isNullOrEmpty(s);
    }

    /**
     * True when the whole of s matches regex. A null s never matches.
     */
    public static boolean matches(String regex, String s) {
        return s != null && Pattern.matches(regex, s);
    }

    /**
     * The server's apart is in kilometres. Under 1 km it shows as whole metres ("850m"), else as
     * kilometres with one decimal ("1.2km").
     */
    public static String formatDistance(double apart) {
        if (apart < 1) {
            return (int) (apart * 1000) + "m";
        }
        return String.format("%.1fkm", apart);
    }

    /**
     * Milliseconds to whole seconds, rounded to the nearest second (voice clips: 1600 ms shows 2).
     */
    public static int toSeconds(long millis) {
        return (int) ((millis + 500) / 1000);
    }
}
