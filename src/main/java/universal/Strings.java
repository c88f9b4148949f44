/*
 * Text helpers; formatBytes picks its unit from the highest set bit.
 */
package universal;

import java.util.Locale;

public final class Strings {

    private Strings() {
    }

    /** Size in binary units with one decimal: 512 B, 1.5 KB, 2.0 MB. */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        // The highest bit index divided by 10 picks the unit: 1536 has bit 10 set, so unit 1, and
        // 1536/1024 prints 1.5 KB.
        int unit = (63 - Long.numberOfLeadingZeros(bytes)) / 10;
        return String.format(Locale.US, "%.1f %cB", (double) bytes / (1L << (unit * 10)), " KMGTPE".charAt(unit));
    }
}
