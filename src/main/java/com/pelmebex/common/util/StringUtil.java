/*
 * concat joins its arguments and skips null and empty ones, so concat("a", null, "b") gives "ab".
 * isEmptyString is true only for null or "", so whitespace counts as text.
 */
package com.pelmebex.common.util;

public class StringUtil {

    public static String concat(String... strings) {
        StringBuilder sb = new StringBuilder();
        if (strings.length > 0) {
            for (String text : strings) {
                if (isEmptyString(text)) {
                    sb.append("");
                } else {
                    sb.append(text);
                }
            }
        }

        return sb.toString();
    }

    public static boolean isEmptyString(String string) {
        boolean bRet = true;

        if (string != null && !string.isEmpty()) {
            bRet = false;
        }

        return bRet;
    }


}
