/*
 * Supplies one shared, stateless generator that allocates an empty ArPosition array of the
 * requested length, the form Stream.toArray accepts.
 */
package app.ar.scene;

import com.lanmezo.universal.ar.ArPosition;

import java.util.function.IntFunction;

public final class ArPositionArrayFactory implements IntFunction<ArPosition[]>
{
    public final static ArPositionArrayFactory INSTANCE = new ArPositionArrayFactory();
    
    @Override
    public final ArPosition[] apply(final int arraySize)
    {
        return new ArPosition[arraySize];
    }
}
