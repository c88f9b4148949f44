// Stand-in for the video-call SDK (net.rtccloud.sdk): argument and status checks.
package rtcc.core.util;

import net.rtccloud.sdk.Call;

import sdk.core.internal.logging.LogChannel;

public final class Checks {

    private static final LogChannel LOG = LogChannel.create("Rtcc", "Checks");

    private Checks() {
    }

    public static <T> T notNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException("[" + name + "] must not be null");
        }
        return value;
    }

    /** True when the call is alive (handle) and in the expected status; otherwise logs why not. */
    public static boolean callStatus(long handle, Call call, Call.Status expected) {
        if (handle != 0 && call != null && call.status == expected) {
            return true;
        }
        LOG.error("[Call] must be [%s] but is [%s]", expected, call != null ? call.status : null);
        return false;
    }
}
