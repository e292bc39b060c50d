package com.rennenex.car.ui.choosecar.signcar.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into its pinyin, for sorting and searching brand names by letter: each
 * Chinese character becomes its reading in lower case without tones, e.g. "奥迪" gives "aodi";
 * any other character is kept as it is. A character with several readings takes the first one
 * of the dictionary, except where brand names read it otherwise (长 in 长安, 长城: "chang").
 */
public class CharacterParser {

    private static CharacterParser sInstance;

    private static final char[] BRAND_CHARS = {'长'};
    private static final String[] BRAND_READINGS = {"chang"};

    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String reading = null;
            for (int k = 0; k < BRAND_CHARS.length; k++) {
                if (BRAND_CHARS[k] == c) {
                    reading = BRAND_READINGS[k];
                }
            }
            if (reading == null && c >= 0x4E00 && c <= 0x9FA5) {
                try {
                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
                    if (readings != null && readings.length > 0) {
                        reading = readings[0];
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    reading = null;
                }
            }
            if (reading != null) {
                buffer.append(reading);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
