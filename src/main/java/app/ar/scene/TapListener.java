/*
 * Turns single taps on the AR view into measurement points. Each tap shows the controls and clears
 * the selection, and when the camera is tracking, the first hit inside a detected plane, or else
 * the first feature point hit, is passed to the measure manager.
 */
package app.ar.scene;

import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Point;
import com.google.ar.core.Trackable;
import com.google.ar.core.TrackingState;
import com.google.ar.sceneform.ux.TransformationSystem;
import com.lanmezo.extras.ar.ArActivity;

import sdk.core.internal.logging.LogChannel;

public class TapListener extends GestureDetector.SimpleOnGestureListener {
    public interface TapTarget {
    }

    public final TapTarget host;

    public TapListener(TapTarget owner) {
        host = owner;
    }

    /**
     * Returning true from onDown lets GestureDetector go on to report the single tap.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        final TapTarget instance = host;
        // The host must be an ArSceneController, and any other TapTarget fails this cast.
        final ArSceneController self = (ArSceneController) instance;
        final LogChannel logger = ArSceneController.logger;
        if (logger.debugEnabled) {
            Log.d(logger.tag, "onTap()");
        }
        // Show the controls on any tap
        final ArActivity activity = self.activityRef.get();
        if (activity != null) {
            activity.onVisibilityChanged(/*showControls*/true);
        }
        // Always deselect the selected node on any tap
        final TransformationSystem transformationSystem = self.transformationSystem;
        transformationSystem.selectNode(/*selectedNode*/null);

        if (event != null) {
            final Frame frame = self.sceneView.getArFrame();
            // Hits are taken only while the camera is tracking and the activity is still present,
            // since addMeasurement needs the activity as its context.
            if (frame != null && frame.getCamera().getTrackingState() == TrackingState.TRACKING && activity != null) {
                Pair<HitResult, Trackable> bestHit = null;
                // ARCore returns hits sorted nearest first, so the first plane hit inside its
                // polygon wins at once, and a point hit is kept only as a fallback for when no
                // plane qualifies.
                for (HitResult hit : frame.hitTest(event)) {
                    final Trackable trackable = hit.getTrackable();
                    if (trackable instanceof Plane) {
                        final Plane plane = (Plane) trackable;
                        // Check if the hit was within the plane's polygon.
                        if (plane.isPoseInPolygon(hit.getHitPose())) {
                            logger.debug("onTapSuccess(%s)", plane);
                            self.measures.addMeasurement(activity, self, hit, self.sceneView.getScene(), transformationSystem);
                            return true;
                        }
                    } else if (trackable instanceof Point) {
                        if (bestHit == null) {
                            bestHit = Pair.create(hit, trackable);
                        }
                    }
                }
                // If no plane was hit, then allow the first point to be tapped if there is one.
                if (bestHit != null) {
                    logger.debug("onTapSuccess(%s)", bestHit.second);
                    self.measures.addMeasurement(activity, self, bestHit.first, self.sceneView.getScene(), transformationSystem);
                }
            }
        }

        // Consumes every tap, whether or not a point was added.
        return true;
    }


}
