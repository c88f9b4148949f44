// Stand-in for the video-call SDK (net.rtccloud.sdk): its named log channel, written to android.util.Log.
package sdk.core.internal.logging;

import android.util.Log;

import java.util.Locale;

public final class LogChannel {

    public final String tag;
    public final String name;
    public final Locale locale = Locale.US;
    public boolean debugEnabled = true;
    public boolean infoEnabled = true;
    public boolean warnEnabled = true;
    public boolean errorEnabled = true;

    private LogChannel(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    public static LogChannel create(String tag, String name) {
        return new LogChannel(tag, name);
    }

    // With no arguments the message is written as is: it may hold a '%'.
    private String format(String fmt, Object[] args) {
        return args == null || args.length == 0 ? fmt : String.format(locale, fmt, args);
    }

    public void verbose(String message) {
        Log.v(tag, message);
    }

    public void debug(String fmt, Object... args) {
        if (debugEnabled) Log.d(tag, format(fmt, args));
    }

    public void info(String fmt, Object... args) {
        if (infoEnabled) Log.i(tag, format(fmt, args));
    }

    public void warn(String fmt, Object... args) {
        if (warnEnabled) Log.w(tag, format(fmt, args));
    }

    public void error(String fmt, Object... args) {
        if (errorEnabled) Log.e(tag, format(fmt, args));
    }

    public void error(String message, Throwable t) {
        if (errorEnabled) Log.e(tag, message, t);
    }

    public void error(Throwable t) {
        if (errorEnabled) Log.e(tag, String.valueOf(t), t);
    }
}
