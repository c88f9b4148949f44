/*
 * Holds one shared report date format, built with the US locale so digits stay ASCII, and set to
 * UTC by the static block.
 */
package lib.app.universal.internal.format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class DateFormats {

    /** ISO-8601 in UTC, e.g. 2021-08-11T15:40:08.000Z. Not thread-safe: used on the main thread. */
    public static final DateFormat REPORT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
        // The 'Z' in the pattern is literal text, so the zone must be UTC for the label to be
        // true.
        REPORT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * A private constructor: the class only holds constants.
     */
    private DateFormats() {
    }
}
