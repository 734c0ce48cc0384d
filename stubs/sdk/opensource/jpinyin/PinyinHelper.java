/*
 * Stands in for opensource.jpinyin.PinyinHelper, the app's bundled copy of the JPinyin library.
 * It hands on to the served com.github.stuxuhai:jpinyin:1.0 (com.github.stuxuhai.jpinyin).
 * Called members only.
 */
package opensource.jpinyin;

public class PinyinHelper {

    /**
     * Pinyin of each Chinese character of str, joined by separator, in the given format; other
     * characters are kept as they are.
     */
    public static String convertToPinyinString(String str, String separator, PinyinFormat format) {
        return com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinString(str, separator, format.format);
    }
}
