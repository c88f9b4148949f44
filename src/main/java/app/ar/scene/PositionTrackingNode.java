package app.ar.scene;

import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.BaseTransformationController;
import com.google.ar.sceneform.ux.TransformableNode;
import com.google.ar.sceneform.ux.TransformationSystem;

/**
 * Node whose world position drives the update throttle, and which passes each frame update on to
 * its two marker nodes.
 */
public class PositionTrackingNode extends TransformableNode
{
    public final MeasureManager measures;
    public Vector3       lastPosition;

    /** Marker nodes updated together with this node (see {@link #onUpdate(FrameTime)}) */
    public DistanceLine startMarker;
    public DistanceLine endMarker;

    public PositionTrackingNode(final MeasureManager measures, final TransformationSystem system)
    {
        super(system);
        this.measures = measures;
    }

    @Override
    public void onTransformChange(final Node node)
    {
        super.onTransformChange(node);
    }

    @Override
    public void onUpdate(final FrameTime frameTime)
    {

        // While a gesture is transforming the node, its position is not tracked, but the markers
        // below still update.
        if (!isTransforming())
        {
            final Vector3 position = getWorldPosition();
            // A move longer than 0.002 counts, in any direction. The first frame always records a
            // position.
            if (lastPosition == null || Vector3.subtract(lastPosition, position).length() > 0.002)
            {
                // any move after the first known position marks the throttle as pending
                if (lastPosition != null)
                    measures.dirty.set(true);

                frameTime.getStartSeconds();
                lastPosition = position;
            }
        }
        if(startMarker != null)
            startMarker.onUpdate(frameTime);

        if(endMarker != null)
            endMarker.onUpdate(frameTime);
    }

    @Override
    public void removeTransformationController(BaseTransformationController<?> controller)
    {
        super.removeTransformationController(controller);
    }
}
