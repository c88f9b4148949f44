/*
 * Shared Sceneform helpers: a straight-line distance between two points, used to size lines and
 * labels; the unit axes used to orient them; and an ARCore availability check that logs a readable
 * explanation of the result before returning it.
 */
package app.ar.scene;

import android.content.Context;
import android.util.Log;

import com.google.ar.core.ArCoreApk;
import com.google.ar.sceneform.math.Vector3;

public final class ArUtils {

    /**
     * Euclidean distance from the component differences, squared in float and rooted in double.
     * For example, (0,0,0) to (3,4,0) gives 5, and swapping the points gives the same result.
     */
    public static double distance(Vector3 pointA, Vector3 pointB) {
        final float x = pointB.x - pointA.x;
        final float y = pointB.y - pointA.y;
        final float z = pointB.z - pointA.z;
        return Math.sqrt(x * x + y * y + z * z);
    }


    /**
     * Created once and shared, these are passed to Sceneform math calls such as lookRotation and
     * localToWorldDirection.
     */
    public static final Vector3 UP_AXIS = Vector3.up();
    public static final Vector3 BACK_AXIS = Vector3.back();
    public static final Vector3 RIGHT_AXIS = Vector3.right();

    /**
     * Queries ARCore once and returns its answer unchanged, since the switch only logs.
     * UNKNOWN_CHECKING means the check is still running, so a caller that needs a final answer
     * must call again later. A value not listed logs nothing.
     */
    public static ArCoreApk.Availability checkArCoreAvailability(Context context) {
        final ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(context);
        final String name = availability.name();
        switch (availability) {
            case SUPPORTED_INSTALLED: {
                Log.d("ArCoreAvailability", name + ": ARCore is supported, installed, and available to use.");
                break;
            }
            case SUPPORTED_APK_TOO_OLD: {
                Log.d("ArCoreAvailability", name + ": The device and Android version are supported, and a version of the ARCore APK is installed, but that ARCore APK version is too old.");
                break;
            }
            case SUPPORTED_NOT_INSTALLED: {
                Log.d("ArCoreAvailability", name + ": The device and Android version are supported, but the ARCore APK is not installed.");
                break;
            }
            case UNKNOWN_TIMED_OUT: {
                Log.d("ArCoreAvailability", name + ": ARCore is not installed, and the query to check if ARCore is supported timed out. This may be due to the device being offline.");
                break;
            }
            case UNKNOWN_CHECKING: {
                Log.d("ArCoreAvailability", name + ": ARCore is not installed, and a query has been issued to check if ARCore is is supported.");
                break;
            }
            case UNKNOWN_ERROR: {
                Log.d("ArCoreAvailability", name + ": An internal error occurred while determining ARCore availability. Check logcat for more details.");
                break;
            }
            case UNSUPPORTED_DEVICE_NOT_CAPABLE: {
                Log.d("ArCoreAvailability", name + ": ARCore is not supported on this device.");
                break;
            }
        }
        return availability;
    }
}
