/*
 * Stands in for opensource.jpinyin.PinyinFormat, the app's bundled copy of the JPinyin library.
 * It hands on to the served com.github.stuxuhai:jpinyin:1.0 (com.github.stuxuhai.jpinyin).
 * Called members only.
 */
package opensource.jpinyin;

public class PinyinFormat {

    public static final PinyinFormat WITHOUT_TONE = new PinyinFormat(com.github.stuxuhai.jpinyin.PinyinFormat.WITHOUT_TONE);

    final com.github.stuxuhai.jpinyin.PinyinFormat format;

    private PinyinFormat(com.github.stuxuhai.jpinyin.PinyinFormat format) {
        this.format = format;
    }
}
