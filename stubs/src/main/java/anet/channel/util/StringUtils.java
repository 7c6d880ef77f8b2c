// Stand-in for StringUtils of the "anet" network library bundled with the Umeng push SDK, written for this
// project (not the vendor's code).
package anet.channel.util;

public class StringUtils {

    /** True when the text has at least one non-whitespace character. */
    public static boolean isNotBlank(String text) {
        return text != null && text.trim().length() > 0;
    }
}
