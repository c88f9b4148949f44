/*
 * Contract for an optional AR module: an availability check, a state query, the activity class and
 * a launcher. NOOP stands in when no module is declared, so callers can always use a bridge
 * without null checks.
 */
package com.lanmezo.universal.ar;

import android.app.Activity;

/**
 * The optional AR module, named by the manifest meta-data "com.lanmezo.universal.ar.ArBridge".
 */
public interface ArBridge {

    /**
     * Used when no AR module is declared: no activity, ARCore unsupported.
     */
    ArBridge NOOP = new ArBridge() {
        @Override
        public void checkArCoreAvailability() {
        }

        @Override
        public Class<? extends Activity> getActivityClass() {
            // No activity class; NOOP's startActivity does nothing, so it never needs one.
            return null;
        }

        @Override
        public ArCoreState getArCoreState() {
            // Always UNSUPPORTED, which keeps it consistent with isArCoreUnsupported returning
            // true.
            return ArCoreState.UNSUPPORTED;
        }

        @Override
        public boolean isArCoreUnsupported() {
            return true;
        }

        @Override
        public void startActivity(Activity activity) {
        }
    };

    void checkArCoreAvailability();

    Class<? extends Activity> getActivityClass();

    ArCoreState getArCoreState();

    boolean isArCoreUnsupported();

    void startActivity(Activity activity);
}
