/*
 * Converts Chinese text to lowercase toneless Hanyu Pinyin with pinyin4j, either as full syllables
 * or as initial letters. Both methods reset the one shared static output format before converting,
 * look up every character above 128 and copy the others unchanged.
 */
package cn.obvelia.passwordkeeper.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class MyPinyinUtil {

    private static HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();

    /**
     * 汉字转换为汉语拼音首字母（小写），非单词字符被去除
     */
    public static String cn2FirstSpell(String chinese) {
        StringBuilder pybf = new StringBuilder();

        // Unlike cn2Spell there is no null check, so null input throws NullPointerException;
        // surrounding whitespace is trimmed first.
        char[] arr = chinese.trim().toCharArray();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        for (char curchar : arr) {
            if (curchar > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, defaultFormat);
                    // Only the first reading of a character with several is used, and characters
                    // with no reading are skipped; for "Ab 中文" the loop builds "Ab zw".
                    if (temp != null && temp.length > 0 && temp[0].length() > 0) {
                        pybf.append(temp[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    return "";
                }
            } else {
                pybf.append(curchar);
            }
        }

        // Removing non-word characters drops spaces and punctuation, turning "Ab zw" into "Abzw";
        // ASCII letters keep their case.
        return pybf.toString().replaceAll("\\W", "").trim();

    }

    /**
     * 汉字转换为汉语拼音（小写，不带声调）
     */
    public static String cn2Spell(String chinese) {
        if (chinese == null || chinese.equals("")) {
            return "";
        }
        StringBuilder pybf = new StringBuilder();
        char[] arr = chinese.toCharArray();

        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        for (char curchar : arr) {
            if (curchar > 128) {
                try {

                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, defaultFormat);
                    if (temp == null || temp.length == 0) {
                        continue;
                    }
                    pybf.append(temp[0]);

                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // A format error stops the loop, so the text converted so far is returned
                    // rather than an empty string.
                    break;
                }
            } else {
                pybf.append(curchar);
            }
        }

        return pybf.toString();

    }

}
