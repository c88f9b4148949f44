/*
 * Converts a Sceneform vector to an ArPosition by copying x, y and z unchanged; the one shared
 * instance holds no state.
 */
package app.ar.scene;

import com.google.ar.sceneform.math.Vector3;
import com.lanmezo.universal.ar.ArPosition;

import java.util.function.Function;

public final class Vector3ToArPosition implements Function<Vector3, ArPosition>
{
    public final static Vector3ToArPosition INSTANCE = new Vector3ToArPosition();
    
    @Override
    public final ArPosition apply(final Vector3 vector3)
    {
        return new ArPosition(vector3.x, vector3.y, vector3.z);
    }
}
