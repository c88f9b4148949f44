/*
 * Logs any throwable to the controller's channel and returns null as the Void result, the shape
 * CompletableFuture.exceptionally accepts.
 */
package app.ar.scene;

import java.util.function.Function;

public final class ThrowableLogger implements Function<Throwable, Void>
{
    public static final ThrowableLogger INSTANCE = new ThrowableLogger();

    @Override
    public final Void apply(final Throwable exception)
    {
        ArSceneController.logger.error(exception);
        return null;
    }
}
