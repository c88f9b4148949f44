/*
 * Formats a distance given in meters for display, using the locale's number formatting.
 */
package app.ar.upload;

import java.util.Locale;

/**
 * The unit measured distances are shown in.
 */
public enum UnitSystem {
    METRIC {
        @Override
        public String format(Locale locale, double meters) {
            // Below one meter the value is shown in whole centimeters: 0.5 gives "50 cm".
            // Otherwise two decimals of meters are shown: 1.234 gives "1.23 m".
            return meters < 1 ? String.format(locale, "%.0f cm", meters * 100) : String.format(locale, "%.2f m", meters);
        }
    },
    IMPERIAL {
        @Override
        public String format(Locale locale, double meters) {
            // The distance is rounded to whole inches. For example, 1 m is 39.37 inches, so 39 in,
            // shown as "3 ft 3 in". 0.2 m gives "8 in".
            long inches = Math.round(meters / 0.0254);
            return inches < 12 ? String.format(locale, "%d in", inches)
                    : String.format(locale, "%d ft %d in", inches / 12, inches % 12);
        }
    };

    public abstract String format(Locale locale, double meters);
}
