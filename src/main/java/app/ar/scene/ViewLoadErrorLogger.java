/*
 * Logs a failed ViewRenderable load, with its stack trace, on the controller's channel when error
 * logging is enabled, then returns null as the Void result.
 */
package app.ar.scene;

import android.util.Log;

import sdk.core.internal.logging.LogChannel;

import java.util.function.Function;

public final class ViewLoadErrorLogger implements Function<Throwable, Void>
{
    public static final ViewLoadErrorLogger INSTANCE = new ViewLoadErrorLogger();

    @Override
    public final Void apply(final Throwable exception)
    {
        LogChannel logger = ArSceneController.logger;

        //noinspection ConstantConditions
        if (logger.errorEnabled)
            Log.e(logger.tag, "Could not load ViewRenderable.", exception);
        return null;
    }
}
