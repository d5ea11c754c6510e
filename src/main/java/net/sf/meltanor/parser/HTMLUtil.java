package net.sf.meltanor.parser;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * HTML-related Utility methods
 *
 */
class HTMLUtil {

    /**
     * Only static methods; the private constructor keeps the class from being instantiated.
     */
    private HTMLUtil() {
    }

    /**
     * Turns HTML entities into the characters they stand for.
     *
     * @param text text to unescape, may be null
     * @return unescaped text, or null for null
     */
    public static String unescape( String text ) {
        return StringEscapeUtils.unescapeHtml( text );
    }
}
