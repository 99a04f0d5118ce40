/*
 * Turns text into pinyin one char at a time with pinyin4j, set to lower case without tone marks.
 */
package com.jalvotec.zhutuan.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class DigitUtil {

    /** The full pinyin of the Chinese characters in text, lower case without tones; other characters stay. */
    public static String getPinYin(String text) {
        // Null gives an empty string instead of an exception.
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                // Returns null for a char that is not Chinese, and several readings for a char
                // with more than one.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // If the format is rejected, pinyin stays null and the char is kept as it is.
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                // Only the first reading is used, so "北京A" becomes "beijingA".
                sb.append(pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
