/*
 * True only when the whole URL is the fixed http article path with story_, one or more digits and
 * .html.
 */
package com.rennenex.car.util;

import java.util.regex.Pattern;

public class CheckInfo {
    /**
     * 是否符合文章链接
     */
    public static boolean regExpUrl(String url) {

        String regex = "http\\:\\/\\/m\\.carnews\\.example\\/app\\/story\\_([0-9]+)\\.html";
        return Pattern.matches(regex, url);
    }
}
