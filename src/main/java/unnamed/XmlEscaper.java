package unnamed;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Escapes text for use inside XML content.
 */
public final class XmlEscaper {

    private XmlEscaper() {
    }

    /**
     * &amp;, &lt;, &gt;, quotes and apostrophes become entities; null stays null.
     */
    public static String escape(String text) {
        return StringEscapeUtils.escapeXml10(text);
    }
}
